/*
 * View model for an activity event. It holds a Byte type, source and target user ids with their
 * User objects, content, a Long time with its preformatted text, and an attached FeedVO, Topic or
 * generic object. It also holds a count of users who liked the event and a list of them. Only
 * object has a setter; everything else is read-only here.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Topic;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

public class EventVO {

    private Byte type;
    private String sourceUserUuid;
    private String targetUserUuid;
    private String content;
    private Long time;
    private String timeText;
    private User sourceUser;
    private User targetUser;
    private FeedVO feed;
    private Topic topic;
    private Object object;
    /**
     * likedUserCount is an int kept apart from likedUserList, so it can differ from the list's
     * size; it defaults to 0.
     */
    private int likedUserCount;
    private List<User> likedUserList;

    public Byte getType() {
        return type;
    }

    public String getSourceUserUuid() {
        return sourceUserUuid;
    }

    public String getTargetUserUuid() {
        return targetUserUuid;
    }

    public String getContent() {
        return content;
    }

    public Long getTime() {
        return time;
    }

    public String getTimeText() {
        return timeText;
    }

    public User getSourceUser() {
        return sourceUser;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public FeedVO getFeed() {
        return feed;
    }

    public Topic getTopic() {
        return topic;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getLikedUserCount() {
        return likedUserCount;
    }

    public List<User> getLikedUserList() {
        return likedUserList;
    }
}
