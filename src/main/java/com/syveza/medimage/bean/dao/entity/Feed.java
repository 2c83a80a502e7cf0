/*
 * Carries one feed post: author id, text, Byte type and anonymity codes, picture height, like,
 * comment and favourite counters, and two Long timestamps. The id, author, type, timestamps and
 * ext02 have only getters, so this class never changes them. Content, anonymity, picture height
 * and the three counters have setters and can be changed in place.
 */
package com.syveza.medimage.bean.dao.entity;

public class Feed {

    private String uuid;
    private String userUuid;
    private String content;
    /**
     * type and isAnonymity are Byte codes that this class does not interpret; either may be null.
     */
    private Byte type;
    private Byte isAnonymity;
    private Integer pictureMaxHeight;
    /**
     * The counters are boxed Integers, so unboxing a null one throws NullPointerException.
     */
    private Integer likeCount;
    private Integer commentCount;
    private Integer favouriteCount;
    /**
     * createTime and time are separate Long fields with no link between them here.
     */
    private Long createTime;
    private Long time;
    private String ext02;

    public String getUuid() {
        return uuid;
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

    public Byte getType() {
        return type;
    }

    public Byte getIsAnonymity() {
        return isAnonymity;
    }

    public void setIsAnonymity(Byte isAnonymity) {
        this.isAnonymity = isAnonymity;
    }

    public void setPictureMaxHeight(Integer pictureMaxHeight) {
        this.pictureMaxHeight = pictureMaxHeight;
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

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(Integer favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getTime() {
        return time;
    }

    public String getExt02() {
        return ext02;
    }
}
