/*
 * Lays out three fixed 80×23 px tags with 15 px right and 10 px bottom margins in a 200 px wide
 * FlowLayout, then checks where each tag lands and how tall the layout measures.
 */
package com.syveza.medimage.view;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowLayoutTest {

    @Test
    public void tagsThatDoNotFitStartANewLine() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        TextView[] tags = new TextView[3];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new TextView(RuntimeEnvironment.getApplication());
            // as the profile screens size their tags: fixed size, 15 px right and 10 px bottom margins
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(80, 23);
            params.setMargins(0, 0, 15, 10);
            tags[i].setLayoutParams(params);
            layout.addView(tags[i]);
        }
        // Width is exactly 200 and height unspecified, so the measured height is what the lines
        // need.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 200, layout.getMeasuredHeight());

        assertEquals(0, tags[1].getTop());
        // Each tag takes 80 + 15 = 95 px across, so the second starts at 95 and ends with its
        // margin at 190, within 200.
        assertEquals(95, tags[1].getLeft());
        assertEquals(0, tags[2].getLeft());
        // The third would need 190 + 95 = 285 px, more than 200, so it wraps to x 0. A line takes
        // 23 + 10 = 33 px down, putting it at 33, and two lines give a height of 66.
        assertEquals(33, tags[2].getTop());
        assertEquals(66, layout.getMeasuredHeight());
    }
}
