/*
 * Binds three InviteActiveActivity fields to the views with matching ids, in a fixed order.
 * findRequiredView fails when an id is missing from the layout, so the layout must hold all three
 * views.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class InviteActiveActivity$$ViewBinder<T extends InviteActiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.invite_active_img, "field 'inviteActiveImg'");
    target.inviteActiveImg = finder.castView(view, R.id.invite_active_img, "field 'inviteActiveImg'");
    view = finder.findRequiredView(source, R.id.invite_active_skip_text, "field 'inviteActiveSkipText'");
    target.inviteActiveSkipText = finder.castView(view, R.id.invite_active_skip_text, "field 'inviteActiveSkipText'");
    view = finder.findRequiredView(source, R.id.active_btn, "field 'activeBtn'");
    target.activeBtn = finder.castView(view, R.id.active_btn, "field 'activeBtn'");
  }

  /**
   * Clears the same three fields that bind set, so the target no longer points at the views.
   */
  @Override public void unbind(T target) {
    target.inviteActiveImg = null;
    target.inviteActiveSkipText = null;
    target.activeBtn = null;
  }
}
