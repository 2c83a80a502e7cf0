/*
 * Robolectric tests of the wheel picker: one checks ArrayWheelAdapter's item count and item text,
 * the other drags a five-item wheel showing three rows and checks the order of its change and
 * scroll events. Both listeners write to one events list, so the final assertion fixes which
 * events fire and in what order.
 */
package com.syveza.medimage.view.wheelview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void arrayAdapterItemsShowTheArray() {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
                new String[]{"内科", "外科"});
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getItemsCount());
        // getItem is expected to build a TextView holding the array element at that index, here
        // the second one.
        assertEquals("外科", ((TextView) adapter.getItem(1, null, parent)).getText().toString());
    }

    @Test
    public void draggingMovesTheCurrentItemAndReportsTheScroll() {
        final WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
                new String[]{"a", "b", "c", "d", "e"}));
        final List<String> events = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished at " + w.getCurrentItem());
            }
        });
        wheel.setCurrentItem(1);
        // Index 9 is past the five items; the expected events show it changes nothing, so the
        // wheel stays at item 1.
        wheel.setCurrentItem(9);
        // The height is left unspecified so the wheel picks its own height for three visible rows;
        // itemHeight is that height divided by three.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 3;

        // two items and a bit up, slowly, then let go: it settles on item 3
        long t = SystemClock.uptimeMillis();
        // The touch starts in the middle of the third row. Moving up 1 and then 2.2 row heights
        // over two seconds is slow, and the expected result is the nearest item: 1 + 2.2 gives
        // item 3.
        float y = 2.5f * itemHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, y - 2.2f * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, y - 2.2f * itemHeight, 0));
        // Lets whatever the wheel posted to the main looper, such as its settling, run for one
        // second of virtual time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(3, wheel.getCurrentItem());
        // Each item crossed gives one change, 1>2 and 2>3, between the started and finished
        // events.
        assertEquals("[0>1, started, 1>2, 2>3, finished at 3]", events.toString());
    }
}
