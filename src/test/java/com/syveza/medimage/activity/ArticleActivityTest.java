/*
 * Opens the article list from the home page's articles button and checks its time order, its heat
 * order chosen through the spinner, and its empty state, against the backend's store. Article ids
 * are read from the list adapter's data with repeats dropped in first-seen order. Each check polls
 * with until because the list fills after the screen opens.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.ArticleListUltAdapter;
import com.syveza.medimage.bean.vo.TopicVO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The article list: PicFragment's articles button -> ArticleActivity hosting ArticleFragment. */
public class ArticleActivityTest extends AppTest {

    private Activity articles() {
        home();
        host.settle();
        Activity articles = tap(R.id.entr_btn_artical_layout);
        assertEquals(ArticleActivity.class, articles.getClass());
        return articles;
    }

    /** The articles listed, each once: a load-more that fires while the first page is on its way gets it again. */
    private List<String> shown(Activity articles) {
        // A LinkedHashSet keeps first-seen order and drops repeats, e.g. data t1, t2, t1, t2 reads
        // as [t1, t2].
        Set<String> ids = new LinkedHashSet<>();
        UltimateRecyclerView list = (UltimateRecyclerView) articles.findViewById(R.id.ultimate_recycler_view);
        for (TopicVO topic : ((ArticleListUltAdapter) list.getAdapter()).getDatas()) {
            ids.add(topic.getUuid());
        }
        return new ArrayList<>(ids);
    }

    @Test
    public void theArticlesButtonListsTheArticlesByTimeAndTheSpinnerSwitchesToHeat() {
        // Giving t2 a likeCount of 9 makes the two sorts differ: by time t1 comes first, by heat
        // t2 does.
        backend.store().find("topics", "uuid", "t2").addProperty("likeCount", 9);
        final Activity articles = articles();
        assertTrue(until(() -> shown(articles).equals(Arrays.asList("t1", "t2"))));
        ((Spinner) articles.findViewById(R.id.spinner)).setSelection(1);
        // Selection 1 of the spinner is the heat sort, so the order flips.
        assertTrue(until(() -> shown(articles).equals(Arrays.asList("t2", "t1"))));

        final RecyclerView list = ((UltimateRecyclerView) articles.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        list.scrollToPosition(1); // the small screen may show only the header
        assertTrue(until(() -> list.findViewHolderForAdapterPosition(1) != null));
        // Position 1 is the first article after the header, which after the heat sort is t2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        assertEquals(ArticleDetailActivity.class, host.current().getClass());
        assertEquals("t2", host.current().getIntent().getStringExtra("topicId"));
    }

    @Test
    public void withNoArticleUnderTheChosenTagsTheEmptyStateNamesTheTags() {
        // Setting ulin's _topicTags to tag 7 narrows the list to a tag with no articles, so the
        // empty layout shows and the header names that tag.
        JsonArray tags = new JsonArray();
        tags.add("7");
        backend.store().find("users", "uuid", "ulin").add("_topicTags", tags);
        final Activity articles = articles();
        assertTrue(until(() -> articles.findViewById(R.id.article_empty_layout).getVisibility() == View.VISIBLE));
        assertEquals("骨科", ((TextView) articles.findViewById(R.id.article_header_tag_tv)).getText().toString());
    }
}
