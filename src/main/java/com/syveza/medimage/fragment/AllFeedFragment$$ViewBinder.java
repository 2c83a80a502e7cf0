/*
 * Wires the feed fragment's five layout views into its fields for ButterKnife, and clears them
 * again. bind looks up each id in the inflated source. findRequiredView fails if an id is absent,
 * and castView checks the view's type against the field. unbind sets every field back to null. The
 * fragment runs it from onDestroyView, so a late network callback sees those fields as null.
 */
package com.syveza.medimage.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class AllFeedFragment$$ViewBinder<T extends AllFeedFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.all_feed_recyclerview, "field 'allFeedRecyclerview'");
        target.allFeedRecyclerview = (RecyclerView) finder.castView(view, R.id.all_feed_recyclerview, "field 'allFeedRecyclerview'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.spinner = (Spinner) finder.castView(view, R.id.spinner, "field 'spinner'");
        view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        // No cast is needed here, because the field is a plain View.
        target.toolbarShadow = view;
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.allFeedRecyclerview = null;
        target.swipeRefreshLayout = null;
        target.spinner = null;
        target.toolbarShadow = null;
    }
}
