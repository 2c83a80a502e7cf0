/*
 * Connects the push-settings screen's fields to its layout views, and later clears them. bind
 * looks up six view ids in the given source and stores them on the target: five cast to
 * SwitchButton, and the shadow view stored uncast. unbind nulls the same six fields.
 */
package com.syveza.medimage.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.switchbutton.SwitchButton;

public class PushMessageActivity$$ViewBinder<T extends com.syveza.medimage.activity.PushMessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails during binding with
   * the quoted field name in the message, rather than leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.medimage_selected_toggle, "field 'medimageSelectedToggle'");
    target.medimageSelectedToggle = (SwitchButton) finder.castView(view, R.id.medimage_selected_toggle, "field 'medimageSelectedToggle'");
    view = finder.findRequiredView(source, R.id.comment_toggle, "field 'commentToggle'");
    target.commentToggle = (SwitchButton) finder.castView(view, R.id.comment_toggle, "field 'commentToggle'");
    view = finder.findRequiredView(source, R.id.follow_toggle, "field 'followToggle'");
    target.followToggle = (SwitchButton) finder.castView(view, R.id.follow_toggle, "field 'followToggle'");
    view = finder.findRequiredView(source, R.id.message_toggle, "field 'messageToggle'");
    target.messageToggle = (SwitchButton) finder.castView(view, R.id.message_toggle, "field 'messageToggle'");
    view = finder.findRequiredView(source, R.id.fans_toggle, "field 'fansToggle'");
    target.fansToggle = (SwitchButton) finder.castView(view, R.id.fans_toggle, "field 'fansToggle'");
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  /**
   * After this runs, none of these fields may be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.medimageSelectedToggle = null;
    target.commentToggle = null;
    target.followToggle = null;
    target.messageToggle = null;
    target.fansToggle = null;
    target.toolbarShadow = null;
  }
}
