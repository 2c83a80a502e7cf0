/*
 * Read-only id and name of a school.
 */
package com.syveza.medimage.bean.dao.entity;

public class School {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
