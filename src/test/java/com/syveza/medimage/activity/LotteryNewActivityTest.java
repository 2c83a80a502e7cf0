/*
 * Tests the points lottery wheel against the in-memory backend, reading the seed user ulin's
 * "_point" before and after each step. notice() finds the dialog fragment that is showing, and
 * turn() taps start, lets time pass and returns that dialog's simple class name. Because of this,
 * the tests tell outcomes apart by the names RuleAlert, ResultAlert, LotteryAgainAlert and
 * LimitAlert. The first test traces the drawn prize to its sector image and to the share reward.
 * The second keeps the prize dialog across recreation. The third covers too few points, a used-up
 * daily limit and the older LotteryActivity.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static backend.Store.i;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lottery wheel that a "dice" banner opens: a turn costs points, the prize is paid, a share earns more. */
public class LotteryNewActivityTest extends AppTest {

    /**
     * Returns the live store object, so points the app changes show up here, and values the test
     * writes reach the backend.
     */
    private JsonObject me() {
        return backend.store().find("users", "uuid", "ulin");
    }

    /** The notice that the wheel shows on top (the activity's own DialogFragments), or null. */
    private DialogFragment notice() {
        // When more than one dialog is showing, the loop keeps the last one in fragment-manager
        // order. It returns null when none is showing, so turn() then fails with a
        // NullPointerException.
        DialogFragment shown = null;
        for (Fragment f : host.current().getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    private String turn() {
        tap(R.id.start_btn);
        // Lets 5000 ms of posted work run before the notice is read, so the result dialog is
        // showing by then.
        host.settle(5000);
        return notice().getClass().getSimpleName();
    }

    @Test
    public void aTurnCostsPointsPaysThePrizeAndASharePaysMore() {
        home();
        // as the "dice" banner opens it (AllActiveActivityTest taps one)
        host.start(new Intent(RuntimeEnvironment.getApplication(), LotteryNewActivity.class));
        // the first visit shows the rules
        assertEquals("RuleAlert", notice().getClass().getSimpleName());
        notice().getView().findViewById(R.id.lottery_rule_img).performClick();
        host.settle();

        assertEquals("ResultAlert", turn());
        // 120 and 5 for today's log-in, less the 20 a turn costs, and the prize drawn
        int won = i(me(), "_point") - 105;
        int sector = -1;
        // Picks the sector of the prize whose point value equals won. If two prizes share that
        // value, the last one wins. If none matches, sector stays -1 and images[-1] throws.
        for (JsonObject prize : backend.store().all("prizes")) {
            sector = i(prize, "point") == won ? i(prize, "sector") : sector;
        }
        // The array is indexed by sector 0 to 4, in the same order as the drawables prize_0 to
        // prize_4.
        int[] images = {R.drawable.prize_0, R.drawable.prize_1, R.drawable.prize_2, R.drawable.prize_3, R.drawable.prize_4};
        ImageView image = (ImageView) notice().getView().findViewById(R.id.lottery_prize_img);
        assertEquals(images[sector], shadowOf(image.getDrawable()).getCreatedFromResId());

        notice().getView().findViewById(R.id.lottery_dialog_share_btn).performClick();
        host.settle();
        CommonShareBottomSheet sheet = HomeActivityTest.shown(host.current(), CommonShareBottomSheet.class);
        sheet.getDialog().findViewById(R.id.share_wechatfriend_layout).performClick();
        host.settle();
        // Only the most recent WeChat share is checked, so shares from earlier tests in the list
        // do not matter.
        java.util.List<Platform.ShareParams> shares = ShareSDK.getShares(Wechat.NAME);
        assertEquals("http://points-app.example/prize/ulin/share.htm", shares.get(shares.size() - 1).getUrl());
        // Before the share the balance was 105 + won, so 110 + won means the WeChat share added 5
        // points.
        assertEquals(110 + won, i(me(), "_point"));
    }

    @Test
    public void turningTheScreenKeepsThePrizeDialogWithItsImage() {
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LotteryNewActivity.class));
        // Closes the rules notice from the first visit so that the turn starts with no notice
        // showing.
        notice().dismiss();
        assertEquals("ResultAlert", turn());
        int image = shadowOf(((ImageView) notice().getView().findViewById(R.id.lottery_prize_img)).getDrawable()).getCreatedFromResId();

        // Recreating the activity stands in for turning the screen; the restored ResultAlert must
        // show the same prize drawable.
        host.current().recreate();
        host.settle();
        assertEquals("ResultAlert", notice().getClass().getSimpleName());
        assertEquals(image, shadowOf(((ImageView) notice().getView().findViewById(R.id.lottery_prize_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tooFewPointsAndTodaysTurnsUsedUpHaveTheirNoticesAndTheOldWheelChecksItsPrice() {
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), LotteryNewActivity.class));
        notice().dismiss();
        // Ten points is less than the 20 a turn costs, so the wheel answers with
        // LotteryAgainAlert.
        me().addProperty("_point", 10);
        assertEquals("LotteryAgainAlert", turn());
        notice().dismiss();
        backend.store().obj("config").addProperty("lotteryDaily", 0);
        assertEquals("LimitAlert", turn());
        assertEquals(10, i(me(), "_point"));

        // the older wheel (G /point/dice.json) shows my points and wants 25 a turn
        Activity old = host.start(new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class));
        host.settle();
        assertEquals("10", ((TextView) old.findViewById(R.id.lottery_top_point_count_tv)).getText().toString());
        tap(R.id.start_btn);
        // The old wheel refuses the turn on the spot, because 10 points is less than its price of
        // 25.
        assertEquals("sorry，您的积分不足！", ShadowToast.getTextOfLatestToast());
    }
}
