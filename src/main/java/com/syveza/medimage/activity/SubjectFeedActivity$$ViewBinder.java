/*
 * Wires the subject feed screen's views and clicks to the activity. bind looks up each view by id
 * in the source, casts it to the field's type and stores it on the target. unbind clears the same
 * five fields afterward.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class SubjectFeedActivity$$ViewBinder<T extends SubjectFeedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subject_feed_title_tv, "field 'subjectFeedTitleTv'");
    target.subjectFeedTitleTv = finder.castView(view, R.id.subject_feed_title_tv, "field 'subjectFeedTitleTv'");
    view = finder.findRequiredView(source, R.id.article_detail_top, "field 'articleDetailTop'");
    target.articleDetailTop = finder.castView(view, R.id.article_detail_top, "field 'articleDetailTop'");
    view = finder.findRequiredView(source, R.id.subject_feed_lv, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.subject_feed_lv, "field 'ultimateRecyclerView'");
    // The back image and the floating button both forward to the target's single onClick, which
    // tells them apart by view id. The debouncing listener drops a click that follows too closely
    // on an earlier one.
    view = finder.findRequiredView(source, R.id.subject_feed_back_img, "field 'subjectFeedBackImg' and method 'onClick'");
    target.subjectFeedBackImg = finder.castView(view, R.id.subject_feed_back_img, "field 'subjectFeedBackImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_fab, "field 'Fab' and method 'onClick'");
    target.Fab = finder.castView(view, R.id.main_fab, "field 'Fab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity from holding its views, and any of these fields read
   * after this point is null.
   */
  @Override public void unbind(T target) {
    target.subjectFeedTitleTv = null;
    target.articleDetailTop = null;
    target.ultimateRecyclerView = null;
    target.subjectFeedBackImg = null;
    target.Fab = null;
  }
}
