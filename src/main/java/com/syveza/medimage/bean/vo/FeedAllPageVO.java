/*
 * One page of the feed listing: a list of LandingPage banners and a list of FeedVO items, both
 * returned as stored.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.LandingPage;

import java.util.List;

public class FeedAllPageVO {

    private List<LandingPage> bannerList;
    private List<FeedVO> feedList;

    public List<LandingPage> getBannerList() {
        return bannerList;
    }

    public List<FeedVO> getFeedList() {
        return feedList;
    }
}
