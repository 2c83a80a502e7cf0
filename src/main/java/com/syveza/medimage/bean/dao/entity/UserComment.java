/*
 * Holds one comment made by a user: a Byte type, the id of the commented object, its text,
 * preformatted time text, and an untyped object. Only object can be replaced, and because it is
 * declared as Object, readers must check its class before casting.
 */
package com.syveza.medimage.bean.dao.entity;

public class UserComment {

    private Byte type;
    private String objectUUID;
    private String content;
    private String timeText;
    private Object object;

    public Byte getType() {
        return type;
    }

    public String getObjectUUID() {
        return objectUUID;
    }

    public String getContent() {
        return content;
    }

    public String getTimeText() {
        return timeText;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
