/*
 * Read-only holder for a major's name.
 */
package com.syveza.medimage.bean.dao.entity;

public class Major {

    private String name;

    public String getName() {
        return name;
    }
}
