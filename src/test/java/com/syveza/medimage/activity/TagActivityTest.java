package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Store;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.StaggerWithHeaderAdapter;
import com.syveza.medimage.bean.vo.FeedVO;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tag's page: TagActivity, opened from a tag chip as ArticleListUltAdapter opens it. */
public class TagActivityTest extends AppTest {

    private Activity open(int tagId, String tagName) {
        home();
        host.settle();
        return host.start(new Intent(host.current(), TagActivity.class).putExtra("from", "label").putExtra("tagId", tagId).putExtra("tagName", tagName));
    }

    private RecyclerView list(Activity tag) {
        return ((UltimateRecyclerView) tag.findViewById(R.id.tag_recycler_view)).mRecyclerView;
    }

    private List<String> posts(Activity tag) {
        List<String> ids = new ArrayList<>();
        for (FeedVO feed : ((StaggerWithHeaderAdapter) list(tag).getAdapter()).getDatas()) {
            ids.add(feed.getUuid());
        }
        return ids;
    }

    @Test
    public void theTagPageShowsTheTagsPostsAndAuthorAndOpensItsArticles() {
        final Activity tag = open(1, "CT");
        assertTrue(until(() -> Host.texts(tag.getWindow().getDecorView()).contains(Store.s(backend.store().find("feeds", "uuid", "f1"), "content"))));
        assertEquals("#CT#", ((CollapsingToolbarLayout) tag.findViewById(R.id.tad_collapsingToolbarLayout)).getTitle().toString());
        // the header is the list's first row: as the tag's detail and the list's first page answer one before the
        // other, the list now and then comes to rest scrolled past it, and the user scrolls back up to it
        list(tag).scrollToPosition(0);
        assertTrue(until(() -> Host.texts(tag.getWindow().getDecorView()).containsAll(Arrays.asList("吴教授", "病例报告文章 1"))));

        final Activity list = tap(R.id.tag_header_article_view);
        assertEquals(ArticleListActivity.class, list.getClass());
        assertTrue(until(() -> Host.texts(list.getWindow().getDecorView()).contains("肺结节的影像随访策略")));
    }

    @Test
    public void theTagIsUnfollowedThroughTheSheetAndFollowedAgain() {
        final Activity tag = open(1, "CT");
        assertTrue(until(() -> tag.findViewById(R.id.tag_cancel_follow_layout).getVisibility() == View.VISIBLE));
        tap(R.id.tag_cancel_follow_layout);
        tap(R.id.unfollow_tag_tv);
        assertTrue(until(() -> "[]".equals(Store.s(backend.store().find("users", "uuid", "ulin"), "_followTags"))));
        assertTrue(until(() -> tag.findViewById(R.id.tag_to_follow_layout).getVisibility() == View.VISIBLE));
        tap(R.id.tag_to_follow_layout);
        assertTrue(until(() -> "[\"1\"]".equals(Store.s(backend.store().find("users", "uuid", "ulin"), "_followTags"))));
        assertTrue(until(() -> tag.findViewById(R.id.tag_cancel_follow_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void hotPostsPageOnFromTheCountAlreadyShown() throws Exception {
        backend.store().obj("config").addProperty("pageSize", 1);
        final Activity tag = open(4, "X光");
        assertTrue(until(() -> posts(tag).size() > 0));
        // the first page comes with the tag's detail, and once more when the list's first load-more, asked before
        // the detail came, answers after it: either way the next page is asked from the count shown
        awaitRequests();
        host.settle();
        List<String> expected = new ArrayList<>(posts(tag));
        expected.addAll(Arrays.asList("f3", "f5").subList(Math.min(expected.size(), 2), 2));
        RecyclerView list = list(tag);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(until(() -> posts(tag).equals(expected)));
    }
}
