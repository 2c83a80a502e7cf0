/*
 * Connects views from a HomeActivity layout to the activity's fields, and clears those fields
 * again. bind looks up each view by its resource id in the source and stores it on the target.
 * Views whose field has a narrower type are cast to it first. unbind sets the same ten fields back
 * to null. The source must already hold every id used here before bind is called.
 */
package com.syveza.medimage.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and its message includes the quoted field
    // description, so a layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.bottom_navigation_home_img, "field 'bottomNavigationHomeImg'");
    target.bottomNavigationHomeImg = finder.castView(view, R.id.bottom_navigation_home_img, "field 'bottomNavigationHomeImg'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_home_line, "field 'bottomNavigationHomeLine'");
    // The three line fields are plain View, so the found view is stored without a cast. The img
    // and layout fields go through castView, which fails if the view is not of the field's
    // declared type.
    target.bottomNavigationHomeLine = view;
    view = finder.findRequiredView(source, R.id.bottom_navigation_home_layout, "field 'bottomNavigationHomeLayout'");
    target.bottomNavigationHomeLayout = finder.castView(view, R.id.bottom_navigation_home_layout, "field 'bottomNavigationHomeLayout'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_plant_img, "field 'bottomNavigationPlantImg'");
    target.bottomNavigationPlantImg = finder.castView(view, R.id.bottom_navigation_plant_img, "field 'bottomNavigationPlantImg'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_plant_line, "field 'bottomNavigationPlantLine'");
    target.bottomNavigationPlantLine = view;
    view = finder.findRequiredView(source, R.id.bottom_navigation_plant_layout, "field 'bottomNavigationPlantLayout'");
    target.bottomNavigationPlantLayout = finder.castView(view, R.id.bottom_navigation_plant_layout, "field 'bottomNavigationPlantLayout'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_account_img, "field 'bottomNavigationAccountImg'");
    target.bottomNavigationAccountImg = finder.castView(view, R.id.bottom_navigation_account_img, "field 'bottomNavigationAccountImg'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_account_line, "field 'bottomNavigationAccountLine'");
    target.bottomNavigationAccountLine = view;
    view = finder.findRequiredView(source, R.id.bottom_navigation_account_layout, "field 'bottomNavigationAccountLayout'");
    target.bottomNavigationAccountLayout = finder.castView(view, R.id.bottom_navigation_account_layout, "field 'bottomNavigationAccountLayout'");
    view = finder.findRequiredView(source, R.id.home_framelayout, "field 'homeFramelayout'");
    target.homeFramelayout = finder.castView(view, R.id.home_framelayout, "field 'homeFramelayout'");
  }

  /**
   * Nulls each field that bind set, so the target stops holding references to its views; the views
   * themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.bottomNavigationHomeImg = null;
    target.bottomNavigationHomeLine = null;
    target.bottomNavigationHomeLayout = null;
    target.bottomNavigationPlantImg = null;
    target.bottomNavigationPlantLine = null;
    target.bottomNavigationPlantLayout = null;
    target.bottomNavigationAccountImg = null;
    target.bottomNavigationAccountLine = null;
    target.bottomNavigationAccountLayout = null;
    target.homeFramelayout = null;
  }
}
