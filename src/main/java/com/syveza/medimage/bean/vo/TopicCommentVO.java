/*
 * Holds one comment on a topic as it is shown: ids, a type byte, text, like count, a liked flag, a
 * time text, the author, the user replied to and the comment's pictures.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.TopicCommentPic;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

public class TopicCommentVO {

    /**
     * uuid, userUuid, type, timeText, user and replyUser have getters but no setter or
     * constructor, so only code that writes fields directly can fill them.
     */
    private String uuid;
    private String topicUuid;
    private String userUuid;
    private Byte type;
    private String content;
    private Integer likeCount;
    private boolean isLike;
    private String timeText;
    private User user;
    private User replyUser;
    private List<TopicCommentPic> images;

    public String getUuid() {
        return uuid;
    }

    public String getTopicUuid() {
        return topicUuid;
    }

    public void setTopicUuid(String topicUuid) {
        this.topicUuid = topicUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public Byte getType() {
        return type;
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

    /**
     * Reads the isLike flag that setIsLike writes.
     */
    public boolean isLiked() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getTimeText() {
        return timeText;
    }

    public User getUser() {
        return user;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public List<TopicCommentPic> getImages() {
        return images;
    }

    public void setImages(List<TopicCommentPic> images) {
        this.images = images;
    }
}
