/*
 * Home screen payload holding banner landing pages and FeedCustomVO items. It is marked for
 * PGUtils parcelling so HomePageVO$$Parcelable can carry it between Android components.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.LandingPage;

import java.util.List;

@Parcelable
public class HomePageVO {
    private List<LandingPage> bannerList;
    private List<FeedCustomVO> feedCustomList;

    public List<LandingPage> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<LandingPage> bannerList) {
        this.bannerList = bannerList;
    }

    public List<FeedCustomVO> getFeedCustomList() {
        return feedCustomList;
    }

    public void setFeedCustomList(List<FeedCustomVO> feedCustomList) {
        this.feedCustomList = feedCustomList;
    }
}
