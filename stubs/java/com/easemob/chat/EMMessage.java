/*
 * Stand-in for the Easemob chat SDK's message (com.easemob.chat.EMMessage): type, chat type, sender, receiver,
 * body, attributes and send status. EMChatManager sends and delivers it.
 */
package com.easemob.chat;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    /** Whether this device sent the message or received it (for the chat adapters). */
    public enum Direct {
        SEND, RECEIVE
    }

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public Status status = Status.CREATE;
    public Direct direct = Direct.SEND;
    private final String msgId;
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    String from;
    private String to;
    private MessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = String.valueOf(lastId.incrementAndGet());
    }

    /** A message from the logged-in user, not sent yet. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** The copy that the receiver gets: same content, its own id. */
    EMMessage copyForReceiver(String sender) {
        EMMessage copy = new EMMessage(type);
        copy.chatType = chatType;
        copy.from = sender;
        copy.to = to;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        return copy;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    /** Reads an attribute set with setAttribute (for the chat adapters). */
    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : value.toString();
    }

    /** Sets the receiver: a user id, or a group id in a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    /** When the message was made, in milliseconds (for the chat adapters). */
    public long getMsgTime() {
        return msgTime;
    }
}
