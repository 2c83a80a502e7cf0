/*
 * Feed entity extended with flags for the viewer (like, favourite, followed, follow, own), the
 * author, pictures, tags, a source string and a time text. It is marked for PGUtils parcelling.
 * Its compareTo sorts feeds newest first by creation time.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.Feed;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

@Parcelable
public class FeedVO extends Feed implements Comparable<FeedVO> {
    private boolean isFavourite;
    private boolean isLike;
    private boolean isFollowed;
    private boolean isFollow;
    /**
     * A boxed Byte, unlike the boolean flags, so it stays null until set.
     */
    private Byte isShareToWeibo;
    private boolean isOwn;
    private String timeText;

    private User user;
    private List<FeedPicture> images;
    private String source;
    
    private List<Tag> tags;

    /**
     * FeedVO$$Parcelable's constructors implicitly call this no-arg constructor, so removing it
     * breaks that subclass.
     */
    public FeedVO () {
        super();
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    /**
     * Setters drop the "Is" that the getters carry (getIsFollowed pairs with setFollowed), and the
     * other boolean flags follow the same pattern.
     */
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public Byte getIsShareToWeibo() {
        return isShareToWeibo;
    }

    public void setIsShareToWeibo(Byte isShareToWeibo) {
        this.isShareToWeibo = isShareToWeibo;
    }

    public boolean getIsOwn() {
        return isOwn;
    }

    public void setOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<FeedPicture> getImages() {
        return images;
    }

    public void setImages(List<FeedPicture> images) {
        this.images = images;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

	/**
	 * Orders by creation time, newest first, because the argument's time is compared against this
	 * one's. For example, this=100 and o=200 gives 200.compareTo(100) > 0, so this sorts after o.
	 * Equal times give 0. If either time is null, the call throws NullPointerException.
	 */
	@Override
	public int compareTo(FeedVO o) {
		Long createTime = this.getCreateTime();
		Long createTimeO = o.getCreateTime();
		return createTimeO.compareTo(createTime);
	}
}
