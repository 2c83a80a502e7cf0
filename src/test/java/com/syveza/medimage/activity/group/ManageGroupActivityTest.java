/*
 * Covers the management screen for group g1: editing its description through
 * EditProfileIntroActivity, adding and removing tags through a dialog, changing the icon,
 * dissolving the group, and applying again after a refusal. manage() opens the screen and waits
 * until g1's seeded description is showing, so every later step works on a fully loaded screen.
 * The effects are checked on the store's JsonObject for g1.
 */
package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.EditProfileIntroActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static backend.Store.i;
import static backend.Store.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ManageGroupActivityTest extends AppTest {

    private Activity manage() {
        home();
        Activity m = host.start(new Intent(host.current(), ManageGroupActivity.class).putExtra("groupid", "g1"));
        // Waiting for the seeded description text ensures the group detail has loaded before
        // anything is tapped.
        until(() -> Host.texts(m.getWindow().getDecorView()).contains("心脏与血管影像病例讨论"));
        return m;
    }

    private void addTag(String name) {
        tap(R.id.manage_tv_group_add_label);
        // The tag dialog is the latest AlertDialog shown, and its views are found through its
        // window rather than through the activity.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.getWindow().findViewById(R.id.group_add_label_et)).setText(name);
        d.getWindow().findViewById(R.id.dialog_group_confirm).performClick();
        host.settle();
    }

    @Test
    public void editsIntroTagsAndIconThenDissolvesTheGroup() {
        Activity m = manage();
        // The same object is read again after each step, so these asserts depend on the store
        // editing it in place.
        JsonObject g = backend.store().find("groups", "groupUuid", "g1");
        assertTrue(tap(R.id.group_manage_edit_des_layout) instanceof EditProfileIntroActivity);
        ((EditText) host.current().findViewById(R.id.edit_profile_info_et)).setText("新的简介");
        tap(R.id.edit_profile_info_save_ll);
        assertEquals("新的简介", s(g, "description"));
        assertTrue(Host.texts(m.getWindow().getDecorView()).contains("新的简介"));

        // A single space counts as empty, so the tag is refused with a toast.
        addTag(" ");
        assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
        addTag("冠脉");
        ((android.view.ViewGroup) m.findViewById(R.id.manage_tag_cloud_view)).getChildAt(0).performClick();
        host.settle();
        assertEquals("[{\"tagId\":2,\"tagName\":\"冠脉\"}]", g.get("tags").toString());
        ((android.view.ViewGroup) m.findViewById(R.id.manage_tag_cloud_view)).getChildAt(0).performClick();
        host.settle();
        assertEquals("[]", g.get("tags").toString());

        tap(R.id.manage_group_avatar);
        final GridView grid = (GridView) host.current().findViewById(R.id.group_icon_grid);
        assertTrue(until(() -> grid.getChildCount() == 2));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.settle();
        assertTrue(s(g, "iconUrl").endsWith("/seed-icon-2.jpg"));

        tap(R.id.manage_group_dismiss_group_btn);
        // Dismissing the group deletes g1 from the store and finishes the management screen.
        assertNull(backend.store().find("groups", "groupUuid", "g1"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void aRefusedGroupIsSentForReviewAgain() {
        // With status 3 the screen shows the not-approved text; re-applying sets the status to 2.
        backend.store().find("groups", "groupUuid", "g1").addProperty("status", 3);
        Activity m = manage();
        assertTrue(Host.texts(m.getWindow().getDecorView()).contains("审核未通过"));
        tap(R.id.manage_group_re_apply_btn);
        assertEquals(2, i(backend.store().find("groups", "groupUuid", "g1"), "status"));
    }
}
