/*
 * Binds the toolbar, user result list and pull-to-refresh container of a SearchUserFragment into
 * its fields by resource id, and nulls those fields again on unbind.
 */
package com.syveza.medimage.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class SearchUserFragment$$ViewBinder<T extends SearchUserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A view is looked up and then cast into its field; the required lookup fails with the quoted
   * field name if the layout has no view with that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.user_search_recyclerview, "field 'userSearchRecyclerview'");
    target.userSearchRecyclerview = finder.castView(view, R.id.user_search_recyclerview, "field 'userSearchRecyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Once these fields are null, the fragment's request callback sees a null swipeRefreshLayout and
   * ignores responses that arrive late.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.userSearchRecyclerview = null;
    target.swipeRefreshLayout = null;
  }
}
