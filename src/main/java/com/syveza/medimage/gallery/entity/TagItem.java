package com.syveza.medimage.gallery.entity;

import com.syveza.medimage.bean.dao.entity.FeedMark;

/**
 * A tag mark on a photo being edited: the mark that is published (FeedMark: name and place in percent) with the
 * id of its label on the editor (nativeId) and the label's margins in pixels (x, y).
 */
public class TagItem extends FeedMark {

    private Integer nativeId;
    private Integer x;
    private Integer y;

    public Integer getNativeId() {
        return nativeId;
    }

    public void setNativeId(Integer nativeId) {
        this.nativeId = nativeId;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }
}
