/*
 * Holds one post inside a subject: the ids of the post, its subject and its author, a Byte type,
 * text, like and comment counters, and topFlag. The subject id, type, content and like count have
 * setters. The post id, author, comment count and topFlag can only be read.
 */
package com.syveza.medimage.bean.dao.entity;

public class SubjectFeed {

    private String uuid;
    private String subjectUuid;
    private String userUuid;
    private Byte type;
    private String content;
    private Integer likeCount;
    private Integer commentCount;
    /**
     * This class does not define what topFlag means; because it is a boxed Integer, compare it
     * with equals or unbox it only after a null check.
     */
    private Integer topFlag;

    public String getUuid() {
        return uuid;
    }

    public String getSubjectUuid() {
        return subjectUuid;
    }

    public void setSubjectUuid(String subjectUuid) {
        this.subjectUuid = subjectUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getTopFlag() {
        return topFlag;
    }
}
