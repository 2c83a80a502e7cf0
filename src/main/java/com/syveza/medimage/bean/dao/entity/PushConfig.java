/*
 * Holds the id and on/off flag of a push setting; open is a primitive and defaults to false.
 */
package com.syveza.medimage.bean.dao.entity;

public class PushConfig {

    private Integer id;
    private boolean open;

    public Integer getId() {
        return id;
    }

    public boolean isOpen() {
        return open;
    }
}
