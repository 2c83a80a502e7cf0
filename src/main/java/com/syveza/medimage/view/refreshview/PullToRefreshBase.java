package com.syveza.medimage.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list or grid (the refreshable view) with a loading row above and below it. Pulling down at
 * the top of the list, or up at its end, far enough and letting go starts a refresh: the row
 * stays shown and the OnRefreshListener2 is told which end was pulled, until onRefreshComplete.
 * The Mode says which ends may be pulled.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // the finger moves twice as far as the loading row grows
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mRefreshing = false;
    private boolean mPullingFromStart;
    private boolean mIsBeingDragged = false;
    private float mInitialY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addLoadingLayouts(mHeaderLayout, mFooterLayout);
        mRefreshableView.setOnScrollListener(this);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Puts the loading rows above and below the refreshable view.
     */
    protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
        addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh from code, as a finished pull would: from the end when the mode only
     * allows pulling from the end, else from the start. With doScroll the list moves to that end.
     * Nothing happens while a refresh runs.
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefreshing(mMode != Mode.PULL_FROM_END, doScroll);
        }
    }

    /**
     * Starts loading more from code (the list reached its end), as a pull up would. Only when the
     * mode allows pulling from the end and no refresh runs.
     */
    public void setPullUpToRefreshing(boolean doScroll) {
        if (!mRefreshing && mMode.permitsPullFromEnd()) {
            startRefreshing(false, doScroll);
        }
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * The listener hears the list's scrolls from the next layout or scroll on, not at once.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefreshing(boolean fromStart, boolean doScroll) {
        mRefreshing = true;
        mPullingFromStart = fromStart;
        LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
        layout.refreshing();
        if (doScroll && mRefreshableView.getAdapter() != null) {
            mRefreshableView.setSelection(fromStart ? 0 : mRefreshableView.getAdapter().getCount() - 1);
        }
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isReadyForPullStart() {
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    private boolean isReadyForPullEnd() {
        int count = mRefreshableView.getChildCount();
        if (count == 0) {
            return true;
        }
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
                && mRefreshableView.getChildAt(count - 1).getBottom()
                <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    /**
     * On a move past the touch slop, decides whether this is a pull (from an end the mode allows,
     * with the list at that end).
     */
    private void checkForDrag(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullingFromStart = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullingFromStart = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkForDrag(ev);
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        if (!mIsBeingDragged) {
            // the list took no part of this touch (e.g. it is empty): this view follows it
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mInitialY = ev.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    checkForDrag(ev);
                    if (!mIsBeingDragged) {
                        return true;
                    }
                    break;
                default:
                    return super.onTouchEvent(ev);
            }
        }
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        int distance = (int) (Math.abs(ev.getY() - mInitialY) / FRICTION);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                layout.pull(distance);
                if (!mPullingFromStart && mRefreshableView.getAdapter() != null) {
                    mRefreshableView.setSelection(mRefreshableView.getAdapter().getCount() - 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (distance >= layout.getRefreshHeight()) {
                    startRefreshing(mPullingFromStart, false);
                } else {
                    layout.reset();
                }
                break;
        }
        return true;
    }

    /**
     * The loading row: a spinner and a line of text. Its height is what has been pulled, or its
     * own height while refreshing, and 0 otherwise.
     */
    static class LoadingLayout extends LinearLayout {
        private TextView mLabel;
        private ProgressBar mProgress;
        private String mPullLabel;
        private String mReleaseLabel;
        private int mRefreshHeight;

        LoadingLayout(Context context, String pullLabel, String releaseLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    context.getResources().getDisplayMetrics());
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context);
            int size = mRefreshHeight / 2;
            addView(mProgress, new LinearLayout.LayoutParams(size, size));
            mLabel = new TextView(context);
            mLabel.setPadding(size / 2, 0, 0, 0);
            addView(mLabel);
            reset();
        }

        int getRefreshHeight() {
            return mRefreshHeight;
        }

        void pull(int distance) {
            mProgress.setVisibility(View.GONE);
            mLabel.setText(distance >= mRefreshHeight ? mReleaseLabel : mPullLabel);
            setVisibleHeight(distance);
        }

        void refreshing() {
            mProgress.setVisibility(View.VISIBLE);
            mLabel.setText("正在加载...");
            setVisibleHeight(mRefreshHeight);
        }

        void reset() {
            mProgress.setVisibility(View.GONE);
            mLabel.setText(mPullLabel);
            setVisibleHeight(0);
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
