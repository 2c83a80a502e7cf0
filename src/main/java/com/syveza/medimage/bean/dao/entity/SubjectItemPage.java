package com.syveza.medimage.bean.dao.entity;

import com.syveza.medimage.bean.vo.SubjectFeedVO;

import java.util.List;

/**
 * Groups one subject with its feed list and banner list. All three start as null and have no
 * defaults, so readers must check for null.
 */
public class SubjectItemPage {

	private Subject subject;	

	private List<SubjectFeedVO> feedList;
	
	private List<LandingPage> bannerList;

	

	/** @return the subject */
	public Subject getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(Subject subject) {
		this.subject = subject;
	}



	/** @return the feedList */
	public List<SubjectFeedVO> getFeedList() {
		// The stored list is returned without copying, so changes made by the caller show up in
		// this page.
		return feedList;
	}

	/**
	 * @param feedList
	 *            the feedList to set
	 */
	public void setFeedList(List<SubjectFeedVO> feedList) {
		this.feedList = feedList;
	}

	/** @return the bannerList */
	public List<LandingPage> getBannerList() {
		return bannerList;
	}

	/**
	 * @param bannerList
	 *            the bannerList to set
	 */
	public void setBannerList(List<LandingPage> bannerList) {
		this.bannerList = bannerList;
	}
	

}
