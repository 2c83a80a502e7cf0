/*
 * Subject feed comment extended with the commenter's profile, a boxed liked flag, a time text and
 * attached pictures. It has no parcel support.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.SubjectFeedComment;
import com.syveza.medimage.bean.dao.entity.SubjectFeedCommentPic;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

public class SubjectFeedCommentVO extends SubjectFeedComment {
    /**
     * Boxed Boolean: null means unset, and unboxing it in that state throws NullPointerException.
     */
    private Boolean isLike;
    private String timeText;
    private UserProfile user;
    
    private List<SubjectFeedCommentPic> images;

    public UserProfile getUser() {
        return user;
    }
    public void setUser(UserProfile user) {
        this.user = user;
    }
    
    public String getTimeText() {
        return timeText;
    }
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
    
    public Boolean isLike() {
        return isLike;
    }
    /**
     * The setter is setIsLike while the getter is isLike, unlike MedTestCommentVO's setLike.
     */
    public void setIsLike(Boolean isLike) {
        this.isLike = isLike;
    }
    
    public List<SubjectFeedCommentPic> getImages() {
        return images;
    }
    public void setImages(List<SubjectFeedCommentPic> images) {
        this.images = images;
    }
}
