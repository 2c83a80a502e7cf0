/*
 * Wraps a single list of LandingPage entries so the whole list can be parcelled as one object
 * through LandingPageVo$$Parcelable.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.LandingPage;

import java.util.List;

@Parcelable
public class LandingPageVo {
    private List<LandingPage> landingPageList;

    public List<LandingPage> getLandingPageList() {
        return landingPageList;
    }

    public void setLandingPageList(List<LandingPage> landingPageList) {
        this.landingPageList = landingPageList;
    }
}
