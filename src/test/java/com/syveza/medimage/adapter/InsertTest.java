/*
 * Checks that each list adapter's insert(page, start, end) tells the list about an appended page
 * as one range insertion and nothing else. Each test fills an adapter with two rows, adds a header
 * where that screen has one, and passes a two-row page for data positions 2 to 4 to told. told
 * registers a recording observer and then runs the insert. Without a header the notice is expected
 * at position 2; with a header it moves to 3.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.adapter.comment.MyCommentListAdapter;
import com.syveza.medimage.bean.dao.entity.UserComment;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The list adapters' insert(page, start, end): a page of two rows appended to two shown ones, from position 2 to 4
 * of the data, is told to the list as two rows inserted there (after the header, where the screen shows one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InsertTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the adapter tells the list while the page goes in. */
    private static List<String> told(UltimateViewAdapter<?> adapter, Runnable insert) {
        // Each notice becomes a short string, so one equals compares the whole sequence: a full
        // refresh sent beside the insert would add "all changed" and fail the test. The observer
        // is registered before the insert runs, so notices sent while the adapter was being built
        // are not caught.
        final List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("all changed");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // RecyclerView's payload form of this callback forwards here by default, so both
                // forms land in the record.
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // The count is end minus start: insert(page, 2, 4) with no header records
                // "inserted 2+2".
                told.add("inserted " + start + "+" + count);
            }
        });
        insert.run();
        return told;
    }

    @Test
    public void articlesOfATag() {
        // The two shown rows are copied into an ArrayList, because Arrays.asList alone gives a
        // fixed-size list that nothing can be appended to.
        ArticleListByTagAdapter adapter = new ArticleListByTagAdapter(context, new ArrayList<>(Arrays.asList(new TopicVO(), new TopicVO())));
        assertEquals(Arrays.asList("inserted 2+2"), told(adapter, () -> adapter.insert(Arrays.asList(new TopicVO(), new TopicVO()), 2, 4)));
    }

    @Test
    public void articlesUnderTheHeader() {
        ArticleListUltAdapter adapter = new ArticleListUltAdapter(context, new ArrayList<>(Arrays.asList(new TopicVO(), new TopicVO())), new ArrayList<>());
        // The header takes list position 0 and pushes each data row down by one.
        adapter.setCustomHeaderView(new UltimateRecyclerView.CustomRelativeWrapper(context));
        // Data positions 2 and 3 show at list positions 3 and 4, so the notice is "inserted 3+2".
        assertEquals(Arrays.asList("inserted 3+2"), told(adapter, () -> adapter.insert(Arrays.asList(new TopicVO(), new TopicVO()), 2, 4)));
    }

    @Test
    public void groupsUnderTheHeader() {
        GroupRecListAdapter adapter = new GroupRecListAdapter(context, new ArrayList<>(Arrays.asList(new GroupVO(), new GroupVO())));
        adapter.setCustomHeaderView(new UltimateRecyclerView.CustomRelativeWrapper(context));
        assertEquals(Arrays.asList("inserted 3+2"), told(adapter, () -> adapter.insert(Arrays.asList(new GroupVO(), new GroupVO()), 2, 4)));
    }

    @Test
    public void subjectFeeds() {
        SubjcetListUltAdapter adapter = new SubjcetListUltAdapter(context, new ArrayList<>(Arrays.asList(new SubjectFeedVO(), new SubjectFeedVO())));
        assertEquals(Arrays.asList("inserted 2+2"), told(adapter, () -> adapter.insert(Arrays.asList(new SubjectFeedVO(), new SubjectFeedVO()), 2, 4)));
    }

    @Test
    public void myComments() {
        MyCommentListAdapter adapter = new MyCommentListAdapter(context, new ArrayList<>(Arrays.asList(new UserComment(), new UserComment())));
        assertEquals(Arrays.asList("inserted 2+2"), told(adapter, () -> adapter.insert(Arrays.asList(new UserComment(), new UserComment()), 2, 4)));
    }

    @Test
    public void eventsUnderTheHeader() {
        EventRecAdapter adapter = new EventRecAdapter(context, new ArrayList<>(Arrays.asList(new EventVO(), new EventVO())));
        adapter.setCustomHeaderView(new UltimateRecyclerView.CustomRelativeWrapper(context));
        assertEquals(Arrays.asList("inserted 3+2"), told(adapter, () -> adapter.insert(Arrays.asList(new EventVO(), new EventVO()), 2, 4)));
    }
}
