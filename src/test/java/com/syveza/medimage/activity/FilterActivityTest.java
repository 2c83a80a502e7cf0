/*
 * Drives the filter screen from the home feed through the test host and checks the result in the
 * backend store and the feed's adapter. Each test opens home with the picture guide already marked
 * as skipped, picks tags by tapping views found by their exact text, confirms, then reads both the
 * user's record and the feed. posts() keeps only FeedVO items, in adapter order, so checks on
 * order and presence ignore the other kinds of home items. Chosen tags are checked as the JSON
 * array text the backend keeps on the user.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Store;

import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.MajorMultiItemAdapter;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.fragment.PicFragment;
import com.syveza.medimage.mysharepreference.MySharePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Filter and sort (FilterActivity): the tag panels, choosing tags and the order of the home feed. */
public class FilterActivityTest extends AppTest {

    private void homeAfterTheGuide() {
        // Setting the preference before home() starts keeps the first-run guide off the feed, so
        // no skip tap is needed here.
        MySharePreference.putBoolean(RuntimeEnvironment.getApplication(), PicFragment.SKIP_GUIDE_PIC, true);
        home();
        // Waits until at least one post is bound, so later reads of posts() see a loaded first
        // page.
        until(() -> posts().size() > 0);
    }

    private void check(String... tags) {
        for (String tag : tags) {
            // HomeActivityTest.find searches the view tree depth-first for a TextView whose whole
            // text equals the tag; a tag not on screen gives null, and this click then throws.
            HomeActivityTest.find(host.current().getWindow().getDecorView(), tag).performClick();
        }
    }

    /** The posts of the home feed, in the order shown. */
    private List<String> posts() {
        RecyclerView list = (RecyclerView) host.current().findViewById(R.id.main_follow_recyclerview);
        List<String> posts = new ArrayList<>();
        for (FeedCustomVO item : ((MajorMultiItemAdapter) list.getAdapter()).getData()) {
            // Items of other kinds in the adapter's data are skipped, so index 0 is the first
            // post, not the first row.
            if (item.getObject() instanceof FeedVO) {
                posts.add(item.getRefId());
            }
        }
        return posts;
    }

    @Test
    public void theChosenTagsAndTheHotOrderChangeWhatTheHomeFeedLists() {
        homeAfterTheGuide();
        // Raising f4's like count in the store before the hot order is chosen lets the test check
        // that the reload puts f4 first.
        backend.store().find("feeds", "uuid", "f4").addProperty("likeCount", 5); // liked by others meanwhile
        assertEquals("f1", posts().get(0));
        tap(R.id.filter_layout);
        until(() -> Host.texts(host.current().getWindow().getDecorView()).contains("神经"));
        List<String> shown = Host.texts(host.current().getWindow().getDecorView());
        assertTrue(shown.containsAll(java.util.Arrays.asList("检查方式", "CT", "MRI", "超声", "X光", "科室", "神经", "骨科")));
        check("MRI", "超声", "神经");
        tap(R.id.tag_order_hot_layout);
        tap(R.id.my_interest_confirm_tv);
        // The wait ends only when home is back and f1 has left the feed, so the reload with the
        // chosen tags has finished before anything is read.
        until(() -> host.current() instanceof HomeActivity && !posts().contains("f1"));
        assertEquals("[\"2\",\"3\",\"6\"]", Store.s(backend.store().find("users", "uuid", "ulin"), "_feedTags"));
        assertEquals("f4", posts().get(0));
        assertFalse(posts().contains("f1"));
    }

    @Test
    public void theTopicPanelKeepsTheArticleTagsAndFewerThanThreeTagsAreRefused() {
        homeAfterTheGuide();
        // Opens FilterActivity straight from the test with the extras given; the wait below
        // confirms the topic panel by its heading text.
        host.start(new Intent(host.current(), FilterActivity.class).putExtra("type", 2).putExtra("order", 1));
        until(() -> Host.texts(host.current().getWindow().getDecorView()).contains("专题"));
        check("神经", "骨科");
        tap(R.id.my_interest_confirm_tv);
        assertEquals("请至少选择三个标签", ShadowToast.getTextOfLatestToast());
        // The refused confirm writes nothing, so the user still has no topic tags in the store.
        assertNull(Store.s(backend.store().find("users", "uuid", "ulin"), "_topicTags"));
        check("病例讨论");
        tap(R.id.my_interest_confirm_tv);
        until(() -> host.current() instanceof HomeActivity);
        assertEquals("[\"6\",\"7\",\"8\"]", Store.s(backend.store().find("users", "uuid", "ulin"), "_topicTags"));
    }
}
