/*
 * Adds to TopicVO what a topic's detail view needs: titleImageNoLetters, like count, time text, a
 * favourite flag, the author's profile and the comments. @Parcelable pairs it with
 * TopicDetailVO$$Parcelable, which subclasses it.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

@Parcelable
public class TopicDetailVO extends TopicVO {

    private String titleImageNoLetters;
    private Integer likeCount;
    private String timeText;
    private boolean isFavourite;
    private UserProfile user;
    /**
     * commentList has no setter, so it is null unless something writes the field directly.
     */
    private List<TopicCommentVO> commentList;

    public String getTitleImageNoLetters() {
        return titleImageNoLetters;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getTimeText() {
        return timeText;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public UserProfile getUser() {
        return user;
    }

    public List<TopicCommentVO> getCommentList() {
        return commentList;
    }
}
