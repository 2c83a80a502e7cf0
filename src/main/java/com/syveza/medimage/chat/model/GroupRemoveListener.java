package com.syveza.medimage.chat.model;

import com.easemob.chat.GroupChangeListener;

/**
 * A group listener for a screen that only cares about leaving a group: the user was removed from it
 * (onUserRemoved) or it was dissolved (onGroupDestroy). Register it on EMGroupManager.
 */
public abstract class GroupRemoveListener implements GroupChangeListener {
}
