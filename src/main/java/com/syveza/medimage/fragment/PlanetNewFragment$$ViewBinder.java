/*
 * Binds the views of a PlanetNewFragment layout to that fragment's fields and releases them again.
 * bind looks up each of nine ids in the source, casts the view to the field's type and writes it
 * straight into the target's package-visible field. unbind sets those same fields back to null.
 * The fragment calls ButterKnife.bind while creating its view and ButterKnife.unbind when the view
 * is destroyed, so both methods run once per view lifetime.
 */
package com.syveza.medimage.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.view.advertpager.ConvenientBanner;

/**
 * T is bounded to PlanetNewFragment so the binder can assign that class's package-private view
 * fields directly from the same package.
 */
public class PlanetNewFragment$$ViewBinder<T extends PlanetNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is cast and stored before the next
    // lookup overwrites it.
    View view;
    // findRequiredView treats the id as mandatory, and the last argument names the field in the
    // failure message if the layout lacks it.
    view = finder.findRequiredView(source, R.id.flag_bg_image, "field 'flagBgImage'");
    // castView infers the target type from the field being assigned, such as SimpleDraweeView
    // here.
    target.flagBgImage = finder.castView(view, R.id.flag_bg_image, "field 'flagBgImage'");
    view = finder.findRequiredView(source, R.id.flag_content_text, "field 'flagText'");
    target.flagText = finder.castView(view, R.id.flag_content_text, "field 'flagText'");
    view = finder.findRequiredView(source, R.id.flag_cancle_image, "field 'flagCancleImage'");
    target.flagCancleImage = finder.castView(view, R.id.flag_cancle_image, "field 'flagCancleImage'");
    view = finder.findRequiredView(source, R.id.flag_layout, "field 'flagLayout'");
    target.flagLayout = finder.castView(view, R.id.flag_layout, "field 'flagLayout'");
    view = finder.findRequiredView(source, R.id.plant_recyclerview, "field 'plantRecycleView'");
    target.plantRecycleView = finder.castView(view, R.id.plant_recyclerview, "field 'plantRecycleView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.palnet_empty_banner, "field 'emptyBanner'");
    target.emptyBanner = finder.castView(view, R.id.palnet_empty_banner, "field 'emptyBanner'");
    view = finder.findRequiredView(source, R.id.planet_empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.planet_empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.add_planet_image, "field 'addPlanetImage'");
    target.addPlanetImage = finder.castView(view, R.id.add_planet_image, "field 'addPlanetImage'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field lets the fragment drop its views; the fragment's response handler
    // checks swipeRefreshLayout for null to detect this state.
    target.flagBgImage = null;
    target.flagText = null;
    target.flagCancleImage = null;
    target.flagLayout = null;
    target.plantRecycleView = null;
    target.swipeRefreshLayout = null;
    target.emptyBanner = null;
    target.emptyLayout = null;
    target.addPlanetImage = null;
  }
}
