/*
 * Walks the account tab of the home screen against the test backend. It checks what the tab shows,
 * where each entry leads, that the notification count is cleared, and that the first-run guide
 * survives a recreate. centre opens the tab and waits for the banner text; texts reads every text
 * under the current screen's window.
 */
package com.syveza.medimage.fragment;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ActWebActivity;
import com.syveza.medimage.activity.InviteActivity;
import com.syveza.medimage.activity.MineActivity;
import com.syveza.medimage.activity.NotificationActivity;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.PointsActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SettingActivity;
import com.syveza.medimage.activity.WebActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my centre" tab: HomeActivity's third tab, MyCenterFragment. */
public class MyCenterFragmentTest extends AppTest {

    private List<String> texts() {
        return Host.texts(host.current().getWindow().getDecorView());
    }

    private void centre() {
        home();
        tap(R.id.bottom_navigation_account_layout);
        // The banner text marks the tab as loaded; the later assertions read the screen only after
        // it appears.
        until(() -> texts().contains("积分可兑换听诊器"));
    }

    @Test
    public void theCentreShowsTheUserTheBannerAndTheNotificationCountWhichOpeningTheNotificationsClears() {
        centre();
        List<String> shown = texts();
        assertTrue(shown.toString(), shown.contains("林医生") && shown.contains("积分可兑换听诊器") && shown.contains("CT"));
        TextView count = host.current().findViewById(R.id.account_msg_count_text);
        // The unread count arrives after the page, so the test waits for it instead of reading it
        // at once.
        assertTrue(until(() -> "2".equals(count.getText().toString())));
        tap(R.id.center_notification_layout);
        assertEquals(NotificationActivity.class, host.current().getClass());
        // Opening the notifications marks them read on the backend's user record, in its _notiRead
        // field.
        assertTrue(until(() -> Store.s(backend.store().find("users", "uuid", "ulin"), "_notiRead") != null));
        shadowOf(host.current()).clickMenuItem(android.R.id.home);
        // Back on the centre, the count's view is hidden once the read state is picked up.
        assertTrue(until(() -> count.getVisibility() == View.GONE));
        // the invite link opens the page that the centre's page names
        tap(R.id.center_invite_layout);
        assertEquals("http://share.example/invite/index.htm", host.current().getIntent().getStringExtra("weburl"));
    }

    @Test
    public void eachLinkOpensItsScreenAndTheInviteLinkOpensTheInviteScreenWhenThereIsNoInvitePage() {
        // With an empty invite page, the invite link falls back to InviteActivity.
        backend.store().obj("config").addProperty("inviteUrl", "");
        centre();
        // links and screens are parallel: the link at index i must open the screen at the same
        // index, so both arrays keep one order and one length.
        int[] links = {R.id.center_person_layout, R.id.center_mine_layout, R.id.center_points_layout, R.id.center_invite_layout,
                R.id.center_setting_layout, R.id.my_center_edit_layout,
                R.id.center_tips_layout};
        Class<?>[] screens = {ProfileActivity.class, MineActivity.class, PointsActivity.class, InviteActivity.class,
                SettingActivity.class, PersonInfoSetActivity.class, WebActivity.class};
        for (int i = 0; i < links.length; i++) {
            tap(links[i]);
            assertEquals(screens[i], host.current().getClass());
            // Closing each opened screen and settling returns to the centre before the next tap.
            host.current().finish();
            host.settle(500);
        }
    }

    @Test
    public void turningTheScreenBeforeTheFirstRunGuideShowsShowsItOnTheNewScreen() {
        Activity home = home();
        home.findViewById(R.id.bottom_navigation_account_layout).performClick();
        ((AppCompatActivity) home).getSupportFragmentManager().executePendingTransactions(); // the guide is due 300 ms on
        // The recreate comes before the guide's delay runs out, so the new activity must show the
        // guide.
        home.recreate();
        host.settle();
        assertTrue(texts().contains("点击这里查看和编辑个人资料"));
    }
}
