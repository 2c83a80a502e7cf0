/*
 * Checks where promotion content leads. Banner records are added straight to the backend's store
 * under a _place, and the app is started at home with the picture-guide flag already set. Each tap
 * (on a home banner, a promotion list row, the landing dialog or the promotion's web page) is
 * followed by a check of the screen on top and its intent extra. opens() finishes each checked
 * screen, so the next tap starts from the screen that launched it.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.fragment.PicFragment;
import com.syveza.medimage.mysharepreference.MySharePreference;
import com.syveza.medimage.view.advertpager.ConvenientBanner;
import com.syveza.medimage.view.bottomsheet.CommonShareBottomSheet;
import com.syveza.medimage.view.dialog.DialogFragmentLanding;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Banners and promotions: a banner's "kind-id" action, the landing dialog, the full-screen promotion and its web page. */
public class AllActiveActivityTest extends AppTest {

    /**
     * The id is 100 plus the current banner count, so each added banner gets a new id: with 3
     * stored banners the next is 103, then 104. Image and size are the same for all of them.
     */
    private void banner(String place, String action) {
        JsonObject b = new JsonObject();
        b.addProperty("id", backend.store().all("banners").size() + 100);
        b.addProperty("_place", place);
        b.addProperty("action", action);
        b.addProperty("imageUrl", backend.base() + "/seed-b-1.jpg");
        b.addProperty("width", 300);
        b.addProperty("height", 400);
        backend.store().arr("banners").add(b);
    }

    /**
     * PicFragment.SKIP_GUIDE_PIC is stored as true before home() runs, so the home page starts
     * with that flag already set.
     */
    private void homeAfterTheGuide() {
        MySharePreference.putBoolean(RuntimeEnvironment.getApplication(), PicFragment.SKIP_GUIDE_PIC, true);
        home();
    }

    /** The screen that an action opened, closed again after the check. */
    private void opens(String action, String screen, String extra) {
        Activity opened = host.current();
        // The action string is the assertion message, so a failure names the banner kind that went
        // wrong.
        assertEquals(action, screen, opened.getClass().getSimpleName());
        if (extra != null) {
            assertTrue(action, opened.getIntent().getStringExtra(extra).startsWith(action.substring(action.indexOf('-') + 1)));
        }
        // Finishing and settling brings back the screen that started this one before the next tap.
        opened.finish();
        host.settle();
    }

    @Test
    public void eachKindOfBannerActionOpensItsScreenWithItsId() {
        String[][] kinds = {{"topic-t1", "ArticleDetailActivity", "topicId"}, {"weburl-http://act.example/week.htm", "ActWebActivity", "weburl"},
                {"feed-f2", "FeedDetailActivity", "feeduuid"}, {"subject-sf1", "SubjectDetailActivity", "feedUuid"},
                {"group-g1", "ShowGroupActivity", "groupid"}, {"profile-uwu", "ProfileActivity", "userUUID"},
                {"tag-2", "TagActivity", "tagId"}, {"medTest-m1", "MedicalExamDetailActivity", "medicalId"},
                {"goods-gd1", "GoodsDetailActivity", "goodsid"}, {"dice-1", "LotteryNewActivity", null}};
        // Only the kinds from index 2 on are added here. The list walk below asserts every kind at
        // its own position, so the store must already hold banners for the first two kinds.
        for (int i = 2; i < kinds.length; i++) {
            banner("home", kinds[i][0]);
        }
        homeAfterTheGuide();
        // the home page's own banner (ArticleBannerHolder): a tap on the page it shows
        ConvenientBanner banner = (ConvenientBanner) host.current().findViewById(R.id.specialty_banner);
        // Stopping the auto-turn keeps the page read from getCurrentItem the same as the page that
        // gets clicked.
        banner.stopTurning();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The item number is taken modulo the ten kinds, so a looping pager's large item number
        // still maps to one kind, e.g. item 13 maps to kinds[3].
        String[] shown = kinds[pager.getCurrentItem() % kinds.length];
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the child whose left edge equals the pager's scroll position is the page in
            // view, so only that page is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        host.settle();
        opens(shown[0], shown[1], shown[2]);

        // This link opens the full promotion list, whose rows are then tried one by one in the
        // order of kinds.
        tap(R.id.specialty_active_all_text);
        assertEquals(AllActiveActivity.class, host.current().getClass());
        for (String[] kind : kinds) {
            RecyclerView list = ((UltimateRecyclerView) host.current().findViewById(R.id.active_list)).mRecyclerView;
            // indexOf compares the inner arrays by identity, so at is this kind's own position in
            // kinds.
            int at = java.util.Arrays.asList(kinds).indexOf(kind);
            list.scrollToPosition(at);
            // A short settle lets the scrolled row be laid out before its view holder is asked
            // for.
            host.settle(300);
            list.findViewHolderForAdapterPosition(at).itemView.performClick();
            host.settle();
            opens(kind[0], kind[1], kind[2]);
        }
    }

    @Test
    public void theLandingDialogGoesPageByPageAndItsImageOpensWhatItNames() {
        banner("landing", "profile-uwu");
        homeAfterTheGuide();
        until(() -> HomeActivityTest.shown(host.current(), DialogFragmentLanding.class) != null);
        DialogFragmentLanding landing = HomeActivityTest.shown(host.current(), DialogFragmentLanding.class);
        // On page 1 of 2 the dismiss view moves to the next page instead of closing, so the dialog
        // must still be showing afterwards.
        landing.getView().findViewById(R.id.landing_fragment_dimiss_view).performClick(); // page 1 of 2: next
        host.settle();
        assertTrue(landing.getDialog().isShowing());
        // The second page is found by the tag that a FragmentPagerAdapter gives its pages,
        // android:switcher:<pager id>:<position>, here position 1.
        landing.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pop_landing_viewpager_fuck + ":1")
                .getView().findViewById(R.id.landing_fragment_img).performClick();
        host.settle();
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("uwu", host.current().getIntent().getStringExtra("userUUID"));
    }

    @Test
    public void theFullScreenPromotionOpensItsPageWhoseBridgeSharesAndGoesHome() throws Exception {
        // Launching with a saved login goes through the app's normal start, where the full-screen
        // promotion screen is expected before home.
        saveLogin("13800000001", "test1234", true);
        host.launch();
        until(() -> host.current() instanceof InviteActiveActivity);
        assertTrue(com.syveza.medimage.Host.texts(host.current().getWindow().getDecorView()).contains("新版上线"));
        tap(R.id.active_btn);
        Activity web = host.current();
        assertEquals(ActWebActivity.class, web.getClass());
        // The URL carries the signed-in user's uuid and a changing timestamp, so only the prefix
        // is compared.
        assertTrue(web.getIntent().getStringExtra("weburl").startsWith("http://act.example/launch.htm?uuid=ulin&timestamp="));

        // what the page's WebViewJavascriptBridge.callHandler(name, data) sends
        Object bridge = Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getJavascriptInterface("WVJBInterface");
        // The object the WebView registered under WVJBInterface is called by reflection through
        // notice, which takes one JSON string with handlerName, data and callbackId.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.invoke(bridge, "{\"handlerName\":\"shareShow\",\"data\":{\"wxTimelineTitle\":\"新版上线\",\"wxTimelineDesc\":\"来读片\","
                + "\"wxUrl\":\"http://act.example/launch.htm\",\"wxTimelineImage\":\"http://act.example/a.png\"},\"callbackId\":\"cb_1\"}");
        host.settle();
        // Choosing the WeChat friends entry in the share sheet records a share whose title is the
        // data's wxTimelineTitle.
        HomeActivityTest.shown(web, CommonShareBottomSheet.class).getDialog().findViewById(R.id.share_wechatfriend_layout).performClick();
        host.settle();
        assertEquals("新版上线", ShareSDK.getShares(Wechat.NAME).get(0).getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // popBack must finish the web page and leave home on top.
        notice.invoke(bridge, "{\"handlerName\":\"popBack\",\"data\":{},\"callbackId\":\"cb_2\"}");
        until(() -> host.current() instanceof HomeActivity);
        assertTrue(web.isFinishing());
    }
}
