/*
 * Turns vertical drags into this layout's own scroll offset, kept between 0 and the header height,
 * so the header slides away and the tab bar stops at the top. onInterceptTouchEvent decides when a
 * move belongs here rather than to the content. onTouchEvent applies the drag and starts a fling
 * on release, and computeScroll steps that fling. Every path ends in scrollTo, which clamps.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Profile layout of three children: a header, a tab bar and the content (a ViewPager). Scrolling
 * up first slides the header away until the tab bar sticks at the top, then the content scrolls;
 * scrolling down with the content at its top brings the header back. topSizeChange tells it a
 * new header height.
 */
public class StickyNavLayout extends LinearLayout {

    private View mTop;
    private View mNav;
    private View mContent;
    /**
     * Upper bound of the scroll offset; scrolling exactly this far hides the header.
     */
    private int mTopViewHeight;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private float mLastY;
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by position; with fewer than three, the missing ones are null and
        // onMeasure skips the resize.
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContent != null && mNav != null) {
            // the content fills the screen under the stuck tab bar
            ViewGroup.LayoutParams params = mContent.getLayoutParams();
            // Example: a 1920-pixel layout with a 120-pixel tab bar gives the content 1800, so the
            // tab bar and content fill the screen once the header is scrolled off.
            int height = getMeasuredHeight() - mNav.getMeasuredHeight();
            // Only a changed height triggers the second measure, so it does not repeat on every
            // pass.
            if (params.height != height) {
                params.height = height;
                mContent.setLayoutParams(params);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTop != null) {
            mTopViewHeight = mTop.getMeasuredHeight();
        }
    }

    /**
     * The header is now height pixels tall.
     */
    public void topSizeChange(int height) {
        mTopViewHeight = height;
        // If the header shrank below the current offset, e.g. scroll 600 and new height 400, the
        // offset drops to 400.
        if (getScrollY() > mTopViewHeight) {
            scrollTo(0, mTopViewHeight);
        }
        requestLayout();
    }

    private boolean isTopHidden() {
        return getScrollY() >= mTopViewHeight;
    }

    private static boolean canScrollUp(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only children overlapping the visible width after the horizontal scroll are
                // checked: with width 1080 and scroll 1080, a child spanning 1080–2160 is tested
                // and one spanning 0–1080 is not.
                View child = group.getChildAt(i);
                // a pager's other pages lie beside it
                if (child.getLeft() - view.getScrollX() < view.getWidth()
                        && child.getRight() - view.getScrollX() > 0 && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) > mTouchSlop) {
                    // header shown: this layout scrolls; header gone: only a pull down with the
                    // content at its top brings it back
                    if (!isTopHidden() || (dy > 0 && !canScrollUp(mContent))) {
                        mDragging = true;
                        mLastY = ev.getY();
                        // Returning true takes the rest of the gesture from the child, and
                        // resetting mLastY avoids a jump on the first step.
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling at its current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up gives a negative dy, so the offset grows: dy −30 scrolls
                    // by 30.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    // The velocity is in pixels per second and negated, because the offset moves
                    // opposite to the finger; the fling stays between 0 and the header height.
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mTopViewHeight);
                    invalidate();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Runs on both release and cancel; a new tracker is obtained at the next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return super.onTouchEvent(ev) || mDragging;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        // Keeps every drag, fling and topSizeChange within 0 and the header height.
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each drawing pass moves to the fling's current position and invalidates to request
            // the next step, until the fling ends.
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }
}
