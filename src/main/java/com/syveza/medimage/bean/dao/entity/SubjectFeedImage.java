/*
 * Holds a subject post picture as an image string and a Byte type code; both can be read and
 * written freely.
 */
package com.syveza.medimage.bean.dao.entity;

public class SubjectFeedImage {

    private String image;
    private Byte type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }
}
