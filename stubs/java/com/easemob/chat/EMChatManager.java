/*
 * Stand-in for the Easemob chat SDK's chat manager (com.easemob.chat.EMChatManager), working in process: it keeps
 * each user's conversations, logs a user in and out, sends messages (the sender's conversation with the receiver
 * keeps the message; a one-to-one message is also stored, unread, in the receiver's conversation with the
 * sender) and tells the registered listeners about messages delivered to the logged-in user. deliverMessage is
 * the server's part: a message from another user arriving at this device.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final int ERROR_INVALID_USER = 1;
    private static final int ERROR_NOT_LOGGED_IN = 2;

    private static final EMChatManager instance = new EMChatManager();

    /** user id -> (user or group id -> conversation). */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** A new start of the chat service (the app's start): no user, message, group or listener is left. */
    public synchronized void init() {
        stores.clear();
        listeners.clear();
        chatOptions = new EMChatOptions();
        currentUser = null;
        EMGroupManager.getInstance().reset();
    }

    /** Logs a user in; an empty user or password fails. */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_USER, "empty user or password");
            return;
        }
        synchronized (this) {
            currentUser = username;
            }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    /** As after a login: each conversation of the logged-in user holds only its newest message in memory. */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : store(currentUser).values()) {
            conversation.unloadOlder();
        }
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversation(currentUser, username, type);
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<EMConversation>();
        for (EMConversation conversation : store(currentUser).values()) {
            if (conversation.getType() == type) {
                result.add(conversation);
            }
        }
        return result;
    }

    /** Forgets the messages of the conversation with a user or group. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = store(currentUser).get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** A message of the logged-in user's conversations, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : store(currentUser).values()) {
            EMMessage message = conversation.findMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** This device never joins a chat room, so there is none to leave. */
    public void leaveChatRoom(String roomId) {
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        String error = send(message);
        if (error != null) {
            throw new EaseMobException(error);
        }
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = send(message);
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onError(ERROR_NOT_LOGGED_IN, error);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * The server's part: delivers a message that the user sender sent (its receiver set with setReceipt; in a
     * group chat the group) to that receiver's conversation with the sender (or the group), unread. A command
     * message is not stored. When the receiver is the logged-in user (any group message counts as delivered to
     * the logged-in user), the listeners hear of it: EventNewMessage, or EventNewCMDMessage for a command.
     */
    public void deliverMessage(String sender, EMMessage message) {
        EMMessage received = message.copyForReceiver(sender);
        String receiver;
        EMConversation.EMConversationType type;
        String with;
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receiver = message.getTo();
            type = EMConversation.EMConversationType.Chat;
            with = sender;
        } else {
            receiver = getCurrentUser();
            type = EMConversation.EMConversationType.GroupChat;
            with = message.getTo();
        }
        if (message.getType() != EMMessage.Type.CMD) {
            synchronized (this) {
                conversation(receiver, with, type).receive(received);
            }
        }
        if (receiver != null && receiver.equals(getCurrentUser())) {
            notify(message.getType() == EMMessage.Type.CMD
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, received);
        }
    }

    /** Sends from the logged-in user; returns why it failed, or null. */
    private String send(EMMessage message) {
        String sender;
        synchronized (this) {
            sender = currentUser;
            if (sender == null || message.getTo() == null) {
                message.status = EMMessage.Status.FAIL;
                return sender == null ? "not logged in" : "no receiver";
            }
            message.from = sender;
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.SUCCESS;
            if (message.getType() != EMMessage.Type.CMD) {
                conversation(sender, message.getTo(), message.getChatType() == EMMessage.ChatType.Chat
                        ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat)
                        .addMessage(message);
            }
        }
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            deliverMessage(sender, message);
        }
        return null;
    }

    private void notify(EMNotifierEvent.Event event, EMMessage message) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event)) {
                    targets.add(entry.getKey());
                }
            }
        }
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
        for (EMEventListener listener : targets) {
            listener.onEvent(notifierEvent);
        }
    }

    private Map<String, EMConversation> store(String user) {
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<String, EMConversation>();
            stores.put(user, store);
        }
        return store;
    }

    private EMConversation conversation(String user, String with, EMConversation.EMConversationType type) {
        Map<String, EMConversation> store = store(user);
        EMConversation conversation = store.get(with);
        if (conversation == null) {
            conversation = new EMConversation(with, type);
            store.put(with, conversation);
        }
        return conversation;
    }
}
