/*
 * Wires MyArticalActivity's four annotated view fields. bind looks up each id in source through
 * the Finder and casts it to the field's type. unbind sets every field back to null so the
 * activity drops its view references.
 */
package com.syveza.medimage.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MyArticalActivity$$ViewBinder<T extends MyArticalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the quoted field name appears
    // in that error message.
    view = finder.findRequiredView(source, R.id.my_artical_recyclerview, "field 'articalRecyclerview'");
    target.articalRecyclerview = finder.castView(view, R.id.my_artical_recyclerview, "field 'articalRecyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.my_artical_empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.my_artical_empty_layout, "field 'emptyLayout'");
    // toolbarShadow is a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  @Override
  public void unbind(T target) {
    target.articalRecyclerview = null;
    target.swipeRefreshLayout = null;
    target.emptyLayout = null;
    target.toolbarShadow = null;
  }
}
