/*
 * Binds three InterestTagActivity fields to the views with matching ids, in a fixed order.
 * findRequiredView fails when an id is missing from the layout, so the layout must hold all three
 * views.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.ListViewForScrollView;

public class InterestTagActivity$$ViewBinder<T extends InterestTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_interest_confirm_tv, "field 'myInterestConfirmTv'");
    target.myInterestConfirmTv = finder.castView(view, R.id.my_interest_confirm_tv, "field 'myInterestConfirmTv'");
    view = finder.findRequiredView(source, R.id.my_interest_intro_tv, "field 'myInterestIntroTv'");
    target.myInterestIntroTv = finder.castView(view, R.id.my_interest_intro_tv, "field 'myInterestIntroTv'");
    view = finder.findRequiredView(source, R.id.my_interest_lv, "field 'myInterestLv'");
    target.myInterestLv = finder.castView(view, R.id.my_interest_lv, "field 'myInterestLv'");
  }

  /**
   * Clears the same three fields that bind set, so the target no longer points at the views.
   */
  @Override public void unbind(T target) {
    target.myInterestConfirmTv = null;
    target.myInterestIntroTv = null;
    target.myInterestLv = null;
  }
}
