/*
 * Binds the five views of the photo viewer layout into the matching fields of the target activity,
 * and clears them on unbind. bind looks each view up by id, casts it to its field's type and
 * assigns it. unbind sets each field to null so the activity no longer holds the views.
 */
package com.syveza.medimage.gallery.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class CheckPhotoActivity$$ViewBinder<T extends com.syveza.medimage.gallery.ui.CheckPhotoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a text naming the field, which ButterKnife uses in its error when a
   * required view is missing. The card is cast to the support CardView, and the last two views,
   * image and delete button, to ImageView.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_photo_cancel_tv, "field 'checkPhotoCancelTv'");
    target.checkPhotoCancelTv = (TextView) finder.castView(view, R.id.check_photo_cancel_tv, "field 'checkPhotoCancelTv'");
    view = finder.findRequiredView(source, R.id.check_photo_confirm_tv, "field 'checkPhotoConfirmTv'");
    target.checkPhotoConfirmTv = (TextView) finder.castView(view, R.id.check_photo_confirm_tv, "field 'checkPhotoConfirmTv'");
    view = finder.findRequiredView(source, R.id.check_photo_card_view, "field 'checkPhotoCardView'");
    target.checkPhotoCardView = (CardView) finder.castView(view, R.id.check_photo_card_view, "field 'checkPhotoCardView'");
    view = finder.findRequiredView(source, R.id.check_photo_img, "field 'checkPhotoImg'");
    target.checkPhotoImg = (ImageView) finder.castView(view, R.id.check_photo_img, "field 'checkPhotoImg'");
    view = finder.findRequiredView(source, R.id.check_photo_delete_btn, "field 'checkPhotoDeleteBtn'");
    target.checkPhotoDeleteBtn = (ImageView) finder.castView(view, R.id.check_photo_delete_btn, "field 'checkPhotoDeleteBtn'");
  }

  /**
   * Nulls all five fields that bind set, leaving none of the views referenced by the activity.
   */
  @Override public void unbind(T target) {
    target.checkPhotoCancelTv = null;
    target.checkPhotoConfirmTv = null;
    target.checkPhotoCardView = null;
    target.checkPhotoImg = null;
    target.checkPhotoDeleteBtn = null;
  }
}
