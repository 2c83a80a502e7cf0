/*
 * Stand-in for the Easemob chat SDK's options (com.easemob.chat.EMChatOptions): the groups whose messages
 * raise no notification.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

    private List<String> groupsOfNotificationDisabled = new ArrayList<String>();

    EMChatOptions() {
    }

    public synchronized List<String> getGroupsOfNotificationDisabled() {
        return new ArrayList<String>(groupsOfNotificationDisabled);
    }

    public synchronized void setGroupsOfNotificationDisabled(List<String> groupIds) {
        groupsOfNotificationDisabled = new ArrayList<String>(groupIds);
    }

    /** The older name of setGroupsOfNotificationDisabled. */
    public void setReceiveNotNoifyGroup(List<String> groupIds) {
        setGroupsOfNotificationDisabled(groupIds);
    }
}
