/*
 * Med test entity extended with a favourite flag, the author profile, time and category texts, and
 * its comments. It is marked for PGUtils parcelling and holds plain fields and accessors only.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.MedTest;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

@Parcelable
public class MedTestVO extends MedTest {
    private boolean isFavourite;    // 是否收藏
    private UserProfile user;
    private String timeText;
    /**
     * Display text stored beside MedTest's own fields; nothing here derives or checks it.
     */
    private String categoryText;
    private List<MedTestCommentVO> commentList;
    
    /**
     * Boolean getter in the isX form, unlike FeedVO's getIsFavourite.
     */
    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }
    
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

    public String getCategoryText() {
        return categoryText;
    }
    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }
    
    public List<MedTestCommentVO> getCommentList() {
        return commentList;
    }
    public void setCommentList(List<MedTestCommentVO> commentList) {
        this.commentList = commentList;
    }

}
