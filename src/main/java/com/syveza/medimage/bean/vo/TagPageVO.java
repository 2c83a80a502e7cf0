/*
 * Read-only tag page: the Tag, an image, a follow flag, a topic count, a UserProfile and a list of
 * FeedVO items. @Parcelable pairs the class with TagPageVO$$Parcelable for Android Parcel
 * transport.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

@Parcelable
public class TagPageVO {

    private Tag tag;
    private String image;
    /**
     * isFollow is a primitive boolean that reads false by default, and its getter is named
     * getIsFollow.
     */
    private boolean isFollow;
    private Integer topicCount;
    private UserProfile user;
    private List<FeedVO> feedList;

    public Tag getTag() {
        return tag;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public Integer getTopicCount() {
        return topicCount;
    }

    public UserProfile getUser() {
        return user;
    }

    public List<FeedVO> getFeedList() {
        return feedList;
    }
}
