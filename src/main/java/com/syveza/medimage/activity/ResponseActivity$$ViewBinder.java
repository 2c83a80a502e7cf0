/*
 * Binds the views of ResponseActivity's layout to its annotated fields: bind looks up each view by
 * resource ID and casts it to the field's type, and unbind clears the same fields again. Both
 * methods cover the same fourteen fields, so a field added to one needs a matching line in the
 * other.
 */
package com.syveza.medimage.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class ResponseActivity$$ViewBinder<T extends ResponseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view by ID under source, then casts it to the type of the target
   * field. findRequiredView fails when the layout has no view with that ID, and the quoted
   * description names the field in that error. Binding therefore only succeeds after the activity
   * has set a layout that contains every listed ID.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_back_ll, "field 'editBackLl'");
    target.editBackLl = finder.castView(view, R.id.edit_back_ll, "field 'editBackLl'");
    view = finder.findRequiredView(source, R.id.response_cancel_tv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.response_cancel_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.response_comment_tv, "field 'responseCommentTv'");
    target.responseCommentTv = finder.castView(view, R.id.response_comment_tv, "field 'responseCommentTv'");
    view = finder.findRequiredView(source, R.id.response_confirm_tv, "field 'confirmTv'");
    target.confirmTv = finder.castView(view, R.id.response_confirm_tv, "field 'confirmTv'");
    view = finder.findRequiredView(source, R.id.response_title, "field 'responseTitle'");
    target.responseTitle = finder.castView(view, R.id.response_title, "field 'responseTitle'");
    view = finder.findRequiredView(source, R.id.response_comment_edt, "field 'responseCommentEdt'");
    target.responseCommentEdt = finder.castView(view, R.id.response_comment_edt, "field 'responseCommentEdt'");
    view = finder.findRequiredView(source, R.id.response_at_img, "field 'atImg'");
    target.atImg = finder.castView(view, R.id.response_at_img, "field 'atImg'");
    view = finder.findRequiredView(source, R.id.response_express_img, "field 'responseExpressImg'");
    target.responseExpressImg = finder.castView(view, R.id.response_express_img, "field 'responseExpressImg'");
    view = finder.findRequiredView(source, R.id.emotion_viewpager, "field 'emotionViewpager'");
    target.emotionViewpager = finder.castView(view, R.id.emotion_viewpager, "field 'emotionViewpager'");
    view = finder.findRequiredView(source, R.id.emotion_indicator, "field 'emotionIndicator'");
    target.emotionIndicator = finder.castView(view, R.id.emotion_indicator, "field 'emotionIndicator'");
    view = finder.findRequiredView(source, R.id.emotion_layout, "field 'emotionLayout'");
    target.emotionLayout = finder.castView(view, R.id.emotion_layout, "field 'emotionLayout'");
    view = finder.findRequiredView(source, R.id.send_topic_preview_express, "field 'sendTopicPreviewExpress'");
    target.sendTopicPreviewExpress = finder.castView(view, R.id.send_topic_preview_express, "field 'sendTopicPreviewExpress'");
    view = finder.findRequiredView(source, R.id.send_topic_delete_express, "field 'sendTopicDeleteExpress'");
    target.sendTopicDeleteExpress = finder.castView(view, R.id.send_topic_delete_express, "field 'sendTopicDeleteExpress'");
    view = finder.findRequiredView(source, R.id.send_topic_preview_rl, "field 'sendTopicPreviewRl'");
    target.sendTopicPreviewRl = finder.castView(view, R.id.send_topic_preview_rl, "field 'sendTopicPreviewRl'");
  }

  /**
   * Nulls every field that bind set, so the target keeps no view references after unbinding.
   * Touching any of these fields afterwards gives null.
   */
  @Override public void unbind(T target) {
    target.editBackLl = null;
    target.cancelTv = null;
    target.responseCommentTv = null;
    target.confirmTv = null;
    target.responseTitle = null;
    target.responseCommentEdt = null;
    target.atImg = null;
    target.responseExpressImg = null;
    target.emotionViewpager = null;
    target.emotionIndicator = null;
    target.emotionLayout = null;
    target.sendTopicPreviewExpress = null;
    target.sendTopicDeleteExpress = null;
    target.sendTopicPreviewRl = null;
  }
}
