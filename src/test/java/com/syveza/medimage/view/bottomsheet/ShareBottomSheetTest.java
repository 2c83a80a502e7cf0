/*
 * Covers the share sheet opened from a post's detail screen. sheet(uuid) goes home, loads user
 * ulin's store record into me, opens the post, taps its more button and returns the
 * ShareBottomSheet among the activity's fragments. The tests cover WeChat and Weibo shares, each
 * adding 5 to _point. They check that a Weibo page load error after the sheet closes yields only a
 * toast. They also share to a recent chat contact or a group, read back from the conversation
 * messages through cards().
 */
package com.syveza.medimage.view.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import backend.Store;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ChatActivity;
import com.syveza.medimage.activity.ChatActivityTest;
import com.syveza.medimage.activity.RecentContactsActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.activity.FeedDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a post from its detail screen: to WeChat, Moments or Weibo, which earns points, to a chat or a group. */
public class ShareBottomSheetTest extends AppTest {
    /**
     * The store record for ulin; _point is read from it before and after a share, and the second
     * read must show the added points.
     */
    private JsonObject me;

    @Before
    public void frames() {
        // Frames are paused before every test, so Choreographer callbacks run only as the clock is
        // advanced.
        ShadowChoreographer.setPaused(true);
    }

    /** Opens a post's share sheet from its detail screen. */
    private DialogFragment sheet(String feedUuid) {
        home();
        me = backend.store().find("users", "uuid", "ulin");
        FeedDetailActivityTest.open(host, feedUuid);
        tap(R.id.iv_mainpage_item_more);
        return sheet();
    }

    private DialogFragment sheet() {
        // Searches all fragments instead of taking the first. It returns null when no sheet is
        // present, and a caller's getDialog then throws NullPointerException.
        for (Fragment f : ((AppCompatActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareBottomSheet) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aPostSharedToWeChatEarnsPoints() {
        DialogFragment sheet = sheet("f1");
        // Points are read after the sheet opens and before the tap, so only the share itself
        // accounts for the + 5.
        int points = Store.i(me, "_point");
        sheet.getDialog().findViewById(R.id.share_wechatfriend_layout).performClick();
        host.settle();
        // The shared URL is built from the post uuid, f1 giving /feed/f1.htm.
        assertEquals("http://share.example/feed/f1.htm", ShareSDK.getShares(Wechat.NAME).get(0).getUrl());
        assertEquals(points + 5, Store.i(me, "_point"));
    }

    @Test
    public void aTagPageSharedToWeiboEarnsPoints() {
        home();
        me = backend.store().find("users", "uuid", "ulin");
        // Clicking the first tag in the detail page's tag view opens that tag's page. Its share
        // button opens the sheet, and the Weibo text must carry the tag page link.
        Activity detail = FeedDetailActivityTest.open(host, "f1");
        ((ViewGroup) detail.findViewById(R.id.detail_page_tagview)).getChildAt(0).performClick();
        host.settle();
        // Read after the tag page opened, so only the Weibo share counts toward the + 5.
        int points = Store.i(me, "_point");
        tap(R.id.tag_share_tv);
        sheet().getDialog().findViewById(R.id.share_sina_layout).performClick();
        host.settle();
        assertTrue(ShareSDK.getShares(SinaWeibo.NAME).get(0).getText().contains("http://share.example/tag/1/share.htm"));
        assertEquals(points + 5, Store.i(me, "_point"));
    }

    @Test
    public void aPostPageThatFailsToLoadAfterTheWeiboSheetClosedIsOnlyToldOf() {
        sheet("f1").getDialog().findViewById(R.id.share_sina_layout).performClick();
        host.settle();
        // Scans the shown dialogs for one whose window holds webview_share_pic. The ternary keeps
        // the first match while the rest are still iterated.
        WebView page = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the page's host, under the progress dialog
            page = page != null ? page : shown.getWindow().findViewById(R.id.webview_share_pic);
        }
        // The proxy answers every WebResourceRequest method with false, so isForMainFrame reports
        // false and the error counts as a subframe's.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false); // a subframe's
        // The error argument is null, so the client's handling must not depend on it for the toast
        // to appear.
        shadowOf(page).getWebViewClient().onReceivedError(page, request, null);
        assertEquals("生成图片失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    /** The shared cards in the conversation with a user or a group. */
    private static List<String> cards(String with) {
        List<String> shared = new ArrayList<>();
        // Each message in the conversation gives its shareuuid attribute, or an empty string when
        // it has none, in the order getAllMessages lists them.
        for (EMMessage m : EMChatManager.getInstance().getConversationByType(with, null).getAllMessages()) {
            shared.add(m.getStringAttribute("shareuuid", ""));
        }
        return shared;
    }

    @Test
    public void aPostSharedToAChatIsSentToTheContactPicked() {
        DialogFragment sheet = sheet("f1");
        // Receiving a message from uchen makes them a recent contact. That message also becomes
        // the first, card-less entry in their conversation.
        ChatActivityTest.deliver("uchen", "陈护士", "在吗"); // the recent contacts are the chat partners
        sheet.getDialog().findViewById(R.id.share_tochat_layout).performClick();
        // Waits until the contacts screen is on top and its list shows exactly one row.
        until(() -> host.current() instanceof RecentContactsActivity
                && ((RecyclerView) host.current().findViewById(R.id.recent_contacts_rv)).getChildCount() == 1);
        ((RecyclerView) host.current().findViewById(R.id.recent_contacts_rv)).getChildAt(0).performClick(); // 陈护士
        host.settle();
        assertEquals(ChatActivity.class, host.current().getClass());
        tap(R.id.chat_case_sendtv);
        // The received text has no shareuuid, hence "", and is followed by the sent card whose
        // shareuuid is feed-f1.
        assertEquals(Arrays.asList("", "feed-f1"), cards("uchen"));
    }

    @Test
    public void aPostSharedToAGroupIsSentToTheGroupPicked() {
        sheet("f1").getDialog().findViewById(R.id.share_togroup_layout).performClick();
        host.settle();
        assertEquals(MyGroupActivity.class, host.current().getClass());
        ListView groups = (ListView) host.current().findViewById(R.id.mygroup_act_lv);
        // Clicks the first row as position 0 with id 0.
        groups.performItemClick(groups.getChildAt(0), 0, 0); // 心血管影像交流
        host.settle();
        assertEquals(GroupChatActivity.class, host.current().getClass());
        tap(R.id.chat_case_sendtv);
        // The group conversation is keyed by group id 1001 and holds just the shared card.
        assertEquals(Arrays.asList("feed-f1"), cards("1001"));
    }
}
