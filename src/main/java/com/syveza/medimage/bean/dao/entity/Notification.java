/*
 * Read-only record of a notification: a Byte type, a source user id, content, and two extension
 * fields. ext01 is the only field with a setter, so it is the only one that can be changed after
 * creation.
 */
package com.syveza.medimage.bean.dao.entity;

public class Notification {

    private Byte type;
    private String sourceUserUuid;
    private String content;
    private Byte ext01;
    private String ext02;

    public Byte getType() {
        return type;
    }

    public String getSourceUserUuid() {
        return sourceUserUuid;
    }

    public String getContent() {
        return content;
    }

    public Byte getExt01() {
        return ext01;
    }

    public void setExt01(Byte ext01) {
        this.ext01 = ext01;
    }

    public String getExt02() {
        return ext02;
    }
}
