package com.syveza.medimage.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syveza.medimage.R;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My blacklist (MyPeopleActivity "myblacklist"): who is blocked, unblocked from their profile. */
public class MyPeopleActivityTest extends SettingsAppTest {

    @Test
    public void listsTheBlockedUserWhoIsUnblockedFromTheProfile() {
        settings();
        JsonObject me = backend.store().find("users", "uuid", "ulin");
        JsonArray blocked = new JsonArray();
        blocked.add("uzhao");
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
        assertTrue(until(() -> "屏蔽".equals(unblock.getText().toString())));
        assertFalse(me.toString().contains("uzhao"));

        popup().dismiss();
        host.current().finish();
        on(MyPeopleActivity.class).finish();
        on(SettingActivity.class);
        tap(R.id.setting_myblacklist_txv);
        assertTrue(shows("您还没有黑名单"));
    }
}
