package com.syveza.medimage.gallery.entity;

/**
 * A tag of the post being published: type 1 a category (chosen from the category list), 2 any other.
 */
public class PublishTag {

    private String tagName;
    private int type;

    public PublishTag(String tagName, int type) {
        this.tagName = tagName;
        this.type = type;
    }

    public String getTagName() {
        return tagName;
    }

    public int getType() {
        return type;
    }
}
