/*
 * Drives ConvenientBanner's automatic page turning with Robolectric's main looper clock.
 * TextHolder builds a TextView per page and writes "position:data" into it. The test gives three
 * pages, turns on looping, starts turning every 3000 ms, and advances the clock in 3000 ms steps.
 * The ViewPager must move one item per step, reach a page showing the first item again, and stop
 * moving after stopTurning.
 */
package com.syveza.medimage.view.advertpager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;
import com.syveza.medimage.view.advertpager.holder.Holder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConvenientBannerTest {

    static class TextHolder implements Holder<String> {
        /**
         * Set by createView and written by UpdateUI, so on each holder createView must run before
         * UpdateUI.
         */
        TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            view.setText(position + ":" + data);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLoopingBannerTurnsItsPagesRoundUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner banner = new ConvenientBanner(activity);
        activity.setContentView(banner);
        banner.setPages(new CBViewHolderCreator<TextHolder>() {
            @Override
            public TextHolder createHolder() {
                return new TextHolder();
            }
        }, Arrays.asList("a", "b", "c"));
        banner.setCanLoop(true);
        banner.startTurning(3000);
        ShadowLooper.idleMainLooper();

        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        // With looping on, the start item is asserted only to be a multiple of 3, not 0, so later
        // checks are relative to it.
        int first = pager.getCurrentItem();
        assertEquals(0, first % 3);
        // the page after the last item shows the first again
        for (int i = 1; i <= 3; i++) {
            // Each 3000 ms advance lets exactly one scheduled turn run, moving the item by one.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            assertEquals(first + i, pager.getCurrentItem());
        }
        // After three turns the item is first + 3, again a multiple of 3 (for example 0 becomes
        // 3), which maps back to data item a.
        assertEquals(0, pager.getCurrentItem() % 3);
        StringBuilder shown = new StringBuilder();
        // Collects the text of every laid-out page; one must read 0:a, showing UpdateUI received
        // position 0 for that page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.append(((TextView) pager.getChildAt(i)).getText()).append(' ');
        }
        assertTrue(shown.toString(), shown.toString().contains("0:a"));

        banner.stopTurning();
        // 6000 ms would have allowed two more turns; the item staying at first + 3 shows none ran
        // after stopTurning.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(first + 3, pager.getCurrentItem());
    }
}
