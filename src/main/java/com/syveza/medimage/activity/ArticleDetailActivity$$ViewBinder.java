/*
 * Connects ArticleDetailActivity's two @Bind fields to their views. bind looks up each id in the
 * source through the Finder, which fails when the view is missing, and casts the view to the
 * field's type. unbind clears both fields so the activity stops holding the views.
 */
package com.syveza.medimage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.MyRecyclerView;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topic_comment_recyclerview, "field 'topicCommentRecyclerview'");
    target.topicCommentRecyclerview = (MyRecyclerView) finder.castView(view, R.id.topic_comment_recyclerview, "field 'topicCommentRecyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.topicCommentRecyclerview = null;
    target.swipeRefreshLayout = null;
  }
}
