/*
 * Read-only record holding an id, an image URL, an action string, pixel width and height, and two
 * extension strings. The @Parcelable annotation pairs it with LandingPage$$Parcelable, which
 * subclasses it so that instances can be passed through Android Parcels.
 */
package com.syveza.medimage.bean.dao.entity;

import com.baoyz.pg.Parcelable;

@Parcelable
public class LandingPage {

    private Integer id;
    private String imageUrl;
    private String action;
    private Integer width;
    private Integer height;
    private String ext02;
    private String ext03;

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getExt02() {
        return ext02;
    }

    public String getExt03() {
        return ext03;
    }
}
