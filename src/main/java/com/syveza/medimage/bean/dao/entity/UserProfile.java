/*
 * Holds a user's profile details on top of the inherited User fields: education and workplace
 * text, follow and block flags, and several counters, each exposed through a getter and setter.
 * UserProfile$$Parcelable extends it so a profile can be carried in an Android Parcel. Some text
 * fields start as empty strings and some counters as 0, while the rest start as null, false or 0
 * by Java defaults.
 */
package com.syveza.medimage.bean.dao.entity;

import com.baoyz.pg.Parcelable;

import java.util.List;

/**
 * The annotation pairs this class with UserProfile$$Parcelable, which copies and parcels its
 * fields through PGUtils.
 */
@Parcelable
public class UserProfile extends User {

	private String remark;

	private String school;

	private String major;

	private String degree;

	private String department;

	/**
	 * Primitive counts start at 0 and can never be null, unlike the Integer counters below.
	 */
	private int tagCount;

	private int favouriteCount;

	/**
	 * isFollowed, isBlacked, isBlacklist and isFollow are plain booleans, false until set; each is
	 * read through getIsX and written through setX without the is prefix.
	 */
	private boolean isFollowed;

	private boolean isBlacked;

	private boolean isBlacklist;

	private boolean isFollow;

	private String sign;

	/**
	 * These four strings start as empty strings rather than null, so reading them before any
	 * setter runs gives no null.
	 */
	private String hospital = "";

	private String categoryName = "";

	private String jobTitleName = "";

	private String jobPositionName = "";

	/**
	 * These four Integer counters start at 0, but because the type is boxed a setter can still
	 * store null.
	 */
	private Integer likedCount = 0;

	private Integer publishPictureCount = 0;

	private Integer followCount = 0;

	private Integer funsCount = 0;

	private String regionName;

	private String profileBackImage;

	public Integer getContentCount() {
		return contentCount;
	}

	public void setContentCount(Integer contentCount) {
		this.contentCount = contentCount;
	}

	/**
	 * Unlike the counters above, contentCount has no initial value and stays null until
	 * setContentCount runs; declaring it after its accessors changes nothing.
	 */
	private Integer contentCount;

	public List<Tag> getUserFollowTag() {
		return userFollowTag;
	}

	public void setUserFollowTag(List<Tag> userFollowTag) {
		this.userFollowTag = userFollowTag;
	}

	/**
	 * The list reference is stored and returned as given, so the caller and this profile share the
	 * same list object.
	 */
	private List<Tag> userFollowTag;

	/**
	 * Also null until set, like contentCount.
	 */
	private Integer subjectFeedCount;

	private String ext1;

	private String verifyImageUrl;

	public String getVerifyImageUrl() {
		return verifyImageUrl;
	}

	public void setVerifyImageUrl(String verifyImageUrl) {
		this.verifyImageUrl = verifyImageUrl;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getTagCount() {
		return tagCount;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean followed) {
		this.isFollowed = followed;
	}

	public boolean getIsBlacked() {
		return isBlacked;
	}

	public void setBlacked(boolean blacked) {
		this.isBlacked = blacked;
	}

	public boolean getIsBlacklist() {
		return isBlacklist;
	}

	public void setBlacklist(boolean blacklist) {
		this.isBlacklist = blacklist;
	}

	public boolean getIsFollow() {
		return isFollow;
	}

	public void setFollow(boolean follow) {
		this.isFollow = follow;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getJobTitleName() {
		return jobTitleName;
	}

	public void setJobTitleName(String jobTitleName) {
		this.jobTitleName = jobTitleName;
	}

	public String getJobPositionName() {
		return jobPositionName;
	}

	public void setJobPositionName(String jobPositionName) {
		this.jobPositionName = jobPositionName;
	}

	public Integer getLikedCount() {
		return likedCount;
	}

	public void setLikedCount(Integer likedCount) {
		this.likedCount = likedCount;
	}

	public Integer getPublishPictureCount() {
		return publishPictureCount;
	}

	public void setPublishPictureCount(Integer publishPictureCount) {
		this.publishPictureCount = publishPictureCount;
	}

	public Integer getFollowCount() {
		return followCount;
	}

	public void setFollowCount(Integer followCount) {
		this.followCount = followCount;
	}

	public Integer getFunsCount() {
		return funsCount;
	}

	public void setFunsCount(Integer funsCount) {
		this.funsCount = funsCount;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getProfileBackImage() {
		return profileBackImage;
	}

	public void setProfileBackImage(String profileBackImage) {
		this.profileBackImage = profileBackImage;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** @return the subjectFeedCount */
	public Integer getSubjectFeedCount() {
		return subjectFeedCount;
	}

	/**
	 * @param subjectFeedCount
	 *            the subjectFeedCount to set
	 */
	public void setSubjectFeedCount(Integer subjectFeedCount) {
		this.subjectFeedCount = subjectFeedCount;
	}

	/** @return the ext1 */
	public String getExt1() {
		return ext1;
	}

	/**
	 * @param ext1
	 *            the ext1 to set
	 */
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
}
