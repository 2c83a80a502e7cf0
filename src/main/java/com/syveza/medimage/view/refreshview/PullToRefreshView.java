/*
 * Adds the header row in the constructor and the footer row in onFinishInflate, after the inflated
 * children, and takes the child at index 1 as the scrolling target. onInterceptTouchEvent watches
 * each gesture and takes it over once the finger passes the touch slop toward an end the target
 * has reached. onTouchEvent then grows that row and tracks its state. On release the row either
 * closes or starts refreshing and calls its listener. A refreshing row stays open, and no new pull
 * starts, until the matching complete method is called.
 */
package com.syveza.medimage.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Vertical layout around one scrolling child (a list, grid or scroll view, given in the layout)
 * with a header row that a pull down at the top opens and a footer row that a pull up at the end
 * opens. A row let go past its height refreshes (state REFRESHING) and calls its listener until
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * RELEASE_TO_REFRESH is set only during a move that has passed the row height; REFRESHING
     * lasts until the complete call.
     */
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;

    /**
     * The row grows by half the finger's travel: at a 120 px refresh height the finger must move
     * 240 px.
     */
    private static final float FRICTION = 2.0f;

    private PullToRefreshBase.LoadingLayout mHeaderView;
    private PullToRefreshBase.LoadingLayout mFooterView;
    private View mTarget;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    /**
     * When false, a pull up never opens the footer and setPullUpToRefreshing does nothing.
     */
    private boolean mEnablePullLoadMoreData = true;
    /**
     * Set by onInterceptTouchEvent; onTouchEvent drives the header when mDraggingHeader is set,
     * else the footer.
     */
    private boolean mDraggingHeader;
    private boolean mDraggingFooter;
    /**
     * Y of the ACTION_DOWN; each pull distance is measured from it.
     */
    private float mInitialY;
    private int mTouchSlop;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new PullToRefreshBase.LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooterView = new PullToRefreshBase.LoadingLayout(context, "上拉加载更多", "松开加载更多");
        // Index 0 keeps the header above the children that inflation adds later.
        addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so the footer comes after every inflated child.
        addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // the scrolling child is the one between the header and the footer
        if (getChildCount() > 2) {
            // With no inflated child, mTarget stays null and both end checks return true, so any
            // pull opens a row.
            mTarget = getChildAt(1);
            // a full-height child takes what the rows leave, so the footer row can be seen
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTarget.getLayoutParams();
            // Only full-height children are changed; fixed and wrap-content heights are kept.
            if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1.0f;
            }
        }
    }

    public int getHeaderState() {
        return mHeaderState;
    }

    public int getFooterState() {
        return mFooterState;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        mEnablePullLoadMoreData = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * Loads more from code (the list reached its end), as a pull up would: only while loading
     * more is enabled and neither row refreshes.
     */
    public void setPullUpToRefreshing() {
        // Both states are checked, so loading more never starts while the header refreshes.
        if (mEnablePullLoadMoreData && mFooterState != REFRESHING && mHeaderState != REFRESHING) {
            footerRefreshing();
        }
    }

    /**
     * Resets even when the header was not refreshing.
     */
    public void onHeaderRefreshComplete() {
        mHeaderState = PULL_TO_REFRESH;
        mHeaderView.reset();
    }

    public void onFooterRefreshComplete() {
        mFooterState = PULL_TO_REFRESH;
        mFooterView.reset();
    }

    /**
     * The state is set before the listener runs, so getHeaderState already reads REFRESHING inside
     * it.
     */
    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        mHeaderView.refreshing();
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        mFooterView.refreshing();
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private boolean isTargetAtTop() {
        return mTarget == null || !mTarget.canScrollVertically(-1);
    }

    private boolean isTargetAtEnd() {
        // A list also counts as at its end when it is empty, and otherwise only when the last item
        // is visible and it cannot scroll further down.
        if (mTarget instanceof AbsListView) {
            AbsListView list = (AbsListView) mTarget;
            return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && !list.canScrollVertically(1));
        }
        return mTarget == null || !mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a row refreshes, every touch goes to the children.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                // Each new gesture clears the previous one's pull.
                mDraggingHeader = mDraggingFooter = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // A positive dy is a move down: 20 px past a 16 px slop with the target at its top
                // opens the header.
                if (dy > mTouchSlop && isTargetAtTop()) {
                    mDraggingHeader = true;
                } else if (dy < -mTouchSlop && mEnablePullLoadMoreData && isTargetAtEnd()) {
                    mDraggingFooter = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events reach
        // onTouchEvent.
        return mDraggingHeader || mDraggingFooter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDraggingHeader && !mDraggingFooter) {
            return super.onTouchEvent(ev);
        }
        PullToRefreshBase.LoadingLayout row = mDraggingHeader ? mHeaderView : mFooterView;
        // A 250 px move gives 125, which passes a 120 px refresh height.
        int distance = (int) (Math.abs(ev.getY() - mInitialY) / FRICTION);
        boolean pastRow = distance >= row.getRefreshHeight();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                row.pull(distance);
                if (mDraggingHeader) {
                    mHeaderState = pastRow ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                } else {
                    mFooterState = pastRow ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the flags are cleared, to pick which listener to call.
                boolean header = mDraggingHeader;
                mDraggingHeader = mDraggingFooter = false;
                if (!pastRow) {
                    row.reset();
                    // Both states can be reset because no row is refreshing while a drag runs.
                    mHeaderState = mFooterState = PULL_TO_REFRESH;
                } else if (header) {
                    // refreshing() keeps the row open at its full height until the complete call.
                    headerRefreshing();
                } else {
                    footerRefreshing();
                }
                break;
        }
        return true;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
