package com.syveza.medimage.bean.dao.entity;

import com.syveza.medimage.bean.vo.FeedCustomVO;

import java.util.List;

/**
 * Holds banners and feed items. Both lists stay null until set and are returned without copying.
 */
public class UserFollowPage {
	private List<LandingPage> bannerList;
	
	private List<FeedCustomVO> feedCustomVOList;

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

	/** @return the feedCustomVOList */
	public List<FeedCustomVO> getFeedCustomVOList() {
		return feedCustomVOList;
	}

	/**
	 * @param feedCustomVOList
	 *            the feedCustomVOList to set
	 */
	public void setFeedCustomVOList(List<FeedCustomVO> feedCustomVOList) {
		this.feedCustomVOList = feedCustomVOList;
	}
	

}
