/*
 * Shows a list of items as swipeable pages in a ViewPager, with a row of indicator dots laid over
 * the bottom edge. setPages installs an adapter that builds each page from a fresh holder. When
 * looping, the adapter reports 300 pages per item, so every position is mapped back to an item
 * with modulo. A page selection, setPages, setCanLoop and setPageIndicator all refresh the dots
 * from the current position modulo the item count. Auto-turning is a Runnable that reposts itself
 * on the view's handler while turning is set; detaching from the window cancels it and reattaching
 * reposts it.
 */
package com.syveza.medimage.view.advertpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syveza.medimage.view.advertpager.holder.CBViewHolderCreator;
import com.syveza.medimage.view.advertpager.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages through its items, each page made by a Holder from the creator. With
 * canLoop the pages go round (after the last comes the first again) and startTurning moves to
 * the next page every given number of milliseconds until stopTurning. The page indicator is a row
 * of dots: the first image for the other pages, the second for the current one.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Horizontal placement of the dot row, applied by setPageIndicatorAlign; the row stays on the
     * bottom edge whatever the choice.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    // pages a looping banner can be swiped through either way before it ends
    private static final int LOOP_PAGES_PER_ITEM = 300;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<T> datas = new ArrayList<T>();
    private CBViewHolderCreator holderCreator;
    private Context holderContext;
    /**
     * The two drawable ids are kept so setPages can rebuild the dots for new data. The field is
     * null until setPageIndicator is called, and while it is null updateIndicator sets no images.
     */
    private int[] indicatorIds;
    private boolean canLoop = true;
    /**
     * onAttachedToWindow checks this flag to restart the task after a detach, so it must stay true
     * while the view is off-screen.
     */
    private boolean turning = false;
    /**
     * Delay between turns in milliseconds, reused by every repost of adSwitchTask.
     */
    private long turningTime;

    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            // The task stops reposting once turning is false or there are fewer than two pages,
            // which ends the chain without needing removeCallbacks.
            if (turning && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // From the last adapter position it jumps back to 0. For example, with looping and
                // 3 items there are 900 positions, so 899 goes to 0.
                viewPager.setCurrentItem(next < viewPager.getAdapter().getCount() ? next : 0);
                postDelayed(adSwitchTask, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager fills the frame. The dot row is added after it, so it is drawn on top, centred
        // 10dp above the bottom edge.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicatorLayout, lp);
        // Every selection refreshes the dots, whether it comes from a swipe, from adSwitchTask or
        // from moveToFirstPage.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        // The holders get the banner's own context.
        return setPages(holderCreator, datas, getContext());
    }

    /**
     * The holders' views and their UpdateUI get the given context.
     */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas, Context context) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        this.holderContext = context;
        // A new adapter is set on each call, then the pager jumps to the start position for the
        // new item count.
        viewPager.setAdapter(new BannerAdapter());
        moveToFirstPage();
        // The dots are rebuilt for the new item count only when an indicator was set earlier.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // The adapter's count depends on canLoop, so it is told to refresh and the position is
        // reset. Otherwise an old looped position such as 450 would be out of range for a 3-page
        // banner that does not loop.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            moveToFirstPage();
        }
        if (!canLoop) {
            stopTurning();
        }
    }

    private void moveToFirstPage() {
        // Example: 4 items give a start of 4 x 150 = 600, and 600 % 4 = 0 is the first item, with
        // 600 pages before it and 599 after. Without looping, or with no items, the start is 0.
        int count = datas.size();
        // a looping banner starts in the middle, so it can be swiped back past the first item too
        viewPager.setCurrentItem(canLoop && count > 0 ? count * (LOOP_PAGES_PER_ITEM / 2) : 0, false);
        updateIndicator();
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        // Any pending post is cleared first, so at most one chain of adSwitchTask runs. The first
        // turn comes after autoTurningTime ms.
        if (turning) {
            stopTurning();
        }
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // This also removes a turn that is already queued, not only future reposts.
        removeCallbacks(adSwitchTask);
    }

    /**
     * page_indicator[0] is the dot of another page, page_indicator[1] the current page's.
     */
    public ConvenientBanner setPageIndicator(int[] page_indicator) {
        indicatorIds = page_indicator;
        indicatorLayout.removeAllViews();
        // One ImageView per item, with 4dp padding at each side; updateIndicator sets their
        // images.
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicatorLayout.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // Only the horizontal gravity changes; for example, ALIGN_PARENT_RIGHT gives BOTTOM|RIGHT.
        // The 10dp bottom margin is kept because the same LayoutParams object is edited.
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        int horizontal = align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    private void updateIndicator() {
        // With no ids or no items there is nothing to show, and the modulo below would divide by
        // zero.
        if (indicatorIds == null || datas.size() == 0) {
            return;
        }
        // Maps an adapter position to an item: with 3 items, position 451 is item 1.
        int current = viewPager.getCurrentItem() % datas.size();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Turns stop while the view is off-screen. turning stays set, so reattaching resumes them.
        removeCallbacks(adSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Removing first avoids a second chain when a post is still queued.
            removeCallbacks(adSwitchTask);
            postDelayed(adSwitchTask, turningTime);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return canLoop ? datas.size() * LOOP_PAGES_PER_ITEM : datas.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so after
            // setCanLoop the pages match the new count.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object that instantiateItem returns is the page view itself.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new holder and view; nothing is reused between positions. Example:
            // with 5 items, position 1503 shows item 3.
            int realPosition = position % datas.size();
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(holderContext);
            holder.UpdateUI(holderContext, realPosition, datas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
