/*
 * Binds FilterActivity's eleven view fields to their views in the layout by resource id, and
 * clears the same eleven fields again. It writes the fields directly, so they must be reachable
 * from this package rather than private. bind runs when the activity calls ButterKnife.bind, and
 * unbind releases the view references afterwards.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.ListViewForScrollView;

/**
 * Typed on FilterActivity or a subclass, so the same binder fills the fields that subclasses
 * inherit.
 */
public class FilterActivity$$ViewBinder<T extends FilterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up and then cast, in the order the fields are declared; source is the
   * object the views are searched in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and its message names the field in the quoted
    // text; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.select_cancel_tv, "field 'selectCancelTv'");
    target.selectCancelTv = finder.castView(view, R.id.select_cancel_tv, "field 'selectCancelTv'");
    view = finder.findRequiredView(source, R.id.my_interest_confirm_tv, "field 'myInterestConfirmTv'");
    target.myInterestConfirmTv = finder.castView(view, R.id.my_interest_confirm_tv, "field 'myInterestConfirmTv'");
    view = finder.findRequiredView(source, R.id.my_interest_intro_tv, "field 'myInterestIntroTv'");
    target.myInterestIntroTv = finder.castView(view, R.id.my_interest_intro_tv, "field 'myInterestIntroTv'");
    view = finder.findRequiredView(source, R.id.my_interest_lv, "field 'myInterestLv'");
    target.myInterestLv = finder.castView(view, R.id.my_interest_lv, "field 'myInterestLv'");
    view = finder.findRequiredView(source, R.id.interest_tag_title, "field 'interestTagTitle'");
    target.interestTagTitle = finder.castView(view, R.id.interest_tag_title, "field 'interestTagTitle'");
    view = finder.findRequiredView(source, R.id.tag_order_time_tv, "field 'tagOrderTimeTv'");
    target.tagOrderTimeTv = finder.castView(view, R.id.tag_order_time_tv, "field 'tagOrderTimeTv'");
    view = finder.findRequiredView(source, R.id.select_time_img, "field 'selectTimeImg'");
    target.selectTimeImg = finder.castView(view, R.id.select_time_img, "field 'selectTimeImg'");
    view = finder.findRequiredView(source, R.id.tag_order_time_layout, "field 'tagOrderTimeLayout'");
    target.tagOrderTimeLayout = finder.castView(view, R.id.tag_order_time_layout, "field 'tagOrderTimeLayout'");
    view = finder.findRequiredView(source, R.id.tag_order_hot_tv, "field 'tagOrderHotTv'");
    target.tagOrderHotTv = finder.castView(view, R.id.tag_order_hot_tv, "field 'tagOrderHotTv'");
    view = finder.findRequiredView(source, R.id.select_hot_img, "field 'selectHotImg'");
    target.selectHotImg = finder.castView(view, R.id.select_hot_img, "field 'selectHotImg'");
    view = finder.findRequiredView(source, R.id.tag_order_hot_layout, "field 'tagOrderHotLayout'");
    target.tagOrderHotLayout = finder.castView(view, R.id.tag_order_hot_layout, "field 'tagOrderHotLayout'");
  }

  /**
   * Nulls every field that bind set, so the target no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.selectCancelTv = null;
    target.myInterestConfirmTv = null;
    target.myInterestIntroTv = null;
    target.myInterestLv = null;
    target.interestTagTitle = null;
    target.tagOrderTimeTv = null;
    target.selectTimeImg = null;
    target.tagOrderTimeLayout = null;
    target.tagOrderHotTv = null;
    target.selectHotImg = null;
    target.tagOrderHotLayout = null;
  }
}
