/*
 * Shows DialogFragmentLanding over a bare FragmentActivity with two landing pages built from JSON.
 * It then recreates the activity as a rotation would. The fragment restored under the loginDialog
 * tag must still show its dialog with both pages in its pager. The page image URL points at the
 * test backend's base address.
 */
package com.syveza.medimage.view;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.syveza.medimage.AppTest;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.LandingPage;
import com.syveza.medimage.bean.vo.LandingPageVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DialogFragmentLandingTest extends AppTest {

    @Test
    public void theLandingDialogKeepsItsPagesWhenTheScreenIsRecreated() {
        LandingPage page = new Gson().fromJson("{\"imageUrl\":\"" + backend.base() + "/seed-b-1.jpg\",\"action\":\"feed-f1\",\"width\":300,\"height\":400}", LandingPage.class);
        LandingPageVo pages = new LandingPageVo();
        // The same page object is listed twice; the pager's count after recreation must still be
        // 2.
        pages.setLandingPageList(Arrays.asList(page, page));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The pages reach the fragment through its constructor, but after recreate the fragment
        // manager restores the instance, so the pages must be kept across that for the asserts to
        // pass.
        new DialogFragmentLanding(pages).show(screen.get().getSupportFragmentManager(), "loginDialog");
        host.settle(500);

        // a rotation
        screen.recreate();
        host.settle(500);
        // The new activity's fragment manager returns the restored fragment under the same tag
        // used when showing it.
        DialogFragmentLanding landing = (DialogFragmentLanding) screen.get().getSupportFragmentManager().findFragmentByTag("loginDialog");
        assertTrue(landing.getDialog().isShowing());
        assertEquals(2, ((JellyViewPager) landing.getView().findViewById(R.id.pop_landing_viewpager_fuck)).getAdapter().getCount());
    }
}
