package com.syveza.medimage.bean.dao.entity;

import com.baoyz.pg.Parcelable;

import java.io.Serializable;

/**
 * This class is both Serializable and parceled as FeedMark$$Parcelable, so renaming or retyping a
 * field affects both forms.
 */
@Parcelable
public class FeedMark implements Serializable {

    /**
     * Every field is a boxed type that starts as null. Unboxing a value that was never set throws
     * NullPointerException.
     */
    private Integer id;

    private Integer pictureIndex;

    private String feedUuid;

    private Integer markId;

    private String markName;

    /**
     * align is kept as a Byte, and this class gives its values no meaning.
     */
    private Byte align;

    /**
     * Neither position value is range-checked here. Setters store whatever the caller passes,
     * including null.
     */
    private Integer leftPercent;

    private Integer topPercent;

    /** @return the id */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /** @return the pictureIndex */
    public Integer getPictureIndex() {
        return pictureIndex;
    }

    /**
     * @param pictureIndex
     *            the pictureIndex to set
     */
    public void setPictureIndex(Integer pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    /** @return the feedUuid */
    public String getFeedUuid() {
        return feedUuid;
    }

    /**
     * @param feedUuid
     *            the feedUuid to set
     */
    public void setFeedUuid(String feedUuid) {
        this.feedUuid = feedUuid;
    }

    /** @return the markId */
    public Integer getMarkId() {
        return markId;
    }

    /**
     * @param markId
     *            the markId to set
     */
    public void setMarkId(Integer markId) {
        this.markId = markId;
    }

    /** @return the markName */
    public String getMarkName() {
        return markName;
    }

    /**
     * @param markName
     *            the markName to set
     */
    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /** @return the align */
    public Byte getAlign() {
        return align;
    }

    /**
     * @param align
     *            the align to set
     */
    public void setAlign(Byte align) {
        this.align = align;
    }

    /** @return the leftPercent */
    public Integer getLeftPercent() {
        return leftPercent;
    }

    /**
     * @param leftPercent
     *            the leftPercent to set
     */
    public void setLeftPercent(Integer leftPercent) {
        this.leftPercent = leftPercent;
    }

    /** @return the topPercent */
    public Integer getTopPercent() {
        return topPercent;
    }

    /**
     * @param topPercent
     *            the topPercent to set
     */
    public void setTopPercent(Integer topPercent) {
        this.topPercent = topPercent;
    }

}
