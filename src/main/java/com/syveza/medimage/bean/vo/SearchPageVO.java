/*
 * Read-only search section holding an Integer type, an Integer count, and an untyped object that
 * readers must check before casting.
 */
package com.syveza.medimage.bean.vo;

public class SearchPageVO {

    private Integer type;
    private Integer count;
    private Object object;

    public Integer getType() {
        return type;
    }

    public Integer getCount() {
        return count;
    }

    public Object getObject() {
        return object;
    }
}
