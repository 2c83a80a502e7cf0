/*
 * Links MessageMainFragment's toolbar field to the R.id.toolbar view found in the source view;
 * findRequiredView fails if that view is missing, and unbind clears the field so the fragment
 * drops it.
 */
package com.syveza.medimage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MessageMainFragment$$ViewBinder<T extends com.syveza.medimage.fragment.MessageMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
