/*
 * Wires PlanetFragment's annotated fields to views in its layout for ButterKnife. bind finds each
 * required view by id, casts it to the field's type and stores it on the target; it also attaches
 * a debounced click handler to the landing image that calls target.onClick(). unbind sets the same
 * six fields back to null. findRequiredView fails if an id is missing from the layout, and the
 * quoted description names the field in that error.
 */
package com.syveza.medimage.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syveza.medimage.R;

public class PlanetFragment$$ViewBinder<T extends PlanetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.planet_viewpager, "field 'planetViewpager'");
    target.planetViewpager = finder.castView(view, R.id.planet_viewpager, "field 'planetViewpager'");
    view = finder.findRequiredView(source, R.id.search_icon, "field 'searchIcon'");
    target.searchIcon = finder.castView(view, R.id.search_icon, "field 'searchIcon'");
    // The landing image is bound both as a field and as the click source for the no-argument
    // onClick, as its description states.
    view = finder.findRequiredView(source, R.id.landing_img, "field 'landingImg' and method 'onClick'");
    target.landingImg = finder.castView(view, R.id.landing_img, "field 'landingImg'");
    // Debouncing means rapid repeated taps on the overlay run the hide only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.landing_rl, "field 'landingRl'");
    target.landingRl = finder.castView(view, R.id.landing_rl, "field 'landingRl'");
  }

  /**
   * Called through ButterKnife.unbind in onDestroyView, so the fragment keeps no references to
   * views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.toolbar = null;
    target.planetViewpager = null;
    target.searchIcon = null;
    target.landingImg = null;
    target.landingRl = null;
  }
}
