/*
 * Med test comment extended with display data: the author, a liked flag, a time text and attached
 * pictures. Unlike MedTestVO, it carries no Parcelable marking.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.MedTestComment;
import com.syveza.medimage.bean.dao.entity.MedTestCommentPic;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

public class MedTestCommentVO extends MedTestComment {
    /**
     * Boxed Boolean, so it is null until set. Unboxing isLike() into a boolean then throws
     * NullPointerException.
     */
    private Boolean isLike;
    private String timeText;
    private User user;
    private List<MedTestCommentPic> images;

    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    
    public String getTimeText() {
        return timeText;
    }
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
    
    /**
     * Returns the boxed value as is, including null.
     */
    public Boolean isLike() {
        return isLike;
    }
    public void setLike(Boolean isLike) {
        this.isLike = isLike;
    }
    
    public List<MedTestCommentPic> getImages() {
        return images;
    }
    public void setImages(List<MedTestCommentPic> images) {
        this.images = images;
    }
}
