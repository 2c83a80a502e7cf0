/*
 * Fills the four view fields of MyPlanetActivity from its layout when ButterKnife.bind is called,
 * and clears them on unbind. Each view is looked up by id as required, so a missing view makes
 * binding fail with the quoted field name in the message. The fields are package-visible, which
 * lets this same-package class assign them.
 */
package com.syveza.medimage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class MyPlanetActivity$$ViewBinder<T extends MyPlanetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        //plant recycleView
        View diseaseView = (View) finder.findRequiredView(source, R.id.plant_recyclerview, "field 'plantRecycleView'");
        target.plantRecycleView = (RecyclerView) finder.castView(diseaseView, R.id.plant_recyclerview, "field 'plantRecycleView'");
        //swipeRefreshLayout
        View swipRefreshView = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(swipRefreshView, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        //emptyLayout
        View emptyLayout = (View) finder.findRequiredView(source, R.id.my_planet_empty_layout, "field 'emptyLayout'");
        target.emptyLayout = (LinearLayout) finder.castView(emptyLayout, R.id.my_planet_empty_layout, "field 'emptyLayout'");
        //toolbarShadow
        View shadowView = (View) finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        // No cast is needed because toolbarShadow is declared as a plain View.
        target.toolbarShadow = shadowView;
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views once it is unbound.
        target.plantRecycleView = null;
        target.swipeRefreshLayout = null;
        target.emptyLayout = null;
        target.toolbarShadow = null;
    }
}
