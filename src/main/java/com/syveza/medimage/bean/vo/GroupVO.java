/*
 * Group entity extended with the viewer's relation to it (joined, owner, blacked, message
 * blocking, at-message flag), the owner's profile, tag links and member users. It is marked for
 * PGUtils parcelling. State is plain fields with accessors only.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.Group;
import com.syveza.medimage.bean.dao.entity.GroupWithTag;
import com.syveza.medimage.bean.dao.entity.User;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

@Parcelable
public class GroupVO extends Group {
    private boolean isJoin;
    private boolean isOwn;
    /**
     * A UserProfile, while members in users are plain User objects.
     */
    private UserProfile owner;
	private List<GroupWithTag> tags;
	private List<User> users;
    /**
     * Its accessors are getAtMessage and setAtMessage, with no "Is" on either side, unlike the
     * other flags.
     */
    private boolean atMessage;

    private boolean isBlockMessage;  // 是否屏蔽群消息

	private boolean isBlacked;

	/**
	 * This getter uses the isX form while its setter is setIsBlockMessage. Other flags use getIsX
	 * with setX.
	 */
	public boolean isBlockMessage() {
		return isBlockMessage;
	}

	public void setIsBlockMessage(boolean isBlockMessage) {
		this.isBlockMessage = isBlockMessage;
	}

    public UserProfile getOwner() {
        return owner;
    }

    public void setOwner(UserProfile owner) {
        this.owner = owner;
    }

	public boolean getIsBlacked() {
		return isBlacked;
	}

	public void setBlacked(boolean isBlacked) {
		this.isBlacked = isBlacked;
	}
	
	public boolean getIsOwn() {
		return isOwn;
	}

	public void setOwn(boolean isOwn) {
		this.isOwn = isOwn;
	}
	
	public List<GroupWithTag> getTags() {
		return tags;
	}

	public void setTags(List<GroupWithTag> tags) {
		this.tags = tags;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

    public boolean getAtMessage() {
        return atMessage;
    }

    public void setAtMessage(boolean atMessage) {
        this.atMessage = atMessage;
    }

    public boolean getIsJoin() {
        return isJoin;
    }

    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }
}
