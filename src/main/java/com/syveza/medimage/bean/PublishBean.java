/*
 * Carries the parts of one post: image bytes in two sizes, picture records with width and height
 * lists, a maxHeight value, an anonymity flag, tags, text and the user. Every field is a plain
 * reference set and read through accessors. clearData drops the image-related lists and keeps the
 * text, tags, user, flag and maxHeight.
 */
package com.syveza.medimage.bean;

import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

public class PublishBean {

    private List<byte[]> smallBitmaps;
    private List<byte[]> bigBitmaps;
    private List<FeedPicture> feedPictures;
    private List<Integer> heights;
    private List<Integer> widths;
    private Integer maxHeight;
    private Byte isAnoymity;
    private List<Tag> tags;
    private String content;
    private User user;

    public List<byte[]> getSmallBitmaps() {
        return smallBitmaps;
    }

    public void setSmallBitmaps(List<byte[]> smallBitmaps) {
        this.smallBitmaps = smallBitmaps;
    }

    public List<byte[]> getBigBitmaps() {
        return bigBitmaps;
    }

    public void setBigBitmaps(List<byte[]> bigBitmaps) {
        this.bigBitmaps = bigBitmaps;
    }

    public List<FeedPicture> getFeedPictures() {
        return feedPictures;
    }

    public void setFeedPictures(List<FeedPicture> feedPictures) {
        this.feedPictures = feedPictures;
    }

    public List<Integer> getHeights() {
        return heights;
    }

    public void setHeights(List<Integer> heights) {
        this.heights = heights;
    }

    public List<Integer> getWidths() {
        return widths;
    }

    public void setWidths(List<Integer> widths) {
        this.widths = widths;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

    public Byte getIsAnoymity() {
        return isAnoymity;
    }

    public void setIsAnoymity(Byte isAnoymity) {
        this.isAnoymity = isAnoymity;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Only the five list fields are set to null. Their getters return null afterwards, so a caller
     * has to check for null before iterating.
     */
    public void clearData() {
        smallBitmaps = null;
        bigBitmaps = null;
        feedPictures = null;
        heights = null;
        widths = null;
    }
}
