/*
 * Binds four views from the add-tag layout into the activity's fields, and clears those fields
 * again, so the activity can use the views only between bind and unbind.
 */
package com.syveza.medimage.gallery.ui;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class AddTagActivity$$ViewBinder<T extends com.syveza.medimage.gallery.ui.AddTagActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by its id and then cast to its declared widget type. The text passed along
   * names the field for ButterKnife's error message when a required view is missing.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_tag_et, "field 'addTagEt'");
    target.addTagEt = (AutoCompleteTextView) finder.castView(view, R.id.add_tag_et, "field 'addTagEt'");
    view = finder.findRequiredView(source, R.id.add_tag_lv, "field 'addTagLv'");
    target.addTagLv = (ListView) finder.castView(view, R.id.add_tag_lv, "field 'addTagLv'");
    view = finder.findRequiredView(source, R.id.add_new_tag_txv, "field 'addNewTagTxv'");
    target.addNewTagTxv = (TextView) finder.castView(view, R.id.add_new_tag_txv, "field 'addNewTagTxv'");
    view = finder.findRequiredView(source, R.id.add_tag_back_img, "field 'searchBackImg'");
    target.searchBackImg = (ImageView) finder.castView(view, R.id.add_tag_back_img, "field 'searchBackImg'");
  }

  /**
   * Sets back to null the same four fields that bind assigned, so the activity stops holding those
   * views.
   */
  @Override public void unbind(T target) {
    target.addTagEt = null;
    target.addTagLv = null;
    target.addNewTagTxv = null;
    target.searchBackImg = null;
  }
}
