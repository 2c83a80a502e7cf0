/*
 * Covers MyPeopleActivity in two modes. As the blacklist, it shows uzhao, who is then unblocked
 * from his profile's popup, after which the list is empty. As a user's fans list, it keeps showing
 * them after a profile was opened and a pull-down reload ran. Rows start at position 1 of the
 * refreshable ListView, and each item is a UserProfile.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The people lists of MyPeopleActivity: my blacklist ("myblacklist"), unblocked from a profile, and a user's fans ("TAfans"). */
public class MyPeopleActivityTest extends SettingsAppTest {

    @Test
    public void listsTheBlockedUserWhoIsUnblockedFromTheProfile() {
        settings();
        JsonObject me = backend.store().find("users", "uuid", "ulin");
        JsonArray blocked = new JsonArray();
        blocked.add("uzhao");
        // The block is added to ulin's store record before the list is opened, so it comes back
        // with the list's first request.
        me.add("_blacklist", blocked);
        tap(R.id.setting_myblacklist_txv);
        on(MyPeopleActivity.class);
        assertTrue(shows("赵同学"));
        ListView rows = ((PullToRefreshListView) host.current().findViewById(R.id.mypeople_listview)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        host.settle();
        assertEquals("uzhao", on(ProfileActivity.class).getIntent().getStringExtra("userUUID"));
        tap(R.id.profile_top_morebtn);
        TextView unblock = (TextView) popup().getContentView().findViewById(R.id.btn_pop_action);
        assertEquals("取消屏蔽", unblock.getText().toString());
        unblock.performClick();
        // When the unblock succeeds, the popup button switches back to the block text, and the
        // uzhao entry is gone from ulin's record.
        assertTrue(until(() -> "屏蔽".equals(unblock.getText().toString())));
        assertFalse(me.toString().contains("uzhao"));

        // Closes the popup, the profile and the list to get back to settings, then opens the
        // blacklist again to see its empty-list text.
        popup().dismiss();
        host.current().finish();
        on(MyPeopleActivity.class).finish();
        on(SettingActivity.class);
        tap(R.id.setting_myblacklist_txv);
        assertTrue(shows("您还没有黑名单"));
    }

    @Test
    public void aUsersFansStayListedAfterOneOfTheirProfilesWasOpened() throws Exception {
        home();
        JsonArray follows = new JsonArray();
        follows.add("uchen");
        // Having uzhao follow uchen makes him one of uchen's fans.
        backend.store().find("users", "uuid", "uzhao").add("_follows", follows);
        host.start(new Intent(RuntimeEnvironment.getApplication(), OtherPageActivity.class).putExtra("userUUID", "uchen"));
        host.settle();
        tap(R.id.other_user_fans_lilayout);
        on(MyPeopleActivity.class);
        assertTrue(shows("赵同学"));
        ListView rows = ((PullToRefreshListView) host.current().findViewById(R.id.mypeople_listview)).getRefreshableView();
        int zhao = 1;
        // The fans are not in a fixed order, so the loop steps from position 1 until it reaches
        // the row whose UserProfile is uzhao.
        while (!"uzhao".equals(((UserProfile) rows.getItemAtPosition(zhao)).getUuid())) {
            zhao++;
        }
        rows.performItemClick(rows.getChildAt(zhao), zhao, 0);
        host.settle();
        assertEquals("uzhao", on(ProfileActivity.class).getIntent().getStringExtra("userUUID"));
        host.current().finish();

        // back on uchen's fans, a pull-down loads them again
        ((MyPeopleActivity) on(MyPeopleActivity.class)).onPullDownToRefresh(null);
        awaitRequests();
        host.settle();
        assertTrue(shows("赵同学"));
        assertTrue(shows("林医生"));
    }
}
