/*
 * Read-only holder for a single goods image URL.
 */
package com.syveza.medimage.bean.dao.entity;

public class GoodsImage {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
