/*
 * Binds MyCommentActivity's single annotated field to the article_detail_lv view, cast to its
 * type, and unbind clears it to null.
 */
package com.syveza.medimage.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MyCommentActivity$$ViewBinder<T extends MyCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_detail_lv, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.article_detail_lv, "field 'ultimateRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.ultimateRecyclerView = null;
  }
}
