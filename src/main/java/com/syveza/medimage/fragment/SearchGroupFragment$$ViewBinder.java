/*
 * Binds a SearchGroupFragment's two view fields to views found by id in the given source, and
 * nulls them on unbind so the fragment holds no view references after its view is gone.
 */
package com.syveza.medimage.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class SearchGroupFragment$$ViewBinder<T extends com.syveza.medimage.fragment.SearchGroupFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails, naming the quoted field, if the id is absent, and only then is
    // the view cast to the field's type.
    view = finder.findRequiredView(source, R.id.search_group_recyclerview, "field 'groupRv'");
    target.groupRv = (UltimateRecyclerView) finder.castView(view, R.id.search_group_recyclerview, "field 'groupRv'");
    view = finder.findRequiredView(source, R.id.search_group_null_tv, "field 'searchGroupNullTv'");
    target.searchGroupNullTv = (TextView) finder.castView(view, R.id.search_group_null_tv, "field 'searchGroupNullTv'");
  }

  @Override public void unbind(T target) {
    target.groupRv = null;
    target.searchGroupNullTv = null;
  }
}
