/*
 * Binds the fragment's ultimateRecyclerView field to the required user_subject_lv view found in
 * the given source, and nulls that field again on unbind.
 */
package com.syveza.medimage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class UserSubjectFragment$$ViewBinder<T extends UserSubjectFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_subject_lv, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.user_subject_lv, "field 'ultimateRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the reference lets code in the fragment detect that its view is gone.
    target.ultimateRecyclerView = null;
  }
}
