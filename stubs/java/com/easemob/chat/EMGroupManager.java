/*
 * Stand-in for the Easemob chat SDK's group manager (com.easemob.chat.EMGroupManager). It keeps, for each user,
 * the groups that user created or joined (the server's side), loads the logged-in user's groups on request, and
 * tells the registered listeners when the user is removed from a group or the group is dissolved.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    /** The server's side: user id -> (group id -> group). */
    private final Map<String, Map<String, EMGroup>> joined = new HashMap<String, Map<String, EMGroup>>();
    /** The logged-in user's groups as loaded on this device. */
    private final Map<String, EMGroup> loaded = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Loads the logged-in user's groups from the server and returns them. */
    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        loadAllGroups();
        return new ArrayList<EMGroup>(loaded.values());
    }

    /** Loads the logged-in user's groups (none when nobody is logged in). */
    public synchronized void loadAllGroups() {
        loaded.clear();
        Map<String, EMGroup> groups = joined.get(EMChatManager.getInstance().getCurrentUser());
        if (groups != null) {
            loaded.putAll(groups);
        }
    }

    /** A loaded group, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return loaded.get(groupId);
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** The server's part: the logged-in user created or joined a group. */
    public synchronized void joinGroup(String groupId, String groupName) {
        String user = EMChatManager.getInstance().getCurrentUser();
        Map<String, EMGroup> groups = joined.get(user);
        if (groups == null) {
            groups = new LinkedHashMap<String, EMGroup>();
            joined.put(user, groups);
        }
        EMGroup group = new EMGroup(groupName);
        groups.put(groupId, group);
        loaded.put(groupId, group);
    }

    /**
     * The server's part: the logged-in user was removed from a group, or (destroyed) the group was dissolved.
     * The group is forgotten and the listeners are told.
     */
    public void removeGroup(String groupId, boolean destroyed) {
        EMGroup group;
        synchronized (this) {
            Map<String, EMGroup> groups = joined.get(EMChatManager.getInstance().getCurrentUser());
            if (groups != null) {
                groups.remove(groupId);
            }
            group = loaded.remove(groupId);
        }
        String groupName = group == null ? null : group.getGroupName();
        for (GroupChangeListener listener : listeners) {
            if (destroyed) {
                listener.onGroupDestroy(groupId, groupName);
            } else {
                listener.onUserRemoved(groupId, groupName);
            }
        }
    }

    /** A new start of the chat service: nothing joined, loaded or listening. */
    synchronized void reset() {
        joined.clear();
        loaded.clear();
        listeners.clear();
    }
}
