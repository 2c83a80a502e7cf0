/*
 * Read-only pair of a tag id and a tag name.
 */
package com.syveza.medimage.bean.dao.entity;

public class GroupWithTag {

    private Integer tagId;
    private String tagName;

    public Integer getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
