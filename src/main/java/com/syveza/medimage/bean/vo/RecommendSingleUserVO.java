/*
 * Pairs a UserProfile with a list of FeedVO entries; both are read-only here.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

public class RecommendSingleUserVO {

    private UserProfile user;
    private List<FeedVO> feedList;

    public UserProfile getUser() {
        return user;
    }

    public List<FeedVO> getFeedList() {
        return feedList;
    }
}
