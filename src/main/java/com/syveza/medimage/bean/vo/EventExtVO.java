/*
 * Extends EventVO with like data: a count and a list of users, each a plain field with a getter
 * and setter.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

public class EventExtVO extends EventVO {
    /**
     * Set on its own and not derived from likedUserList, so the two can disagree if only one is
     * updated.
     */
    private int likedUserCount;
    private List<User> likedUserList;

    public int getLikedUserCount() {
        return likedUserCount;
    }

    public void setLikedUserCount(int likedUserCount) {
        this.likedUserCount = likedUserCount;
    }

    public List<User> getLikedUserList() {
        return likedUserList;
    }

    public void setLikedUserList(List<User> likedUserList) {
        this.likedUserList = likedUserList;
    }
}
