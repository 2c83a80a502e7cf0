/*
 * Binds the four views of MarkPicDialogFragment by id from a source, failing if any is missing,
 * and clears those fields again on unbind.
 */
package com.syveza.medimage.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MarkPicDialogFragment$$ViewBinder<T extends MarkPicDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, quoting the field description in its error,
    // and castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.mark_oval_iv, "field 'markOvalIv'");
    target.markOvalIv = finder.castView(view, R.id.mark_oval_iv, "field 'markOvalIv'");
    view = finder.findRequiredView(source, R.id.mark_arrow_iv, "field 'markArrowIv'");
    target.markArrowIv = finder.castView(view, R.id.mark_arrow_iv, "field 'markArrowIv'");
    view = finder.findRequiredView(source, R.id.mark_tag_iv, "field 'markTagIv'");
    target.markTagIv = finder.castView(view, R.id.mark_tag_iv, "field 'markTagIv'");
    view = finder.findRequiredView(source, R.id.dialog_mark_pic_bg, "field 'dialogMarkPicBg'");
    target.dialogMarkPicBg = finder.castView(view, R.id.dialog_mark_pic_bg, "field 'dialogMarkPicBg'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.markOvalIv = null;
    target.markArrowIv = null;
    target.markTagIv = null;
    target.dialogMarkPicBg = null;
  }
}
