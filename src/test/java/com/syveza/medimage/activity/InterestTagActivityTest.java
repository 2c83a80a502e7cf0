/*
 * Checks the first-run tag panel reached by launching with the saved log-in of a new user.
 * interestTags waits until the panel's two groups are laid out, and tag taps a child of a group's
 * tag view by index; confirming either saves the choices on the user in the store and opens home,
 * or, with fewer than three tags, shows a toast and stays on the panel.
 */
package com.syveza.medimage.activity;

import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.syveza.medimage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking interest tags on the first run: InterestTagActivity, opened after the log-in of a new install. */
public class InterestTagActivityTest extends AccountAppTest {

    /** Taps a tag of a group of the panel. */
    private void tag(int group, int tag) {
        ListView groups = (ListView) host.current().findViewById(R.id.my_interest_lv);
        // Indexes laid-out children, so the group must be on screen; the tag index counts from 0
        // within its group.
        ViewGroup tags = (ViewGroup) groups.getChildAt(group).findViewById(R.id.interest_item_checked_tagview);
        tags.getChildAt(tag).performClick();
    }

    private void interestTags() {
        saveLogin("13800000003", "test0000", false);
        host.launch();
        on(InterestTagActivity.class);
        // Two child rows means both tag groups are bound, which tag() relies on.
        assertTrue(until(() -> ((ListView) host.current().findViewById(R.id.my_interest_lv)).getChildCount() == 2));
    }

    @Test
    public void theChosenTagsAreKeptAndHomeOpens() {
        interestTags();
        tag(0, 1);
        tag(0, 2);
        tag(1, 1);
        tap(R.id.my_interest_confirm_tv);
        on(HomeActivity.class);
        JsonArray chosen = backend.store().find("users", "uuid", "uzhao").getAsJsonArray("_feedTags");
        // Group 0's tags 1 and 2 and group 1's tag 1 are stored as the ids 2, 3 and 6.
        assertEquals("[\"2\",\"3\",\"6\"]", chosen.toString());
    }

    @Test
    public void fewerThanThreeTagsAreRefused() {
        interestTags();
        tag(0, 1);
        tag(1, 1);
        tap(R.id.my_interest_confirm_tv);
        assertEquals("请至少选择三个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(InterestTagActivity.class, host.current().getClass());
    }
}
