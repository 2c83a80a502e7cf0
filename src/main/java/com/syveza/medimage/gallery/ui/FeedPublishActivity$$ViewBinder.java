/*
 * Connects the ten annotated view fields of a FeedPublishActivity to views found in a given
 * source, and later clears them. bind looks up each id through the ButterKnife finder and then
 * casts the view to the field's declared type. unbind sets the same ten fields back to null, so
 * the activity no longer holds those views once it is torn down.
 */
package com.syveza.medimage.gallery.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.switchbutton.SwitchButton;

/**
 * T is bounded by FeedPublishActivity so the binder can write that activity's package-private view
 * fields directly.
 */
public class FeedPublishActivity$$ViewBinder<T extends com.syveza.medimage.gallery.ui.FeedPublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds a required view and then casts it. The quoted field description is used only
    // in the error raised when the id is absent or the type does not match.
    view = finder.findRequiredView(source, R.id.publish_cancel_tv, "field 'publishCancelTv'");
    target.publishCancelTv = finder.castView(view, R.id.publish_cancel_tv, "field 'publishCancelTv'");
    view = finder.findRequiredView(source, R.id.feed_publish_tv, "field 'feedPublishTv'");
    target.feedPublishTv = finder.castView(view, R.id.feed_publish_tv, "field 'feedPublishTv'");
    view = finder.findRequiredView(source, R.id.feed_publish_card_view, "field 'feedPublishCardview'");
    target.feedPublishCardview = finder.castView(view, R.id.feed_publish_card_view, "field 'feedPublishCardview'");
    view = finder.findRequiredView(source, R.id.feed_publish_recyclerview, "field 'feedPublishRecyclerview'");
    target.feedPublishRecyclerview = finder.castView(view, R.id.feed_publish_recyclerview, "field 'feedPublishRecyclerview'");
    view = finder.findRequiredView(source, R.id.publish_tagview, "field 'publishTagview'");
    target.publishTagview = finder.castView(view, R.id.publish_tagview, "field 'publishTagview'");
    view = finder.findRequiredView(source, R.id.tv_publish_add_label, "field 'tvPublishAddLabel'");
    target.tvPublishAddLabel = finder.castView(view, R.id.tv_publish_add_label, "field 'tvPublishAddLabel'");
    view = finder.findRequiredView(source, R.id.null_label_txv, "field 'nullLabelTxv'");
    target.nullLabelTxv = finder.castView(view, R.id.null_label_txv, "field 'nullLabelTxv'");
    view = finder.findRequiredView(source, R.id.et_publish_content, "field 'etPublishContent'");
    target.etPublishContent = finder.castView(view, R.id.et_publish_content, "field 'etPublishContent'");
    view = finder.findRequiredView(source, R.id.sb_anonymity, "field 'sbAnonymity'");
    target.sbAnonymity = finder.castView(view, R.id.sb_anonymity, "field 'sbAnonymity'");
    view = finder.findRequiredView(source, R.id.sb_weibo, "field 'sbWeibo'");
    target.sbWeibo = finder.castView(view, R.id.sb_weibo, "field 'sbWeibo'");
  }

  /**
   * Clears exactly the fields that bind sets. Adding a binding means adding a line here too, or
   * that field keeps its view after unbinding.
   */
  @Override public void unbind(T target) {
    target.publishCancelTv = null;
    target.feedPublishTv = null;
    target.feedPublishCardview = null;
    target.feedPublishRecyclerview = null;
    target.publishTagview = null;
    target.tvPublishAddLabel = null;
    target.nullLabelTxv = null;
    target.etPublishContent = null;
    target.sbAnonymity = null;
    target.sbWeibo = null;
  }
}
