/*
 * Drives the home feed of the returning user through the host and checks it against the backend
 * store. homeSkippingTheGuide opens home and taps the guide's skip button; list, items and row
 * reach the feed's RecyclerView and its adapter data, and tapIn finds an item by refId, scrolls to
 * it, clicks a child and fetches the row again. find and shown are static helpers other tests also
 * call, searching a view tree by exact text and the support fragments by type. The tests cover
 * paging and pull-to-refresh, the new-post count on restart, likes, favourites and follows, and
 * votes, ads, the item sheet and notices.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.fragment.PicFragment;
import com.syveza.medimage.fragment.TutsPlusBottomSheetDialogFragment;
import com.syveza.medimage.mysharepreference.MySharePreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed (HomeActivity's first tab: PicFragment with MajorMultiItemAdapter) of the returning seed user. */
public class HomeActivityTest extends AppTest {

    /** Home once its feed is there, with the first-run guide skipped as a user does ("跳过"). */
    private Activity homeSkippingTheGuide() {
        home();
        // Waits for the list, its first items and the guide's skip button together, since the
        // guide shows over a loaded feed.
        until(() -> list() != null && items().size() > 0
                && find(host.current().getWindow().getDecorView(), "跳过") != null);
        find(host.current().getWindow().getDecorView(), "跳过").performClick();
        // 500 ms lets the guide's dismissal finish before the feed is used.
        host.settle(500);
        return host.current();
    }

    /**
     * Depth-first in child order: the view itself is checked before its children, and the first
     * TextView (or subclass such as a Button) whose whole text equals text is returned, else null.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also guards the cast, so a view that is not a ViewGroup ends the
        // search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment of a kind that a screen shows (a dialog or a sheet), or null. */
    public static <T> T shown(Activity screen, Class<T> type) {
        // Only top-level support fragments are searched; a fragment inside another's child manager
        // is not found.
        for (Fragment f : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private RecyclerView list() {
        return (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
    }

    private List<FeedCustomVO> items() {
        return ((MajorMultiItemAdapter) list().getAdapter()).getData();
    }

    /** Scrolls to the feed's end until no more pages come. */
    private void pageToTheEnd() {
        // n starts at -1 so the first pass always runs; the loop stops after a pass that added
        // nothing, e.g. sizes 10, 20, then 20 end it after the third pass.
        for (int n = -1; n < items().size(); ) {
            n = items().size();
            // Index n + 1 lies past the last item because the header takes row 0.
            list().scrollToPosition(n + 1); // the loading row at the end asks for the next page
            host.settle();
        }
    }

    /** Scrolls the feed to an item (the header is the list's first row) and gives its bound row. */
    private View row(int item) {
        // Adapter position is item + 1 since the header takes position 0.
        list().scrollToPosition(item + 1);
        host.settle(300);
        // The holder is null if the row is not laid out; the 300 ms settle lets the scroll
        // complete first.
        return list().findViewHolderForAdapterPosition(item + 1).itemView;
    }

    /** Scrolls to the row of the item that refers to refId and taps a view of it. */
    private View tapIn(String refId, int id) {
        int at = -1;
        // Stops at the first match; at is reset to -1 on every miss, so a refId not in the feed
        // leaves it at -1.
        for (int i = 0; i < items().size() && at < 0; i++) {
            at = refId.equals(items().get(i).getRefId()) ? i : -1;
        }
        View row = row(at);
        row.findViewById(id).performClick();
        host.settle();
        // A tap that opens another screen leaves no feed list, so null is returned; otherwise the
        // row is fetched again since the tap may have rebound it.
        return list() == null ? null : row(at);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject store(String kind, String uuid) {
        return backend.store().find(kind, "uuid", uuid);
    }

    private JsonObject me() {
        return store("users", "ulin");
    }

    /** A post by uwu made now, as another user's publish leaves it in the store. */
    private void postByAnother(String uuid) {
        // Copying f2 keeps its author and other fields; only uuid and a current createTime change,
        // so the copy is the newest post.
        JsonObject f = store("feeds", "f2").deepCopy();
        f.addProperty("uuid", uuid);
        f.addProperty("createTime", System.currentTimeMillis());
        backend.store().arr("feeds").add(f);
    }

    @Test
    public void theFeedShowsEveryKindOfItemPagesOnAtItsEndAndStartsAgainWhenPulled() throws Exception {
        homeSkippingTheGuide();
        assertTrue(MySharePreference.getBoolean(host.current(), PicFragment.SKIP_GUIDE_PIC, false));
        // 10 is the size of the first page as loaded.
        assertEquals(10, items().size());
        pageToTheEnd();
        // After paging through, the feed's count equals the store's home items plus its posts.
        assertEquals(backend.store().all("homeItems").size() + backend.store().all("feeds").size(), items().size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items().size(); i++) {
            // Each row is scrolled to and bound before its texts are read, because off-screen rows
            // have no views.
            shown.addAll(Host.texts(row(i)));
        }
        // Each entry gives a collection, a uuid and the field whose text must appear somewhere in
        // the feed.
        String[][] kinds = {{"feeds", "f1", "content"}, {"notices", "n1", "title"}, {"votes", "v1", "title"},
                {"users", "uwu", "remark"}, {"users", "uzhao", "nickname"}, {"topics", "t1", "title"},
                {"medtests", "m1", "title"}, {"subjectFeeds", "sf1", "content"}, {"feeds", "f5", "content"}};
        for (String[] k : kinds) {
            assertTrue(k[1], shown.contains(Store.s(store(k[0], k[1]), k[2])));
        }
        assertTrue(shown.containsAll(java.util.Arrays.asList("推荐关注", "医途投票", "推广")));

        postByAnother("f9");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) host.current().findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so the
        // test can call it as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list().scrollToPosition(0); // a pull starts at the top of the feed
        host.settle(300);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(); // what a pull calls
        host.settle();
        // The post added just before the refresh heads the reloaded feed.
        assertEquals("f9", items().get(0).getRefId());
        pageToTheEnd();
        // The reload replaces the old pages: paging again gives the store's total, which now
        // includes f9.
        assertEquals(backend.store().all("homeItems").size() + backend.store().all("feeds").size(), items().size());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void afterLeavingWithBackTheNextStartTellsHowManyPostsAreNew() {
        Activity home = homeSkippingTheGuide();
        // onKeyDown is called directly with a down event, as the back key would deliver it; two
        // presses are needed to leave.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back); // "再按一次退出"
        host.settle(500);
        // Five posts made after leaving give the count the next start reports.
        for (int i = 0; i < 5; i++) {
            postByAnother("new" + i);
        }
        host.launch();
        until(() -> host.current() instanceof HomeActivity && text(host.current().getWindow().getDecorView(), R.id.unread_count_tv).startsWith("更新了"));
        assertEquals("更新了5条新内容", ((TextView) host.current().findViewById(R.id.unread_count_tv)).getText().toString());
    }

    @Test
    public void likesFavouritesAndFollowsChangeTheCountsOnScreenAndInTheStore() {
        homeSkippingTheGuide();
        JsonObject f1 = store("feeds", "f1");
        View row = tapIn("f1", R.id.common_feed_item_like_layout); // liked before: unlike
        // Screen and store agree after each tap: the unlike drops the count from 2 to 1, and the
        // next tap brings back 2 and adds the user to _likes.
        assertEquals("1", text(row, R.id.common_feed_item_like_count_tv));
        assertEquals(1, Store.i(f1, "likeCount"));
        row = tapIn("f1", R.id.common_feed_item_like_layout);
        assertEquals("2", text(row, R.id.common_feed_item_like_count_tv));
        assertTrue(Store.s(f1, "_likes").contains("ulin"));

        // Favouriting raises favouriteCount from 0 to 1 and adds f1 to the user's _favFeeds; the
        // second tap takes the count back to 0.
        row = tapIn("f1", R.id.common_feed_item_collect_layout);
        assertEquals("1", text(row, R.id.common_feed_item_collect_count_tv));
        assertEquals(1, Store.i(f1, "favouriteCount"));
        assertTrue(Store.s(me(), "_favFeeds").contains("f1"));
        tapIn("f1", R.id.common_feed_item_collect_layout);
        assertEquals(0, Store.i(f1, "favouriteCount"));

        tapIn("uwu", R.id.item_special_feed_rec_follow_btn); // followed before: asks first
        // The positive button of the dialog confirms the unfollow; the next tap follows again
        // without a dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(Store.s(me(), "_follows").contains("uwu"));
        tapIn("uwu", R.id.item_special_feed_rec_follow_btn);
        assertTrue(Store.s(me(), "_follows").contains("uwu"));
    }

    @Test
    public void votingShowsTheSharesAndTheMoreSheetAndTheNoticeTakeItemsAway() {
        homeSkippingTheGuide();
        View row = tapIn("v1", R.id.item_special_vote_1_layout);
        // The vote is kept per user under _votes, keyed by the user's uuid, with the chosen option
        // as value.
        assertEquals("v1a", Store.s(store("votes", "v1").getAsJsonObject("_votes"), "ulin"));
        assertEquals("33%", text(row, R.id.item_special_vote_percent_1_tv));
        assertEquals("67%", text(row, R.id.item_special_vote_percent_2_tv));
        // Once the user has voted, the other option no longer takes clicks.
        assertFalse(row.findViewById(R.id.item_special_vote_2_layout).isClickable());

        tapIn("ad1", R.id.item_spe_advert_img);
        assertEquals(ActWebActivity.class, host.current().getClass());
        // The ad's web URL carries the user's uuid as a query parameter.
        assertTrue(host.current().getIntent().getStringExtra("weburl").startsWith("http://act.example/ad.htm?uuid=ulin"));
        host.current().onBackPressed();
        host.settle();
        // Both items open the same sheet with a different action text; either action records the
        // item in the user's _ignored.
        for (String refId : new String[]{"v1", "ad1"}) {
            tapIn(refId, R.id.active_image_layout);
            TutsPlusBottomSheetDialogFragment sheet = shown(host.current(), TutsPlusBottomSheetDialogFragment.class);
            TextView action = (TextView) sheet.getView().findViewById(R.id.bottom_sheet_action_tv);
            assertEquals(refId.equals("v1") ? "关闭" : "不感兴趣", action.getText().toString());
            action.performClick();
            host.settle();
            assertTrue(Store.s(me(), "_ignored").contains(refId));
        }
        // Tapping the notice's button records the user among its viewers in the store.
        tapIn("n1", R.id.item_special_attention_btn);
        assertTrue(Store.s(store("notices", "n1"), "_viewedBy").contains("ulin"));
        // All three items, closed, not wanted and viewed, have left the feed.
        for (FeedCustomVO item : items()) {
            assertFalse(java.util.Arrays.asList("v1", "ad1", "n1").contains(item.getRefId()));
        }
    }
}
