/*
 * Drives group creation through the UI, then checks the results in the backend store and in the
 * chat SDK's EMGroupManager. The full path starts on the groups tab, passes the intro screen and
 * the step screen, picks the second seeded icon, fills the fields through fill and commits. The
 * other tests start the screens with an Intent to check the refusals for an empty name, a taken
 * name and a used-up quota. Every test calls home() first, so later steps can rely on the home
 * screen being up.
 */
package com.syveza.medimage.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.fragment.group.GroupListFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static backend.Store.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CreateGroupActivityTest extends AppTest {

    /**
     * Sets the given name plus a fixed intro and two space-separated tags; the views are looked up
     * on the step activity, so it must already be showing.
     */
    private void fill(Activity step, String name) {
        ((EditText) step.findViewById(R.id.create_group_name_edt)).setText(name);
        ((EditText) step.findViewById(R.id.create_group_intro_edt)).setText("骨与关节");
        ((EditText) step.findViewById(R.id.create_group_tags_edt)).setText("骨科 CT");
    }

    @Test
    public void createsAGroupWithIconAndTags() {
        home();
        GroupListFragmentTest.groupsTab(host);
        Activity create = tap(R.id.group_list_create_tv);
        assertTrue(Host.texts(create.getWindow().getDecorView()).contains("每位用户可创建1个小组，认证用户可创建3个"));
        Activity step = tap(R.id.start_to_create_group_btn);
        tap(R.id.create_group_icon_layout);
        final GridView grid = (GridView) host.current().findViewById(R.id.group_icon_grid);
        // The icon grid fills asynchronously, so the test waits until both seeded icons are laid
        // out before clicking position 1, the second icon.
        assertTrue(until(() -> grid.getChildCount() == 2));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.settle();
        fill(step, "骨科影像");
        tap(R.id.create_group_commit_btn);

        JsonObject g = backend.store().find("groups", "name", "骨科影像");
        assertEquals("ulin", s(g, "ownerUuid"));
        assertEquals("骨与关节", s(g, "description"));
        assertTrue(s(g, "iconUrl").endsWith("/seed-icon-2.jpg"));
        // The tag text "骨科 CT" is split at the space into two tags, numbered 1 and 2 in the order
        // they were typed.
        assertEquals("[{\"tagId\":1,\"tagName\":\"骨科\"},{\"tagId\":2,\"tagName\":\"CT\"}]", g.get("tags").toString());
        // The group is also created in the chat SDK, under the groupid the store recorded for it.
        assertEquals("骨科影像", EMGroupManager.getInstance().getGroup(s(g, "groupid")).getGroupName());
        // A successful commit closes the step screen and also the intro screen that opened it.
        assertTrue(step.isFinishing() && create.isFinishing());
        Activity mine = tap(R.id.group_list_mine_layout);
        assertTrue(until(() -> Host.texts(mine.getWindow().getDecorView()).contains("骨科影像")));
    }

    @Test
    public void aGroupNeedsAFreeName() {
        home();
        Activity step = host.start(new Intent(host.current(), CreateGroupActivity1.class));
        tap(R.id.create_group_commit_btn);
        // Nothing has been filled in yet, so the first commit is stopped by the missing-name
        // check.
        assertEquals("请填写小组名称", ShadowToast.getTextOfLatestToast());
        fill(step, "神经影像读片会");
        tap(R.id.create_group_commit_btn);
        assertEquals("该小组名称已存在", ShadowToast.getTextOfLatestToast());
        // The taken name is refused and no group is added, so the store still holds only its two
        // seeded groups.
        assertEquals(2, backend.store().all("groups").size());
    }

    @Test
    public void noGroupLeftToCreate() {
        backend.store().obj("groupConfig").addProperty("authcount", 1); // ulin, verified, owns g1 already
        home();
        Activity create = host.start(new Intent(host.current(), CreateGroupActivity.class));
        // Waits until the quota text shows the authcount set above; the result of until is not
        // asserted here.
        until(() -> Host.texts(create.getWindow().getDecorView()).contains("每位用户可创建1个小组，认证用户可创建1个"));
        tap(R.id.start_to_create_group_btn);
        assertEquals("您已不能再创建小组了", ShadowToast.getTextOfLatestToast());
        // After the refusal the user stays on the intro screen, and the step screen is never
        // opened.
        assertTrue(host.current() instanceof CreateGroupActivity);
    }
}
