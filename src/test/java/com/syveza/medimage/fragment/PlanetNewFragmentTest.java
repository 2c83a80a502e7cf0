/*
 * Runs the planet tab of the home screen against the test backend. It covers the order of the
 * posts, the closable banner, liking, and paging to the end. It also checks that the posts and the
 * first-run guide survive a recreate, and that a post arriving while the list is empty is shown.
 * planet opens the tab and waits until the adapter holds posts; shown reads the adapter's data,
 * and row finds the on-screen row for a post's text.
 */
package com.syveza.medimage.fragment;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.google.gson.JsonObject;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.adapter.PlantNewAdapter;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.event.SendSubjectEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing the subject posts: HomeActivity's second tab, the planet page of GroupPlanetFragment. */
public class PlanetNewFragmentTest extends AppTest {


    private RecyclerView planet() {
        home();
        tap(R.id.bottom_navigation_plant_layout);
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        // The adapter's data, not the screen, decides when the page has loaded.
        until(() -> !shown(list).isEmpty());
        return list;
    }

    /**
     * Reads the adapter's data list, so it also counts posts not yet laid out on screen.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        for (SubjectFeedVO f : ((PlantNewAdapter) list.getAdapter()).getData()) {
            contents.add(f.getContent());
        }
        return contents;
    }

    /** The row on screen that shows a post's text. */
    private static View row(RecyclerView list, String content) {
        // Searches only the rows attached to the list at this moment; children without a content
        // text view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_subject_feed_content);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + content);
    }

    @Test
    public void theSecondTabShowsThePostsAndTheTopBannerWhichCloses() {
        RecyclerView list = planet();
        // the recommended post first, then the newest
        assertEquals(List.of("今天的一张床旁胸片", "值班打卡"), shown(list));
        assertTrue(Host.texts(host.current().findViewById(R.id.flag_layout)).contains("今天你打卡了吗"));
        tap(R.id.flag_cancle_image);
        assertEquals(View.GONE, host.current().findViewById(R.id.flag_layout).getVisibility());
        // Closing the banner records its id in the user's _closedBanners list on the backend.
        assertEquals("[\"7\"]", Store.s(backend.store().find("users", "uuid", "ulin"), "_closedBanners"));
    }

    @Test
    public void aPostIsUnlikedAndLikedAgain() {
        RecyclerView list = planet();
        JsonObject post = backend.store().find("subjectFeeds", "uuid", "sf1");
        // The seeded post starts liked by this user, so the first click unlikes it and takes the
        // count to 0.
        row(list, "今天的一张床旁胸片").findViewById(R.id.item_subject_feed_like_ll).performClick();
        host.settle();
        assertEquals(0, Store.i(post, "likeCount"));
        // The row is looked up again after the settle, because the list may have bound the post to
        // a different view.
        assertEquals("0", ((TextView) row(list, "今天的一张床旁胸片").findViewById(R.id.item_subject_feed_like_count)).getText().toString());
        row(list, "今天的一张床旁胸片").findViewById(R.id.item_subject_feed_like_ll).performClick();
        host.settle();
        assertEquals(1, Store.i(post, "likeCount"));
        // The like is stored per user, in the post's _likes list.
        assertEquals("[\"ulin\"]", Store.s(post, "_likes"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeft() {
        // Twelve copies of sf2 bring the feed to 14 posts, more than the first page of 10.
        for (int i = 0; i < 12; i++) {
            JsonObject older = backend.store().find("subjectFeeds", "uuid", "sf2").deepCopy();
            older.addProperty("uuid", "old" + i);
            older.addProperty("content", "旧帖" + i);
            // The times fall by one per copy, so 旧帖0 is the newest copy and 旧帖11 the oldest, last
            // at index 13.
            older.addProperty("createTime", 1700000000000L - i);
            backend.store().arr("subjectFeeds").add(older);
        }
        RecyclerView list = planet();
        assertEquals(10, shown(list).size());
        // Scrolling to the last row asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> shown(list).size() == 14);
        assertEquals("旧帖11", shown(list).get(13));
        // A second scroll to the end fetches a page with nothing left in it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        // the empty page ends the paging: the loading row is gone
        assertEquals(1 + 14, list.getAdapter().getItemCount());
    }

    @Test
    public void turningTheScreenBeforeTheFirstRunGuideShowsShowsItOnTheNewScreen() {
        Activity home = home();
        home.findViewById(R.id.bottom_navigation_plant_layout).performClick();
        ((AppCompatActivity) home).getSupportFragmentManager().executePendingTransactions(); // the guide is due 300 ms on
        // The recreate comes before the guide's delay ends, so the new activity must show the
        // guide.
        home.recreate();
        host.settle();
        assertTrue(Host.texts(host.current().getWindow().getDecorView()).contains("在这里切换星球和群组"));
    }

    @Test
    public void turningTheScreenBeforeThePostsComeShowsThemOnTheNewScreen() {
        Activity home = home();
        synchronized (backend.store()) { // the backend answers once the screen has turned
            home.findViewById(R.id.bottom_navigation_plant_layout).performClick();
            ((AppCompatActivity) home).getSupportFragmentManager().executePendingTransactions();
            home.recreate();
        }
        host.settle();
        // The list is looked up on the recreated activity; the posts must land there, not on the
        // destroyed one.
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        until(() -> !shown(list).isEmpty());
        assertEquals(List.of("今天的一张床旁胸片", "值班打卡"), shown(list));
    }

    @Test
    public void aPostPublishedWhileThereAreNoneIsShownInTheList() {
        // Removing every post makes the first load come back empty and show the empty layout.
        List<JsonObject> posts = backend.store().all("subjectFeeds");
        for (JsonObject post : posts) {
            backend.store().arr("subjectFeeds").remove(post);
        }
        home();
        tap(R.id.bottom_navigation_plant_layout);
        View empty = host.current().findViewById(R.id.planet_empty_layout);
        until(() -> empty.getVisibility() == View.VISIBLE);
        synchronized (backend.store()) {
            // Puts one of the removed posts back; posts.get(1) needs at least two seeded posts.
            backend.store().arr("subjectFeeds").add(posts.get(1));
        }
        // as SendCommentActivity does once the post is sent
        EventBus.getDefault().post(new SendSubjectEvent(PlanetNewFragment.mSendSubjectCount));
        // After the event, the list must fill and the refresh layout must replace the empty one.
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.plant_recyclerview);
        until(() -> !shown(list).isEmpty());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
