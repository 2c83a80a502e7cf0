package com.syveza.medimage.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager (com.astuetz:pagerslidingtabstrip): one tab per page title, the
 * underline follows the pager and a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
