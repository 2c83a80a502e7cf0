/*
 * Binds the planet/group tab strip, its pager and the floating add button into a
 * GroupPlanetFragment, and nulls them all on unbind.
 */
package com.syveza.medimage.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class GroupPlanetFragment$$ViewBinder<T extends com.syveza.medimage.fragment.GroupPlanetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids makes bind fail, with the
    // field name in the message.
    view = finder.findRequiredView(source, R.id.group_and_planet_tabs, "field 'groupAndPlanetTabs'");
    target.groupAndPlanetTabs = finder.castView(view, R.id.group_and_planet_tabs, "field 'groupAndPlanetTabs'");
    view = finder.findRequiredView(source, R.id.group_and_planet_pager, "field 'groupAndPlanetPager'");
    target.groupAndPlanetPager = finder.castView(view, R.id.group_and_planet_pager, "field 'groupAndPlanetPager'");
    view = finder.findRequiredView(source, R.id.add_image, "field 'addImage'");
    target.addImage = finder.castView(view, R.id.add_image, "field 'addImage'");
  }

  /**
   * Nulling addImage lets the fragment's delayed guide task detect that the views are gone and
   * stop.
   */
  @Override public void unbind(T target) {
    target.groupAndPlanetTabs = null;
    target.groupAndPlanetPager = null;
    target.addImage = null;
  }
}
