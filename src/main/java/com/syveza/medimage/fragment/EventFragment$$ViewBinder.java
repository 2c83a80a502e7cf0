/*
 * Finds the recycler view by id in the given source and stores it in the fragment's
 * dynamicRecyclerview field; unbind clears the field so the fragment keeps no reference to a
 * destroyed view.
 */
package com.syveza.medimage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class EventFragment$$ViewBinder<T extends EventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dynamic_recyclerview, "field 'dynamicRecyclerview'");
    target.dynamicRecyclerview = finder.castView(view, R.id.dynamic_recyclerview, "field 'dynamicRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.dynamicRecyclerview = null;
  }
}
