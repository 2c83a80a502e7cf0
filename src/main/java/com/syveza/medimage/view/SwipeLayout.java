/*
 * Keeps the pull-to-refresh gesture from firing until the content child is scrolled to its top, by
 * overriding the check the refresh layout uses to ask whether that child can scroll up. The child
 * is looked up lazily at the first check. On API levels below 14, list views, including the list
 * inside a PullToRefreshListView, are tested by their first visible item; other views are tested
 * by scroll support or scroll offset.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syveza.medimage.view.refreshview.PullToRefreshListView;

public class SwipeLayout extends SwipeRefreshLayout {

    private View mTarget;
    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean canChildScrollUp() {
        ensureTarget();
        if (Build.VERSION.SDK_INT < 14) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                // A list counts as scrolled when the first visible position is past 0 or the first
                // row's top sits above the padding; e.g. position 0 with top -5 and padding 0
                // still returns true.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            }else if(mTarget instanceof PullToRefreshListView){
                final PullToRefreshListView pullToRefreshListView=(PullToRefreshListView)mTarget;
                final ListView  listView = pullToRefreshListView.getRefreshableView();
                return listView.getChildCount() > 0
                        && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                        .getTop() < listView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can scroll toward its top.
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
    }

    private void ensureTarget() {
        if (mTarget == null && getChildCount() > 1) {
            // Index 0 holds the refresh indicator added by the parent constructor.
            mTarget = getChildAt(1);
        }
    }

}
