/*
 * Holds what a user profile page shows: the user's profile, a top LandingPage banner, and an
 * invite text and URL, all read through getters only.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.dao.entity.UserProfile;

public class UserProfilePageVO {

    private UserProfile user;
    private LandingPage topBanner;
    private String inviteText;
    private String inviteUrl;

    public UserProfile getUser() {
        return user;
    }

    public LandingPage getTopBanner() {
        return topBanner;
    }

    public String getInviteText() {
        return inviteText;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }
}
