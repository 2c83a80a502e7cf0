/*
 * Record of a topic: its id, author id, title, title and list images, and view and comment
 * counters. Only title and titleImage have setters, so those two are the only fields that can be
 * rewritten in place.
 */
package com.syveza.medimage.bean.dao.entity;

public class Topic {

    private String uuid;
    private String userUuid;
    private String title;
    private String titleImage;
    /**
     * listImage is a separate URL from titleImage and has no setter.
     */
    private String listImage;
    private Integer viewCount;
    private Integer commentCount;

    public String getUuid() {
        return uuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getListImage() {
        return listImage;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }
}
