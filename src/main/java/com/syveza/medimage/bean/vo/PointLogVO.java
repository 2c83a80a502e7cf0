/*
 * Read-only entry in a point log: a Byte type, an Integer point amount, a reference id, a
 * description, preformatted time text, and the related User.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.User;

public class PointLogVO {

    private Byte type;
    /**
     * point is boxed and may be null, so unbox it only after a check.
     */
    private Integer point;
    private String refId;
    private String description;
    private String timeText;
    private User user;

    public Byte getType() {
        return type;
    }

    public Integer getPoint() {
        return point;
    }

    public String getRefId() {
        return refId;
    }

    public String getDescription() {
        return description;
    }

    public String getTimeText() {
        return timeText;
    }

    public User getUser() {
        return user;
    }
}
