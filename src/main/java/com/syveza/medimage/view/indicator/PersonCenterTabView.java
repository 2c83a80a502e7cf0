/*
 * Lays out one equal-width tab for each page title of an attached ViewPager and keeps the current
 * page's tab highlighted. setViewPager only registers the listener; the tabs appear when
 * notifyDataSetChanged is called, which reads the titles at that moment. Tab taps change the
 * pager's page, and the pager's onPageSelected callback recolours the tabs. The same callback
 * moves the 2dp underline that dispatchDraw paints under the current tab.
 */
package com.syveza.medimage.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a profile page over its ViewPager, one equal-width tab per page title. A title
 * "12,图片" shows its count above its label when counts are shown. The current page's tab is
 * coloured and underlined; a tap on a tab turns to its page.
 */
public class PersonCenterTabView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = 0xFF777777;
    private static final int COLOR_SELECTED = 0xFF04A7B4;

    private ViewPager mViewPager;
    /**
     * The tab index that dispatchDraw underlines.
     */
    private int mCurrentPage;
    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight;

    public PersonCenterTabView(Context context) {
        this(context, null);
    }

    public PersonCenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        // Underline height: 2dp converted to pixels.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        // An earlier pager stops notifying this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Stored for the underline; no tabs are built here.
        mCurrentPage = viewPager.getCurrentItem();
    }

    /**
     * Rebuilds the tabs from the pager's titles; with showCount a title "count,label" shows the
     * count on a first line and the label under it.
     */
    public void notifyDataSetChanged(boolean showCount) {
        // Tabs are rebuilt from scratch each time; with no adapter the row stays empty.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab.
            String text = title == null ? "" : title.toString();
            if (showCount) {
                // Only the first comma splits the title: "12,图片" becomes 12 above 图片. A title
                // without a comma stays on one line.
                int comma = text.indexOf(',');
                if (comma >= 0) {
                    text = text.substring(0, comma) + "\n" + text.substring(comma + 1);
                }
            }
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(text);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // A width of 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Highlights the pager's current page in the new tabs.
        select(mViewPager.getCurrentItem());
    }

    private void select(int position) {
        mCurrentPage = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index past the tabs, for example before any tabs are
        // built, so no underline is drawn then.
        View tab = getChildAt(mCurrentPage);
        if (tab != null) {
            // The underline spans the tab's width along the bottom edge of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
