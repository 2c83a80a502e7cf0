/*
 * Binds the favourite-topic list and its empty-state layout from an inflated view into a
 * FavouriteTopicFragment's fields, and clears both again on unbind.
 */
package com.syveza.medimage.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class FavouriteTopicFragment$$ViewBinder<T extends com.syveza.medimage.fragment.FavouriteTopicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without this id makes bind fail, with the quoted field
    // name in the message.
    view = finder.findRequiredView(source, R.id.fav_topic_recyclerview, "field 'favTopicRv'");
    target.favTopicRv = finder.castView(view, R.id.fav_topic_recyclerview, "field 'favTopicRv'");
    view = finder.findRequiredView(source, R.id.fav_topic_empty_layout, "field 'emptyTopicLayout'");
    target.emptyTopicLayout = finder.castView(view, R.id.fav_topic_empty_layout, "field 'emptyTopicLayout'");
  }

  /**
   * Nulling favTopicRv here is what OnRequestComplete checks to tell that the views are gone.
   */
  @Override public void unbind(T target) {
    target.favTopicRv = null;
    target.emptyTopicLayout = null;
  }
}
