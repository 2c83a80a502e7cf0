/*
 * Shows one 40dp icon for each page of an attached ViewPager in a horizontally scrolling row,
 * loading each image with Universal Image Loader from the adapter's URL. Attaching a pager
 * registers this view as its page-change listener and builds the row. Each selection then
 * highlights the matching icon and scrolls it toward the centre. The row is built only when the
 * pager's adapter implements IconPagerAdapter; otherwise it stays empty.
 */
package com.syveza.medimage.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A scrollable row of icons over a ViewPager whose adapter is an IconPagerAdapter, one icon per
 * page loaded from its URL. The current page's icon is selected; tapping an icon turns to its page.
 */
public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The scroll view's only child. Icons are added in page order, so a child's index equals its
     * page index.
     */
    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // The same pager is ignored, so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The row is built from the adapter as it is now. Nothing else here rebuilds it, so the
        // adapter must be set before this call.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (!(adapter instanceof IconPagerAdapter)) {
            return;
        }
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        // Icons are 40dp squares with padding of a fifth of the size; for example, 80px gives
        // 16px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int padding = size / 5;
        for (int i = 0; i < iconAdapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setPadding(padding, padding, padding, padding);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A final copy of the index, so each listener turns to its own page.
            final int index = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            ImageLoader.getInstance().displayImage(iconAdapter.getIconUrl(i), icon);
            mIconsLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        // Highlights the pager's current page once the row is built.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int item) {
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            View child = mIconsLayout.getChildAt(i);
            child.setSelected(i == item);
            // The selected icon gets a faint translucent black background; the others get none.
            child.setBackgroundColor(i == item ? 0x22000000 : 0);
            if (i == item) {
                // Scrolls so the selected icon's centre lines up with the view's centre: a 100px
                // icon at left 500 in a 400px view scrolls to 350.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
