/*
 * Read-only holder of one boxed Integer amount, which can be null.
 */
package com.syveza.medimage.bean.dao.entity;

public class Account {

    private Integer amount;

    public Integer getAmount() {
        return amount;
    }
}
