/*
 * Binds the FrameLayout with id medpic_layout into the activity's medpicLayout field when the
 * activity binds itself, and clears that field again on unbind.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MedPicActivity$$ViewBinder<T extends MedPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.medpic_layout, "field 'medpicLayout'");
    target.medpicLayout = finder.castView(view, R.id.medpic_layout, "field 'medpicLayout'");
  }

  @Override public void unbind(T target) {
    target.medpicLayout = null;
  }
}
