/*
 * Category tag with a read-only id, parent id and name, plus a selected flag that callers change
 * through setSelected. The boxed ids may be null.
 */
package com.syveza.medimage.bean.dao.entity;

public class Category {

    private Integer tagId;
    private Integer parentId;
    private String tagName;
    private boolean selected;

    public Integer getTagId() {
        return tagId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
