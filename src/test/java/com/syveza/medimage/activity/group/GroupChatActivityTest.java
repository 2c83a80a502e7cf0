/*
 * Exercises the group chat screen against the chat SDK's EMChatManager and the backend store.
 * Outgoing text goes through send, which waits for the member-backed adapter before typing.
 * Incoming messages are injected with deliverMessage as if sent by another user, so the tests can
 * check how senders are named in the list. The cases cover opening a chat from the groups tab,
 * sending before the members have loaded, opening a chat from a push delivered through
 * CustomReceiver and mentioning a member, and opening a second group's chat after the first one
 * was closed.
 */
package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.fragment.group.GroupListFragmentTest;
import com.syveza.medimage.receiver.CustomReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupChatActivityTest extends AppTest {

    private void send(Activity chat, String text) {
        // the message list comes with the group's members
        until(() -> ((ListView) chat.findViewById(R.id.chat_group_list)).getAdapter() != null);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
        // Runs the pending work queued by the edit before the send button is tapped.
        host.settle();
        tap(R.id.chat_group_tv_send);
    }

    @Test
    public void chatsInAJoinedGroupFromTheGroupsTab() {
        Activity home = home();
        GroupListFragmentTest.groupsTab(host);
        RecyclerView list = ((UltimateRecyclerView) home.findViewById(R.id.group_list_recyclerview)).mRecyclerView;
        // The recycler binds its rows asynchronously, so position 0 has a view holder only after
        // the list has loaded.
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 心血管影像交流, ulin's own
        host.settle();
        Activity chat = host.current();
        assertTrue(chat instanceof GroupChatActivity);
        // Opening the chat marks g1 as active in the store, under the _activeTime key.
        assertTrue(backend.store().find("groups", "groupUuid", "g1").has("_activeTime"));

        send(chat, "大家好");
        // "1001" is g1's group id in the chat SDK; the last message in that conversation is the
        // one just sent.
        EMConversation c = EMChatManager.getInstance().getConversationByType("1001", EMConversation.EMConversationType.GroupChat);
        EMMessage sent = c.getMessage(c.getMsgCount() - 1);
        assertEquals("大家好", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        // Builds an incoming text whose receipt is the group id and which carries a nickname
        // attribute; the list must then show the sender's nickname as well as both texts.
        EMMessage in = EMMessage.createSendMessage(EMMessage.Type.TXT);
        in.setChatType(EMMessage.ChatType.GroupChat);
        in.addBody(new TextMessageBody("收到"));
        in.setAttribute("nickname", "陈护士");
        in.setReceipt("1001");
        EMChatManager.getInstance().deliverMessage("uchen", in);
        host.settle();
        assertTrue(Host.texts(chat.findViewById(R.id.chat_group_list)).containsAll(Arrays.asList("大家好", "陈护士", "收到")));
    }

    @Test
    public void aTextSentBeforeTheMembersHaveComeIsSentAndShown() {
        home();
        Activity chat;
        synchronized (backend.store()) { // a slow backend: the group's members have not come yet
            chat = host.start(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                    .putExtra("groupId", "1001").putExtra("groupUUID", "g1").putExtra("groupName", "心血管影像交流"));
            ((EditText) chat.findViewById(R.id.et_sendmessage)).append("大家好");
            // performClick is called directly, with no settle, so the message is sent while the
            // store's lock is still held.
            chat.findViewById(R.id.chat_group_tv_send).performClick();
        }
        EMConversation c = EMChatManager.getInstance().getConversationByType("1001", EMConversation.EMConversationType.GroupChat);
        // The text reaches the SDK conversation even though the member list has not arrived yet.
        assertEquals("大家好", ((TextMessageBody) c.getMessage(c.getMsgCount() - 1).getBody()).getMessage());
        until(() -> ((ListView) chat.findViewById(R.id.chat_group_list)).getAdapter() != null);
        host.settle();
        // Once the members arrive and the adapter is set, the list also shows the message that was
        // sent earlier.
        assertTrue(Host.texts(chat.findViewById(R.id.chat_group_list)).contains("大家好"));
    }

    @Test
    public void aPushOpensTheChatWhereAMemberIsMentioned() {
        home();
        // The push payload is a JSON string holding the group id and an alert whose first line is
        // the group name and whose second line is "sender:text".
        Intent push = new Intent("com.medimage.action").putExtra("message", "{\"groupid\":\"1001\",\"alert\":\"心血管影像交流\\n陈护士:收到\"}");
        new CustomReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        host.settle();
        Activity chat = host.current();
        // The chat screen opened by the push is titled with the first line of the alert.
        assertTrue(Host.texts(chat.getWindow().getDecorView()).contains("心血管影像交流"));
        // the group's uuid comes from its activity log; the member list needs it
        Activity at = tap(R.id.group_at_img);
        RecyclerView members = ((SuperRecyclerView) at.findViewById(R.id.superrecyclerview_at_groupmember)).getRecyclerView();
        until(() -> members.findViewHolderForAdapterPosition(0) != null);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        // Picking a member inserts "@nickname" followed by a trailing space into the input field.
        assertEquals("@陈护士 ", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        send(chat, "请看这张片子");
        // Sending the mention records uchen in the _at array of g1 in the store.
        assertTrue(ShowGroupActivityTest.has(backend.store().find("groups", "groupUuid", "g1"), "_at", "uchen"));
    }

    @Test
    public void aSecondGroupsChatNamesItsOwnMembers() {
        home();
        Activity first = host.start(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("groupId", "1002").putExtra("groupUUID", "g2").putExtra("groupName", "神经影像读片会"));
        until(() -> ((ListView) first.findViewById(R.id.chat_group_list)).getAdapter() != null);
        // The first group's chat is closed before the second one opens, so any member names loaded
        // for g2 must not be used to label g1's messages.
        first.finish();
        host.settle();
        Activity chat = host.start(new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("groupId", "1001").putExtra("groupUUID", "g1").putExtra("groupName", "心血管影像交流"));
        until(() -> ((ListView) chat.findViewById(R.id.chat_group_list)).getAdapter() != null);
        // This message carries no nickname attribute, so the name shown for the sender can only
        // come from g1's member list.
        EMMessage in = EMMessage.createSendMessage(EMMessage.Type.TXT);
        in.setChatType(EMMessage.ChatType.GroupChat);
        in.addBody(new TextMessageBody("收到"));
        in.setReceipt("1001");
        EMChatManager.getInstance().deliverMessage("uchen", in);
        host.settle();
        assertTrue(Host.texts(chat.findViewById(R.id.chat_group_list)).contains("陈护士"));
    }
}
