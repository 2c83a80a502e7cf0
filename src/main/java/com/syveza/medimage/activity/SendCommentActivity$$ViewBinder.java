/*
 * Binds the views of SendCommentActivity: each one is looked up in `source` by its resource id,
 * cast to the type of its field and stored on the activity. Six of the views also get a click
 * listener that forwards to the activity's single `onClick(View)`, which then branches on the view
 * id. `bind` must run before the activity touches any of these fields. `unbind` sets the same
 * seventeen fields back to null so the activity no longer holds references to its views.
 */
package com.syveza.medimage.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.view.indicator.SubjectIconPageIndicator;
import com.syveza.medimage.view.switchbutton.SwitchButton;

/**
 * The type parameter lets the same binder fill a subclass of SendCommentActivity, because it only
 * touches fields declared on that class.
 */
public class SendCommentActivity$$ViewBinder<T extends com.syveza.medimage.activity.SendCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below is attached to the view found
    // just before it, not to a later one.
    View view;
    // `findRequiredView` fails with an error that contains the description string if the layout
    // has no view with this id, so a missing id stops binding at the first absent view. The
    // description names both the field and the method because this view feeds both.
    view = finder.findRequiredView(source, R.id.response_cancel_tv, "field 'responseCancelTv' and method 'onClick'");
    target.responseCancelTv = finder.castView(view, R.id.response_cancel_tv, "field 'responseCancelTv'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so a double tap on cancel or confirm reaches `onClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.response_confirm_tv, "field 'responseConfirmTv' and method 'onClick'");
    target.responseConfirmTv = finder.castView(view, R.id.response_confirm_tv, "field 'responseConfirmTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The text field is also routed to `onClick`, but that method has no branch for its id, so a
    // tap on it does nothing there.
    view = finder.findRequiredView(source, R.id.send_topic_edt, "field 'sendTopicEdt' and method 'onClick'");
    target.sendTopicEdt = finder.castView(view, R.id.send_topic_edt, "field 'sendTopicEdt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.send_topic_add_pic, "field 'sendTopicAddPic' and method 'onClick'");
    target.sendTopicAddPic = finder.castView(view, R.id.send_topic_add_pic, "field 'sendTopicAddPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Views from here on are bound as fields only, with no listener. The anonymity switch is read
    // later, at publish time, through `isChecked()`.
    view = finder.findRequiredView(source, R.id.sb_anonymity_send_subject, "field 'switchButton'");
    target.switchButton = finder.castView(view, R.id.sb_anonymity_send_subject, "field 'switchButton'");
    view = finder.findRequiredView(source, R.id.send_subject_little_title_tv, "field 'sendSubjectLittleTitleTv'");
    target.sendSubjectLittleTitleTv = finder.castView(view, R.id.send_subject_little_title_tv, "field 'sendSubjectLittleTitleTv'");
    view = finder.findRequiredView(source, R.id.send_topic_fl, "field 'sendTopicFl'");
    target.sendTopicFl = finder.castView(view, R.id.send_topic_fl, "field 'sendTopicFl'");
    view = finder.findRequiredView(source, R.id.emotion_viewpager, "field 'emotionViewpager'");
    target.emotionViewpager = finder.castView(view, R.id.emotion_viewpager, "field 'emotionViewpager'");
    view = finder.findRequiredView(source, R.id.emotion_indicator, "field 'emotionIndicator'");
    target.emotionIndicator = finder.castView(view, R.id.emotion_indicator, "field 'emotionIndicator'");
    view = finder.findRequiredView(source, R.id.emotion_layout, "field 'emotionLayout'");
    target.emotionLayout = finder.castView(view, R.id.emotion_layout, "field 'emotionLayout'");
    view = finder.findRequiredView(source, R.id.edit_back_ll, "field 'editBackLl'");
    target.editBackLl = finder.castView(view, R.id.edit_back_ll, "field 'editBackLl'");
    view = finder.findRequiredView(source, R.id.response_comment_tv, "field 'responseCommentTv'");
    target.responseCommentTv = finder.castView(view, R.id.response_comment_tv, "field 'responseCommentTv'");
    // `castView` checks that the found view fits the declared field type. Here the id must resolve
    // to a RadioButton, because the activity also attaches a checked-change listener to it.
    view = finder.findRequiredView(source, R.id.send_topic_add_express, "field 'emotionBtn' and method 'onClick'");
    target.emotionBtn = finder.castView(view, R.id.send_topic_add_express, "field 'emotionBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.send_topic_publish_ll, "field 'publishll'");
    target.publishll = finder.castView(view, R.id.send_topic_publish_ll, "field 'publishll'");
    view = finder.findRequiredView(source, R.id.send_topic_preview_express, "field 'expressPreview'");
    target.expressPreview = finder.castView(view, R.id.send_topic_preview_express, "field 'expressPreview'");
    // The delete icon on the emotion preview gets a listener, but its container `previewrl`, bound
    // just below, does not.
    view = finder.findRequiredView(source, R.id.send_topic_delete_express, "field 'deleteExpress' and method 'onClick'");
    target.deleteExpress = finder.castView(view, R.id.send_topic_delete_express, "field 'deleteExpress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.send_topic_preview_rl, "field 'previewrl'");
    target.previewrl = finder.castView(view, R.id.send_topic_preview_rl, "field 'previewrl'");
  }

  /**
   * The fields are cleared in the same order they were bound. Views that had listeners keep those
   * listeners, because only the activity's fields are reset.
   */
  @Override
  public void unbind(T target) {
    target.responseCancelTv = null;
    target.responseConfirmTv = null;
    target.sendTopicEdt = null;
    target.sendTopicAddPic = null;
    target.switchButton = null;
    target.sendSubjectLittleTitleTv = null;
    target.sendTopicFl = null;
    target.emotionViewpager = null;
    target.emotionIndicator = null;
    target.emotionLayout = null;
    target.editBackLl = null;
    target.responseCommentTv = null;
    target.emotionBtn = null;
    target.publishll = null;
    target.expressPreview = null;
    target.deleteExpress = null;
    target.previewrl = null;
  }
}
