/*
 * Read-only id, title and item count of a subject; itemCount is boxed and may be null.
 */
package com.syveza.medimage.bean.dao.entity;

public class Subject {

    private String uuid;
    private String title;
    private Integer itemCount;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public Integer getItemCount() {
        return itemCount;
    }
}
