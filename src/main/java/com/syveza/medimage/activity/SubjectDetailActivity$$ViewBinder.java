/*
 * Finds four views by id in the given source, casts them where needed, and stores them in the
 * activity's bound fields; unbind sets the same four fields back to null.
 */
package com.syveza.medimage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.MyRecyclerView;

public class SubjectDetailActivity$$ViewBinder<T extends SubjectDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and its error
    // message uses the quoted field description; castView then converts to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.subject_comment_recyclerview, "field 'subjectCommentRecyclerview'");
    target.subjectCommentRecyclerview = finder.castView(view, R.id.subject_comment_recyclerview, "field 'subjectCommentRecyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // toolbarShadow is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  @Override
  public void unbind(T target) {
    target.subjectCommentRecyclerview = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.toolbarShadow = null;
  }
}
