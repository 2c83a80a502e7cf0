package com.syveza.medimage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the landing pages; showNext turns to the next page.
 */
public class JellyViewPager extends ViewPager {

    public JellyViewPager(Context context) {
        super(context);
    }

    public JellyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing on the last page.
     */
    public void showNext() {
        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }
}
