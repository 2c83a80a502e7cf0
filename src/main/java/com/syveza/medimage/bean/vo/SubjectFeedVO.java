/*
 * Subject feed entity extended with a like flag, the author profile, a time text, images,
 * comments, the parent Subject and a subject type string. It is marked for PGUtils parcelling and
 * is only plain fields with accessors.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.Subject;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.dao.entity.SubjectFeedImage;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

@Parcelable
public class SubjectFeedVO extends SubjectFeed {
    private boolean isLike;
    private String timeText;
    private UserProfile user;
    
    private List<SubjectFeedImage> images;
    /**
     * Holds SubjectFeedCommentVO items, which carry no parcel marking themselves.
     */
    private List<SubjectFeedCommentVO> comments;
    private Subject subject;
    
    /**
     * A String kept beside the Subject object; nothing here keeps the two in step.
     */
    private String subjectType;

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<SubjectFeedImage> getImages() {
        return images;
    }

    public void setImages(List<SubjectFeedImage> images) {
        this.images = images;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }
    
    public List<SubjectFeedCommentVO> getComments() {
        return comments;
    }

    public void setComments(List<SubjectFeedCommentVO> comments) {
        this.comments = comments;
    }
    
    /**
     * Primitive boolean, so it is false until set, unlike the boxed flag in SubjectFeedCommentVO.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
