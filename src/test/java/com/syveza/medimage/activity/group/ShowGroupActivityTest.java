/*
 * Checks the detail screen of group g2, which ulin has not joined. The cases are: showing its
 * details and members, joining into the chat, muting and unmuting from the chat's more screen,
 * leaving, and being refused when the group is full. show() waits for a seeded member's name and
 * then settles, so the join check has run before any tap. Membership and mute state are read from
 * arrays in the store's group object through has, which GroupChatActivityTest also uses.
 */
package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShowGroupActivityTest extends AppTest {

    /**
     * Returns false when the array is missing, so a group with no such key counts as having nobody
     * in it; matching compares JsonPrimitive string values.
     */
    static boolean has(JsonObject o, String set, String uuid) {
        return o.has(set) && o.getAsJsonArray(set).contains(new JsonPrimitive(uuid));
    }

    private Activity show(String uuid) {
        home();
        Activity show = host.start(new Intent(host.current(), ShowGroupActivity.class).putExtra("groupid", uuid));
        until(() -> Host.texts(show.getWindow().getDecorView()).contains("吴教授"));
        host.settle(); // the join check that follows the detail
        return show;
    }

    @Test
    public void viewsJoinsMutesAndLeavesAGroup() {
        Activity show = show("g2");
        assertTrue(Host.texts(show.getWindow().getDecorView()).containsAll(Arrays.asList("神经影像读片会", "每周一次线上读片", "吴教授")));
        Activity members = tap(R.id.show_group_next);
        assertTrue(members instanceof GroupMemberActivity);
        assertTrue(until(() -> Host.texts(members.getWindow().getDecorView()).contains("吴教授")));
        members.finish();
        host.settle();

        // The bottom button joins the group and opens its chat: ulin is added to _members, and SDK
        // group 1002 carries g2's name.
        Activity chat = tap(R.id.show_group_bottom_btn);
        assertTrue(chat instanceof GroupChatActivity);
        JsonObject g = backend.store().find("groups", "groupUuid", "g2");
        assertTrue(has(g, "_members", "ulin"));
        assertEquals("神经影像读片会", EMGroupManager.getInstance().getGroup("1002").getGroupName());

        Activity again = tap(R.id.chat_group_top_morebtn);
        assertTrue(until(() -> Host.texts(again.getWindow().getDecorView()).contains("退出小组")));
        // The toggle flips the mute state: the first tap adds ulin to _muted and disables SDK
        // notifications for 1002, the second tap undoes that, and the third mutes again before
        // leaving.
        tap(R.id.group_no_alert_toggle_btn);
        assertTrue(has(g, "_muted", "ulin"));
        assertTrue(EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled().contains("1002"));
        tap(R.id.group_no_alert_toggle_btn);
        assertFalse(has(g, "_muted", "ulin"));
        tap(R.id.group_no_alert_toggle_btn);
        // Leaving shows a toast, removes ulin from _members, and finishes both the more screen and
        // the chat.
        tap(R.id.show_group_action_btn);
        assertEquals("您已退出该群", ShadowToast.getTextOfLatestToast());
        assertFalse(has(g, "_members", "ulin"));
        assertTrue(again.isFinishing() && chat.isFinishing());
    }

    @Test
    public void aFullGroupTakesNoOneMore() {
        // With groupSize set to 1, g2's existing membership already fills the group, so the join
        // is refused and _members stays unchanged.
        backend.store().obj("config").addProperty("groupSize", 1);
        show("g2");
        tap(R.id.show_group_bottom_btn);
        assertEquals("小组成员已满", ShadowToast.getTextOfLatestToast());
        assertFalse(has(backend.store().find("groups", "groupUuid", "g2"), "_members", "ulin"));
    }
}
