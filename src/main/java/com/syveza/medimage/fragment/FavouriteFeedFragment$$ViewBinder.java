/*
 * Binds the two views the feed fragment declares: the recycler view found by fav_feed_recyclerview
 * and the empty-state layout found by fav_feed_empty_layout. Each is looked up as required and
 * cast to its field's type. unbind nulls both fields, and the fragment's callback relies on this
 * to detect a destroyed view.
 */
package com.syveza.medimage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class FavouriteFeedFragment$$ViewBinder<T extends FavouriteFeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fav_feed_recyclerview, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.fav_feed_recyclerview, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.fav_feed_empty_layout, "field 'emptyFeedLayout'");
    target.emptyFeedLayout = finder.castView(view, R.id.fav_feed_empty_layout, "field 'emptyFeedLayout'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.emptyFeedLayout = null;
  }
}
