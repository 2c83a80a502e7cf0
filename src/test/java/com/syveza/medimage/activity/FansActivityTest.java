/*
 * Follows a user from their profile, then checks from my centre that the follow list shows that
 * user among the others and that a tapped row opens that row's profile. It then checks that the
 * fans list shows the followers but not the newly followed user. Screens are left with finish()
 * and settle(), so each step starts again from my centre.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.view.refreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Following and followers: my centre's counts open FansActivity. */
public class FansActivityTest extends AppTest {

    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    @Test
    public void theFollowListShowsAFollowMadeOnAProfileAndTheFansListShowsTheFollowers() {
        home();
        // the follow is made on 赵同学's profile
        host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userUUID", "uzhao"));
        // The views are kept so the waits below can poll their text while the profile loads.
        TextView follow = (TextView) host.current().findViewById(R.id.img_other_follow);
        TextView nickname = (TextView) host.current().findViewById(R.id.profile_center_nickname_tv);
        // the profile has come (the profile's feed, which may come first, shows the name too)
        assertTrue(until(() -> "赵同学".equals(nickname.getText().toString())));
        tap(R.id.img_other_follow);
        assertTrue(until(() -> "已关注".equals(follow.getText().toString())));
        // Closes the profile to return home, where the account tab opens my centre.
        host.current().finish();
        host.settle();
        tap(R.id.bottom_navigation_account_layout);

        tap(R.id.center_follow_layout);
        assertTrue(texts().toString(), until(() -> texts().containsAll(List.of("关注", "陈护士", "吴教授", "赵同学"))));
        ListView rows = ((PullToRefreshListView) host.current().findViewById(R.id.other_person_center_lv)).getRefreshableView();
        // The same position, 1, is read and clicked, so the uuid compared below belongs to the
        // clicked row.
        String first = ((UserProfile) rows.getItemAtPosition(1)).getUuid();
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        host.settle();
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals(first, host.current().getIntent().getStringExtra("userUUID"));
        // Two finishes: first the profile, then the follow list, leaving my centre on top.
        host.current().finish();
        host.settle();
        host.current().finish();
        host.settle();

        tap(R.id.center_fans_layout);
        assertTrue(texts().toString(), until(() -> texts().containsAll(List.of("粉丝", "陈护士", "吴教授"))));
        // Following someone does not make them a follower, so the newly followed user is absent
        // from fans.
        assertFalse(texts().contains("赵同学"));
    }
}
