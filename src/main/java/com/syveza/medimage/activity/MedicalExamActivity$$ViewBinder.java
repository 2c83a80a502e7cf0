/*
 * Looks up each view the exam activity needs by its id and writes it into the matching field, then
 * nulls all nine fields again on unbind. Each lookup is a required one, so a layout lacking any of
 * these ids fails while binding instead of leaving a null field behind; the description string
 * names the field in that failure.
 */
package com.syveza.medimage.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class MedicalExamActivity$$ViewBinder<T extends MedicalExamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views are looked up in field declaration order, and each found view is cast to the declared
    // type of the field it fills.
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.medical_empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.medical_empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.flag_layout, "field 'flagLayout'");
    target.flagLayout = finder.castView(view, R.id.flag_layout, "field 'flagLayout'");
    view = finder.findRequiredView(source, R.id.flag_bg_image, "field 'flagBgImage'");
    target.flagBgImage = finder.castView(view, R.id.flag_bg_image, "field 'flagBgImage'");
    view = finder.findRequiredView(source, R.id.flag_content_text, "field 'flagText'");
    target.flagText = finder.castView(view, R.id.flag_content_text, "field 'flagText'");
    view = finder.findRequiredView(source, R.id.flag_cancle_image, "field 'flagCancleImage'");
    target.flagCancleImage = finder.castView(view, R.id.flag_cancle_image, "field 'flagCancleImage'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The shadow field is declared as a plain View, so the found view is assigned directly with no
    // cast step.
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  /**
   * Dropping the references once the activity is destroyed stops the binder's fields from keeping
   * its view hierarchy reachable; the activity reaches this through ButterKnife.unbind in
   * onDestroy.
   */
  @Override public void unbind(T target) {
    target.spinner = null;
    target.ultimateRecyclerView = null;
    target.emptyLayout = null;
    target.flagLayout = null;
    target.flagBgImage = null;
    target.flagText = null;
    target.flagCancleImage = null;
    target.toolbar = null;
    target.toolbarShadow = null;
  }
}
