/*
 * Holds a comment on a test item. Its id, author and content can be read, and its like count can
 * be read and written. The parent test id can only be set, and content can also be replaced in
 * place.
 */
package com.syveza.medimage.bean.dao.entity;

public class MedTestComment {

    private String uuid;
    private String medTestUuid;
    private String userUuid;
    private String content;
    private Integer likeCount;

    public String getUuid() {
        return uuid;
    }

    public void setMedTestUuid(String medTestUuid) {
        this.medTestUuid = medTestUuid;
    }

    public String getUserUuid() {
        return userUuid;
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
}
