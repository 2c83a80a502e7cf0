/*
 * Stand-in for the Easemob chat SDK's conversation (com.easemob.chat.EMConversation): the messages exchanged with
 * one user or in one group, oldest first, and how many of them are unread. All of them are kept ("the database");
 * the newest ones from a given one on are loaded ("in memory"), and loadMoreMsgFromDB loads older pages.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String username;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** Index of the oldest message in memory. */
    private int firstLoaded;
    private int unreadCount;

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    EMConversationType getType() {
        return type;
    }

    /** The user or group this conversation is with (for the chat adapters). */
    public String getUserName() {
        return username;
    }

    public synchronized void addMessage(EMMessage message) {
        if (indexOf(message.getMsgId()) < 0) {
            messages.add(message);
        }
    }

    /** A message delivered to this device: stored and counted as unread. */
    synchronized void receive(EMMessage message) {
        messages.add(message);
        unreadCount++;
    }

    /** The messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(firstLoaded, messages.size()));
    }

    /** How many messages are in memory. */
    public synchronized int getMsgCount() {
        return messages.size() - firstLoaded;
    }

    /** How many messages are stored in all. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** The message at a position among those in memory. */
    public synchronized EMMessage getMessage(int position) {
        return messages.get(firstLoaded + position);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (older than the oldest in memory when it is
     * null or unknown) and returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            end = firstLoaded;
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    public synchronized void removeMessage(String msgId) {
        int index = indexOf(msgId);
        if (index >= 0) {
            messages.remove(index);
            if (index < firstLoaded) {
                firstLoaded--;
            }
        }
    }

    synchronized EMMessage findMessage(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : messages.get(index);
    }

    /** Forgets every message. */
    synchronized void clear() {
        messages.clear();
        firstLoaded = 0;
        unreadCount = 0;
    }

    /** As after a new login: only the newest message is in memory. */
    synchronized void unloadOlder() {
        firstLoaded = Math.max(0, messages.size() - 1);
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
