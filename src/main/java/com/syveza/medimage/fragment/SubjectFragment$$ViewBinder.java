/*
 * Binds SubjectFragment's annotated fields to views found in a given source and wires its click
 * handler, serving ButterKnife.bind and ButterKnife.unbind. bind looks up six views by id;
 * findRequiredView fails with the field's description when one is missing. Each view is cast into
 * its field, and the two row layouts get debounced listeners that forward to target.onClick.
 * unbind clears the same six fields so the fragment holds no view references after its view is
 * destroyed.
 */
package com.syveza.medimage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syveza.medimage.R;

public class SubjectFragment$$ViewBinder<T extends com.syveza.medimage.fragment.SubjectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subject_future_tv, "field 'subjectFutureTv'");
    target.subjectFutureTv = finder.castView(view, R.id.subject_future_tv, "field 'subjectFutureTv'");
    // The description names both the field and the onClick method, since this view supplies a
    // field and a click target.
    view = finder.findRequiredView(source, R.id.subject_future_rl, "field 'subjectFutureRl' and method 'onClick'");
    target.subjectFutureRl = finder.castView(view, R.id.subject_future_rl, "field 'subjectFutureRl'");
    // DebouncingOnClickListener drops clicks that arrive right after one it has just passed on, so
    // a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subject_mood_tv, "field 'subjectMoodTv'");
    target.subjectMoodTv = finder.castView(view, R.id.subject_mood_tv, "field 'subjectMoodTv'");
    view = finder.findRequiredView(source, R.id.subject_mood_rl, "field 'subjectMoodRl' and method 'onClick'");
    target.subjectMoodRl = finder.castView(view, R.id.subject_mood_rl, "field 'subjectMoodRl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.topic_a, "field 'topicA'");
    target.topicA = finder.castView(view, R.id.topic_a, "field 'topicA'");
    view = finder.findRequiredView(source, R.id.topic_b, "field 'topicB'");
    target.topicB = finder.castView(view, R.id.topic_b, "field 'topicB'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView; after it, the fragment's
   * view fields read null.
   */
  @Override public void unbind(T target) {
    target.subjectFutureTv = null;
    target.subjectFutureRl = null;
    target.subjectMoodTv = null;
    target.subjectMoodRl = null;
    target.topicA = null;
    target.topicB = null;
  }
}
