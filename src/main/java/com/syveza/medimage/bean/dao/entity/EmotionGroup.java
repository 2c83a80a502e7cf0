/*
 * Read-only holder for an emotion group's name and icon URL; nothing here assigns either field.
 */
package com.syveza.medimage.bean.dao.entity;

public class EmotionGroup {

    private String name;
    private String groupIconUrl;

    public String getName() {
        return name;
    }

    public String getGroupIconUrl() {
        return groupIconUrl;
    }
}
