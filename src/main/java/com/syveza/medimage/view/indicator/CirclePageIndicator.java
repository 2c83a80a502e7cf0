/*
 * Draws one small circle for each page of the attached ViewPager, plus a filled circle over the
 * current page. As a page-change listener it records the scrolled position and offset. onDraw
 * places the filled circle from those values, or, in snap mode, from the last selected page only.
 * Sizes come from a 3dp radius and a step of three radii plus the optional spacing; onMeasure uses
 * the same step to ask for exactly enough width.
 */
package com.syveza.medimage.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. It follows the
 * pager as it is swiped; with snap the filled dot jumps when a page is selected instead of
 * sliding with the finger.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mSpacing;
    /**
     * mCurrentPage and mPageOffset follow the scroll; mSnapPage is set only when a page is
     * selected.
     */
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private boolean mSnap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A radius of 3dp in pixels; at density 2 that is 6px.
        mRadius = 3 * density;
        mSpacing = 0;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(0x66FFFFFF);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager view) {
        // Attaching the same pager again is ignored, so the listener is never added twice. An
        // earlier pager stops notifying this view.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Both positions start at the pager's current page, so the first draw is right before any
        // callback arrives.
        mCurrentPage = mSnapPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    /**
     * Extra space between two dots, in dp.
     */
    public void setSpacing(float spacing) {
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Zero pages when there is no pager or no adapter; onDraw then draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private float getStep() {
        // Distance between dot centres. Example: a 6px radius and no spacing give 18px, which
        // leaves a 6px gap between dots.
        return mRadius * 3 + mSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is the dot diameters plus the gaps. With 5 dots, a 6px radius and an 18px
        // step, that is 60 + 4 x 6 = 84px, plus padding and the 1 added before the int cast.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * (getStep() - 2 * mRadius) + 1);
        int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = getStep();
        float rowWidth = (count - 1) * step + 2 * mRadius;
        // The row is centred in the padded area, and left is the first dot's centre.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintPageFill);
        }
        // Snap mode draws the filled dot on the selected page. Otherwise the dot slides from the
        // scrolled page toward the next one by the offset; for example, an offset of 0.5 puts it
        // halfway.
        float cx = left + (mSnap ? mSnapPage : mCurrentPage) * step;
        if (!mSnap) {
            cx += mPageOffset * step;
        }
        canvas.drawCircle(cx, cy, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, the page is taken here only when no scroll offset is pending; during a
        // swipe, onPageScrolled keeps moving it.
        if (mSnap || mPageOffset == 0) {
            mCurrentPage = position;
        }
        mSnapPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
