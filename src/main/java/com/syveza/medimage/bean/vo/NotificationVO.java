/*
 * Notification entity extended with what a notification list shows: a like count with the liking
 * users, a time text, the user who caused it, and a related feed, topic or other object. It only
 * holds data, and this class sets no rule on which of feed, topic and object is filled.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Notification;
import com.syveza.medimage.bean.dao.entity.Topic;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

/**
 * 通知消息
 */
public class NotificationVO extends Notification {

    /**
     * Not derived from likedUserList; the two are set independently.
     */
    private int likedUserCount;
    private List<User> likedUserList;
    
    private String timeText;
    private UserProfile sourceUser;
    private FeedVO feed;
    private Topic topic;
    /**
     * Typed as Object, so callers must check its runtime type and cast before use.
     */
    private Object object;
    
    public int getLikedUserCount() {
        return likedUserCount;
    }

    public void setLikedUserCount(int likedUserCount) {
        this.likedUserCount = likedUserCount;
    }

    public List<User> getLikedUserList() {
        return likedUserList;
    }

    public void setLikedUserList(List<User> likedUserList) {
        this.likedUserList = likedUserList;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public UserProfile getSourceUser() {
        return sourceUser;
    }

    public void setSourceUser(UserProfile sourceUser) {
        this.sourceUser = sourceUser;
    }
    
    public FeedVO getFeed() {
        return feed;
    }

    public void setFeed(FeedVO feed) {
        this.feed = feed;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
