/*
 * Stand-in for the Easemob chat SDK's group listener (com.easemob.chat.GroupChangeListener), registered on
 * EMGroupManager: the logged-in user was removed from a group, or the group was dissolved.
 */
package com.easemob.chat;

public interface GroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
