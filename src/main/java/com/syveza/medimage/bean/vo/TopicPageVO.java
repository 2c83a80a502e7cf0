/*
 * Topic page payload holding topic items, banner landing pages, a list of tags and a contribution
 * URL string. It has plain fields with accessors and no logic.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.Tag;

import java.util.List;

public class TopicPageVO {
    private List<TopicVO> topicList;
    private List<LandingPage> bannerList;
    /**
     * Holds a list of Tag despite the singular name.
     */
    private List<Tag> userTopicTag;
    /**
     * Stored as a plain String; it is not parsed or checked here.
     */
    private String contributionUrl;
    
    public String getContributionUrl() {
        return contributionUrl;
    }
    public void setContributionUrl(String contributionUrl) {
        this.contributionUrl = contributionUrl;
    }
    
    public List<LandingPage> getBannerList() {
        return bannerList;
    }
    public void setBannerList(List<LandingPage> bannerList) {
        this.bannerList = bannerList;
    }
    
    public List<Tag> getUserTopicTag() {
        return userTopicTag;
    }
    public void setUserTopicTag(List<Tag> userTopicTag) {
        this.userTopicTag = userTopicTag;
    }
    
    public List<TopicVO> getTopicList() {
        return topicList;
    }
    public void setTopicList(List<TopicVO> topicList) {
        this.topicList = topicList;
    }
}
