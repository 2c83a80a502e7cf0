/*
 * Tests the three tabs of the messages screen. Private chats are read row by row from
 * chat_history_lv. Group join requests are added as notifications of type 13 and answered with
 * each row's buttons. Events are checked through their text, their read marker and their click
 * target. open() goes home, then my centre, then messages, and waits for NotificationActivity.
 * Results are checked both on screen and in the backend store.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import backend.Store;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages screen: NotificationActivity from "my centre", with its notification, event and private message tabs. */
public class NotificationActivityTest extends AppTest {

    private void open() {
        home();
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_notification_layout);
        // Each tap starts the next screen only after a delay, so the test waits until
        // NotificationActivity is in front.
        until(() -> host.current() instanceof NotificationActivity);
    }

    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    /** The texts of each row of the private chats. */
    private List<List<String>> chats() {
        // Reads only the rows that are laid out as children, so a chat that has not been drawn yet
        // is not counted.
        ListView list = (ListView) host.current().findViewById(R.id.chat_history_lv);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Host.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private int dot() {
        return host.current().findViewById(R.id.chat_new_notify_img).getVisibility();
    }

    @Test
    public void aMessageThatArrivesShowsUnreadInTheChatsAndOpensItsChat() {
        open();
        ChatActivityTest.deliver("uchen", "陈护士", "在吗");
        // Waits for one chat row that also holds the unread count 1.
        until(() -> chats().size() == 1 && chats().get(0).contains("1"));
        assertEquals("陈护士", chats().get(0).get(0));
        assertEquals("在吗", chats().get(0).get(1));
        assertEquals(View.VISIBLE, dot());
        ListView list = (ListView) host.current().findViewById(R.id.chat_history_lv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(host.current() instanceof ChatActivity);
        assertTrue(texts().contains("在吗"));
        host.current().finish();
        host.settle();
        assertEquals(3, chats().get(0).size()); // no unread count left
        assertEquals(View.GONE, dot());
    }

    @Test
    public void theChatsListTheNewestFirstUnderThePartnersNames() {
        // ulin's own message to uwu is sent before uchen's message arrives, so uchen's chat is the
        // newer one and must be listed first.
        EMMessage mine = EMMessage.createSendMessage(EMMessage.Type.TXT);
        mine.addBody(new TextMessageBody("周末读片吗"));
        mine.setReceipt("uwu");
        home();
        EMChatManager.getInstance().sendMessage(mine, null);
        host.settle(500);
        ChatActivityTest.deliver("uchen", "陈护士", "在吗");
        tap(R.id.bottom_navigation_account_layout);
        tap(R.id.center_notification_layout);
        // Waits until both rows are there and the older chat, under 吴教授, is second.
        until(() -> chats().size() == 2 && chats().get(1).get(0).equals("吴教授"));
        assertEquals(List.of("陈护士", "在吗"), chats().get(0).subList(0, 2));
        assertEquals(List.of("吴教授", "周末读片吗"), chats().get(1).subList(0, 2));
    }

    /** A request of a user to join ulin's group g1, as the backend notifies the owner. */
    private void request(String from) {
        // Builds a type 13 notice addressed to ulin through "_to", whose "object" names group g1
        // and whose uuid is "req-" followed by the requesting user.
        JsonObject group = new JsonObject();
        group.addProperty("groupUuid", "g1");
        group.addProperty("name", "心血管影像交流");
        JsonObject n = new JsonObject();
        n.addProperty("uuid", "req-" + from);
        n.addProperty("type", 13);
        n.addProperty("sourceUserUuid", from);
        n.addProperty("content", "申请加入小组");
        n.addProperty("time", 1796900000000L);
        n.add("object", group);
        n.addProperty("_to", "ulin");
        backend.store().arr("notifications").add(n);
    }

    /** The pass or refuse button of the request row that names a user. */
    private Button button(String nickname, int id) {
        // Searches the laid-out rows for one whose texts contain the nickname. It throws
        // AssertionError when no visible row matches.
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.notify_recyclerview).findViewById(R.id.ultimate_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).toString().contains(nickname)) {
                return (Button) list.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no request of " + nickname);
    }

    @Test
    public void aJoinRequestIsPassedAndAnotherRefused() {
        request("uzhao");
        request("uwu");
        open();
        button("赵同学", R.id.notify_group_confirm_btn).performClick();
        button("吴教授", R.id.notify_group_refuse_btn).performClick();
        host.settle();
        assertTrue(backend.store().find("groups", "groupUuid", "g1").get("_members").toString().contains("uzhao"));
        // A refused request is saved with ext01 = 3, and uwu gets a new notice of type 15.
        assertEquals(3, Store.i(backend.store().find("notifications", "uuid", "req-uwu"), "ext01"));
        assertEquals(15, Store.i(backend.store().find("notifications", "_to", "uwu"), "type"));
        assertEquals("已通过", button("赵同学", R.id.notify_group_confirm_btn).getText().toString());
        // The confirm button then shows the outcome of each request, passed or refused.
        assertEquals("已拒绝", button("吴教授", R.id.notify_group_confirm_btn).getText().toString());
    }

    @Test
    public void aRefusedRequestStaysRefusedWhenItsGreyButtonIsTapped() {
        request("uzhao");
        open();
        button("赵同学", R.id.notify_group_refuse_btn).performClick();
        host.settle();
        // Tapping the confirm button of a request that was already refused must not add uzhao to
        // the group, and the request stays refused.
        button("赵同学", R.id.notify_group_confirm_btn).performClick();
        host.settle();
        assertFalse(backend.store().find("groups", "groupUuid", "g1").get("_members").toString().contains("uzhao"));
        assertEquals(3, Store.i(backend.store().find("notifications", "uuid", "req-uzhao"), "ext01"));
        assertEquals("已拒绝", button("赵同学", R.id.notify_group_confirm_btn).getText().toString());
    }

    @Test
    public void theEventsOfTheFollowedShowAndTheirCountIsCleared() {
        open();
        assertTrue(texts().contains("陈护士 评论了 吴教授 :学习了"));
        // Opening the messages screen marks the events as read by setting ulin's "_eventRead"
        // field.
        assertTrue(Store.s(backend.store().find("users", "uuid", "ulin"), "_eventRead") != null);
    }

    @Test
    public void underAHeaderAnEventRowOpensItsOwnPost() {
        open();
        UltimateRecyclerView events = (UltimateRecyclerView) host.current().findViewById(R.id.dynamic_recyclerview);
        // A header adds one row before the events, so adapter position 1 holds the first event,
        // and it must still open feed f1.
        events.setNormalHeader(new View(host.current()));
        events.mRecyclerView.getAdapter().notifyDataSetChanged();
        host.settle();
        events.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.event_item_layout).performClick();
        // The test reads the intent of the next activity to start, without running that activity,
        // to check its target and its feeduuid extra.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f1", detail.getStringExtra("feeduuid"));
    }

    @Test
    public void noEventsShowTheInvitationToVerify() {
        // With the first event removed, the events list is empty, and the screen shows the
        // invitation to get verified instead.
        backend.store().arr("events").remove(0);
        open();
        assertTrue(texts().contains("完成认证后可以看到更多动态"));
    }
}
