/*
 * Robolectric tests that drive a PullToRefreshListView through its refresh calls and synthetic
 * touch drags, checking which refresh callbacks fire under each Mode. setUp gives every test a
 * fresh view whose listener appends "down" or "up" to calls, so each test asserts on
 * calls.toString(), for example "[down, up]". The view is measured and laid out before any test,
 * so touches and refreshes work on a sized view. The last test covers PullToRefreshView's footer
 * loading through its own listener and state code.
 */
package com.syveza.medimage.view.refreshview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

    private PullToRefreshListView listView;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        listView = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Gives the list a fixed 480 by 800 size before any touch or refresh call reaches it.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    /**
     * Sends DOWN at fromY, then four MOVEs 10 ms apart at evenly spaced steps, then UP 50 ms after
     * the down, all at x 100; drag(50, 450) passes through 150, 250, 350 and 450.
     */
    private void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void loadingMoreAtTheEndRunsOnceUntilCompleteAndOnlyWhereTheModeAllowsIt() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setPullUpToRefreshing(false);
        // The second call comes while a refresh is still running, and the assertion expects it to
        // add no second "up".
        listView.setPullUpToRefreshing(false);
        assertTrue(listView.isRefreshing());
        assertEquals("[up]", calls.toString());

        // Once the refresh completes, a new load from the end is expected to fire again.
        listView.onRefreshComplete();
        assertFalse(listView.isRefreshing());
        listView.setPullUpToRefreshing(false);
        assertEquals("[up, up]", calls.toString());
        listView.onRefreshComplete();

        // the last page came: no more loading from the end
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // With DISABLED, and then with PULL_FROM_START, loading from the end is expected to do
        // nothing, so calls keeps two entries and nothing is left refreshing.
        listView.setPullUpToRefreshing(false);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setPullUpToRefreshing(false);
        assertEquals("[up, up]", calls.toString());
        assertFalse(listView.isRefreshing());
    }

    @Test
    public void setRefreshingRefreshesFromTheEndTheModeAllows() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // With BOTH, setRefreshing is expected to refresh from the start ("down"); with only
        // PULL_FROM_END it refreshes from the end ("up").
        listView.setRefreshing(true);
        listView.onRefreshComplete();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setRefreshing(true);
        assertEquals("[down, up]", calls.toString());
    }

    @Test
    public void pullingDownAtTheTopRefreshesOnlyWhenPullingFromTheStartIsAllowed() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // A 400 px pull down at the top is expected to be ignored while only the end may refresh.
        drag(listView, 50, 450);
        assertEquals("[]", calls.toString());

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        drag(listView, 50, 450);
        assertEquals("[down]", calls.toString());
        assertTrue(listView.isRefreshing());
    }

    @Test
    public void pullToRefreshViewLoadsMoreOnceWhileEnabled() {
        PullToRefreshView view = new PullToRefreshView(RuntimeEnvironment.getApplication());
        final List<String> footer = new ArrayList<String>();
        view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                footer.add("footer");
            }
        });
        view.setPullUpToRefreshing();
        view.setPullUpToRefreshing();
        // State code 4 is what the view is expected to report while loading, and the second call
        // must not reach the listener again.
        assertEquals(4, view.getFooterState());
        assertEquals(1, footer.size());

        view.onFooterRefreshComplete();
        assertTrue(view.getFooterState() != 4);
        // Turning load-more off blocks the next load; turning it back on lets the following one
        // through.
        view.setEnablePullLoadMoreDataStatus(false);
        view.setPullUpToRefreshing();
        assertEquals(1, footer.size());
        view.setEnablePullLoadMoreDataStatus(true);
        view.setPullUpToRefreshing();
        assertEquals(2, footer.size());
    }
}
