/*
 * Custom feed entry holding an Integer type, a reference id, two extension strings and an untyped
 * object. The object is the only writable field, and readers must check its class before casting
 * it.
 */
package com.syveza.medimage.bean.vo;

public class FeedCustomVO {

    private Integer type;
    private String refId;
    private String ext02;
    private String ext03;
    private Object object;

    public Integer getType() {
        return type;
    }

    public String getRefId() {
        return refId;
    }

    public String getExt02() {
        return ext02;
    }

    public String getExt03() {
        return ext03;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
