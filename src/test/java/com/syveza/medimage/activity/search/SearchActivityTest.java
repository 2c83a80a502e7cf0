/*
 * Drives search from the home screen's search row into SearchActivity and on into each section's
 * full-list activity, using seeded store content. search() clears the greenDAO history first, so
 * history() reflects only this test's searches; type() sets the text and fires the keyboard search
 * action. more() opens a section's full list, reads the uuids off its adapter through Gson, and
 * goes back. Two tests use LocalServer.answerLater to hold a reply on a latch, close the screen
 * before the reply arrives, and check that the app is still on HomeActivity.
 */
package com.syveza.medimage.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.Host;
import com.syveza.medimage.LocalServer;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.HomeActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.greendao.entity.SearchHis;

import backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: PicFragment's search button -> SearchActivity (history, results) -> each section's full list. */
public class SearchActivityTest extends AppTest {

    private Activity search() {
        // The history table is emptied before the home screen opens, so the history list and
        // history() start empty.
        MedimageApplication.getDaoSession(RuntimeEnvironment.getApplication()).getSearchHisDao().deleteAll();
        home();
        host.settle();
        Activity search = tap(R.id.search_layout);
        assertEquals(SearchActivity.class, search.getClass());
        return search;
    }

    private void type(Activity search, String text) {
        EditText edit = (EditText) search.findViewById(R.id.search_edt);
        edit.setText(text);
        // Fires IME_ACTION_SEARCH on the field, as the keyboard's search key would, instead of
        // tapping a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    private List<String> history() {
        List<String> list = new ArrayList<>();
        // Entries come back in the DAO's load order; the tests expect the oldest search first.
        for (SearchHis his : MedimageApplication.getDaoSession(RuntimeEnvironment.getApplication()).getSearchHisDao().loadAll()) {
            list.add(his.getContent());
        }
        return list;
    }

    /** Opens the full list behind a section's "more" row and gives the uuids it lists, then goes back to the results. */
    private List<String> more(int row, Class<? extends Activity> screen, int list) {
        Activity res = tap(row);
        assertEquals(screen, res.getClass());
        final BaseQuickAdapter<?> adapter = (BaseQuickAdapter<?>) ((RecyclerView) res.findViewById(list)).getAdapter();
        // Every list checked here is expected to hold two results, so waiting for more than one
        // row means the full answer has arrived.
        until(() -> adapter.getData().size() > 1);
        List<String> ids = new ArrayList<>();
        // Gson turns the adapter's items into JSON, so the uuid can be read without knowing their
        // class.
        for (JsonElement item : new Gson().toJsonTree(adapter.getData()).getAsJsonArray()) {
            ids.add(item.getAsJsonObject().get("uuid").getAsString());
        }
        // Going back returns to the results screen, so the next more call can tap its own row.
        res.onBackPressed();
        host.settle();
        return ids;
    }

    @Test
    public void aSearchIsKeptAndShowsEachKindWithItsFullList() {
        Store s = backend.store();
        // The keyword goes into one feed, one topic, two medtests and two users, so every section
        // has a match; f4 matches as well, which makes the feed count 2.
        s.find("feeds", "uuid", "f1").addProperty("content", "超声引导下穿刺");
        s.find("topics", "uuid", "t1").addProperty("title", "超声造影");
        s.find("medtests", "uuid", "m1").addProperty("title", "超声读图");
        s.find("medtests", "uuid", "m2").addProperty("title", "超声切面");
        s.find("users", "uuid", "uchen").addProperty("nickname", "超声陈");
        s.find("users", "uuid", "uzhao").addProperty("nickname", "超声赵");
        final Activity search = search();
        type(search, "超声");
        assertEquals(Arrays.asList("超声"), history());
        assertTrue(until(() -> search.findViewById(R.id.search_result_user_layout).getVisibility() == View.VISIBLE));
        assertEquals("查看全部2条结果", ((TextView) search.findViewById(R.id.feed_search_count_tv)).getText().toString());

        assertEquals(Arrays.asList("f1", "f4"), more(R.id.feed_search_count_layout, PicResActivity.class, R.id.pic_search_recyclerview));
        // the other lists ask for their next page once one row is shown: one row a page from here
        s.obj("config").addProperty("pageSize", 1);
        assertEquals(Arrays.asList("t1", "t2"), more(R.id.topic_search_count_layout, TopicResActivity.class, R.id.topic_search_recyclerview));
        // The exam list reuses the topic list's recycler id.
        assertEquals(Arrays.asList("m1", "m2"), more(R.id.exam_search_count_layout, ExamResActivity.class, R.id.topic_search_recyclerview));
        assertEquals(Arrays.asList("uchen", "uzhao"), more(R.id.user_search_count_layout, UserResActivity.class, R.id.user_search_recyclerview));
        assertEquals(SearchActivity.class, host.current().getClass());
    }

    @Test
    public void theHistoryKeepsTheLastFiveNormalisedSearchesRerunsOnATapAndClears() {
        Activity search = search();
        assertEquals(View.GONE, search.findViewById(R.id.clear_search_his_tv).getVisibility());
        // Six searches go into a history that keeps five, so "a" drops out; "肺 结节？" is saved as
        // "肺结节", without the space and the full-width question mark.
        for (String keyword : new String[]{"a", "b", "c", "d", "e", "肺 结节？"}) {
            type(search, keyword);
        }
        assertEquals(Arrays.asList("b", "c", "d", "e", "肺结节"), history());

        search.onBackPressed();
        host.settle();
        search = tap(R.id.search_layout);
        ListView list = (ListView) search.findViewById(R.id.search_his_lv);
        assertEquals(5, list.getCount());
        // Index 4 is the newest entry, "肺结节"; tapping it runs that search again.
        list.performItemClick(list.getChildAt(4), 4, 4);
        final Activity shown = search;
        assertTrue(until(() -> Host.texts(shown.getWindow().getDecorView()).contains("肺结节的影像随访策略")));
        // For this search the topic section's "more" row stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.topic_search_count_layout).getVisibility());

        ((EditText) search.findViewById(R.id.search_edt)).setText("");
        host.settle();
        tap(R.id.clear_search_his_tv);
        assertEquals(0, history().size());
        assertEquals(View.GONE, search.findViewById(R.id.search_his_lv).getVisibility());
    }

    @Test
    public void aBlankKeywordRunsNoSearchAndOneMatchingNothingShowsTheEmptyState() {
        final Activity search = search();
        // A blank keyword is trimmed to empty, nothing is saved, and the empty-state view does not
        // exist yet.
        type(search, "   ");
        assertEquals("", ((EditText) search.findViewById(R.id.search_edt)).getText().toString());
        assertEquals(0, history().size());
        assertEquals(null, search.findViewById(R.id.search_empty_layout));

        type(search, "无此内容");
        // A keyword with no match shows the empty state and hides the feed section.
        assertTrue(until(() -> search.findViewById(R.id.search_empty_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.search_result_feed_layout).getVisibility());
    }

    @Test
    public void aFullListClosedBeforeItsAnswerComesLeavesTheAppRunning() throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        // The page-0 medtest search for MRI is held until the latch counts down and is then
        // answered with an empty array.
        LocalServer.answerLater("/medtest/search/MRI/0.json", closed, "[]");
        home();
        host.start(new Intent(RuntimeEnvironment.getApplication(), ExamResActivity.class).putExtra("content", "MRI"));
        host.current().onBackPressed();
        host.settle();
        // The reply is released only after the list screen has been closed, and awaitRequests
        // waits for it to finish; the late answer must not take the app off HomeActivity.
        closed.countDown();
        awaitRequests();
        host.settle();
        assertEquals(HomeActivity.class, host.current().getClass());
    }

    @Test
    public void aSearchLeftBeforeItsAnswerComesLeavesTheAppRunning() throws Exception {
        final CountDownLatch left = new CountDownLatch(1);
        // Same order as the full-list case, but the held request is the main search for the
        // keyword 慢答.
        LocalServer.answerLater("/common/search/慢答.json", left, "[]");
        Activity search = search();
        type(search, "慢答");
        search.onBackPressed();
        host.settle();
        left.countDown();
        awaitRequests();
        host.settle();
        assertEquals(HomeActivity.class, host.current().getClass());
    }
}
