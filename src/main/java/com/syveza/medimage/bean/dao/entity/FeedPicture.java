/*
 * Describes one picture attached to a feed: the owning feed id, a plain and a marked URL, pixel
 * width and height, and a list of FeedMark entries. It implements Serializable, so the list and
 * every FeedMark in it must also be serializable for the object to be written.
 */
package com.syveza.medimage.bean.dao.entity;

import java.io.Serializable;
import java.util.List;

public class FeedPicture implements Serializable {

    private String feedUuid;
    private String pictureUrl;
    private String pictureUrlWithMark;
    private Integer width;
    private Integer height;
    /**
     * The setter stores the given list reference, and the getter returns it without copying, so
     * changes through either side are shared.
     */
    private List<FeedMark> markList;

    public String getFeedUuid() {
        return feedUuid;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrlWithMark() {
        return pictureUrlWithMark;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public List<FeedMark> getMarkList() {
        return markList;
    }

    public void setMarkList(List<FeedMark> markList) {
        this.markList = markList;
    }
}
