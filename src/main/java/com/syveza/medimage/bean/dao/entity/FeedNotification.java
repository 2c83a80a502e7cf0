/*
 * Read-only holder for a feed notification's id, title and body text; no method here assigns a
 * field.
 */
package com.syveza.medimage.bean.dao.entity;

public class FeedNotification {

    private String uuid;
    private String title;
    private String content;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
