package com.syveza.medimage.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The post being published (PublishInfoUtils): its pictures, its tags and its text. FeedPublishActivity keeps
 * it as a draft in the PublishCache table (as JSON).
 */
public class PublishInfo {

    private List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
    private List<PublishTag> publishTagList = new ArrayList<PublishTag>();
    private String content;

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public List<PublishTag> getPublishTagList() {
        return publishTagList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
