/*
 * Subject page payload: subject feeds, a banner list and a top banner. It extends SubjectFeed, so
 * it also inherits that entity's fields, though only the three page fields are added here.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;

import java.util.List;

public class SubjectPageVO extends SubjectFeed {
    private List<SubjectFeedVO> subjectFeedList;
    private List<LandingPage> bannerList;
    /**
     * One LandingPage separate from bannerList, null unless set.
     */
    private LandingPage topBanner;
    
    public List<SubjectFeedVO> getSubjectFeedList() {
        return subjectFeedList;
    }
    public void setSubjectFeedList(List<SubjectFeedVO> subjectFeedList) {
        this.subjectFeedList = subjectFeedList;
    }
    
    public List<LandingPage> getBannerList() {
        return bannerList;
    }
    public void setBannerList(List<LandingPage> bannerList) {
        this.bannerList = bannerList;
    }
    
    public LandingPage getTopBanner() {
        return topBanner;
    }
    public void setTopBanner(LandingPage topBanner) {
        this.topBanner = topBanner;
    }
}
