/*
 * Payload for a med test list page: the tests, a list of banners and one separate top banner, all
 * as plain accessors.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.LandingPage;

import java.util.List;

public class MedTestPageVO {
    private List<MedTestVO> medTestList;
    private List<LandingPage> bannerList;
    /**
     * A single LandingPage kept apart from bannerList; it stays null unless set.
     */
    private LandingPage topBanner;
    
    public List<MedTestVO> getMedTestList() {
        return medTestList;
    }
    public void setMedTestList(List<MedTestVO> medTestList) {
        this.medTestList = medTestList;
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
