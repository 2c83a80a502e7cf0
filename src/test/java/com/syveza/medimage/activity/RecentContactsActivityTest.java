/*
 * Checks RecentContactsActivity as it is reached from two places: sharing a group into a chat and
 * the @ button of a comment. The chat list is built by delivering messages through
 * ChatActivityTest.deliver. The tests read the contact rows by their texts and then check what the
 * pick produced: a card message in the chat, or a mention in the comment box.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.group.ShowGroupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking a recent contact: RecentContactsActivity, to share into a chat or to mention in a comment. */
public class RecentContactsActivityTest extends AppTest {

    /**
     * Looks the list up again on each call, since the current activity changes during a test.
     */
    private RecyclerView contacts() {
        return (RecyclerView) host.current().findViewById(R.id.recent_contacts_rv);
    }

    /**
     * Flattens the texts of every row now laid out, so the count and order match what the user
     * sees.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < contacts().getChildCount(); i++) {
            names.addAll(Host.texts(contacts().getChildAt(i)));
        }
        return names;
    }

    @Test
    public void aGroupIsSharedToARecentContactsChatAsACard() {
        home();
        // Delivering a message from uchen makes him the one recent contact.
        ChatActivityTest.deliver("uchen", "陈护士", "在吗");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShowGroupActivity.class).putExtra("groupid", "g2"));
        host.settle();
        tap(R.id.show_group_invite_friend_layout);
        // The share dialog's to-chat option leads to the contact picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tochat_layout).performClick();
        until(() -> host.current() instanceof RecentContactsActivity && names().size() == 1);
        assertEquals(List.of("陈护士"), names());
        contacts().getChildAt(0).performClick();
        until(() -> host.current() instanceof ChatActivity);
        // Index 0 is the delivered "在吗", so index 1 is the shared card.
        EMMessage card = ChatActivityTest.messages("uchen").get(1);
        // The card carries the group as "group-g2", and its send must have succeeded.
        assertEquals("group-g2", card.getStringAttribute("shareuuid", null));
        assertEquals(EMMessage.Status.SUCCESS, card.status);
        assertTrue(Host.texts(host.current().getWindow().getDecorView()).contains("神经影像读片会"));
        ((ListView) host.current().findViewById(R.id.list)).getChildAt(1).findViewById(R.id.chat_row_card).performClick();
        host.settle();
        assertTrue(host.current() instanceof ShowGroupActivity);
        assertEquals("g2", host.current().getIntent().getStringExtra("groupid"));
    }

    @Test
    public void theLatestChatComesFirstAndAPickIsMentioned() {
        home();
        ChatActivityTest.deliver("uchen", "陈护士", "在吗");
        // The pause keeps wu's message later than chen's, so the newest-first order is fixed: 吴教授
        // then 陈护士.
        host.settle(500);
        ChatActivityTest.deliver("uwu", "吴教授", "早");
        host.start(new Intent(RuntimeEnvironment.getApplication(), ResponseActivity.class).putExtra("feedUuid", "f1"));
        host.settle();
        tap(R.id.response_at_img);
        until(() -> host.current() instanceof RecentContactsActivity && names().size() == 2);
        assertEquals(List.of("吴教授", "陈护士"), names());
        contacts().getChildAt(0).performClick();
        host.settle();
        assertTrue(host.current() instanceof ResponseActivity);
        // The pick is inserted as "@" plus the nickname plus a trailing space.
        assertEquals("@吴教授 ", ((EditText) host.current().findViewById(R.id.response_comment_edt)).getText().toString());
    }
}
