/*
 * Holds a comment picture's URL, which can be read and written, and a Byte type code, which can
 * only be written.
 */
package com.syveza.medimage.bean.dao.entity;

public class FeedCommentPic {

    private String imageUrl;
    private Byte type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(Byte type) {
        this.type = type;
    }
}
