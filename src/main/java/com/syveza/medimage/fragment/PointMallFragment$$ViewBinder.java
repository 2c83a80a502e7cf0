/*
 * Fills and clears the six view fields that PointMallFragment marks with @Bind. bind looks up each
 * id in the inflated layout and stores the view, and unbind sets the same fields back to null. The
 * fragment's ButterKnife.bind and ButterKnife.unbind calls drive this pair, so the fields hold
 * views only between onCreateView and onDestroyView.
 */
package com.syveza.medimage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

/**
 * PointMallFragment$$ViewBinder
 *
 * @fileName PointMallFragment$$ViewBinder.java
 * @packageName com.syveza.medimage.fragment
 * @Description 积分商城fragment 自动注入
 */
public class PointMallFragment$$ViewBinder<T extends PointMallFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Bind views marked with specific annotations to the given target.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The third argument describes the field so that the lookup can report which field's view
        // is absent from the layout.
        view = (View) finder.findRequiredView(source, R.id.point_mall_new_tv, "field 'pointMallNewTv'");
        // castView converts the found view to the declared field type, here a TextView.
        target.pointMallNewTv = finder.castView(view, R.id.point_mall_new_tv, "field 'pointMallNewTv'");
        view = (View) finder.findRequiredView(source, R.id.point_mall_view_all_tv, "field 'pointMallViewAllTv'");
        target.pointMallViewAllTv = finder.castView(view, R.id.point_mall_view_all_tv, "field 'pointMallViewAllTv'");
        view = (View) finder.findRequiredView(source, R.id.discover_recycle, "field 'discoverRecycle'");
        target.discoverRecycle = finder.castView(view, R.id.discover_recycle, "field 'discoverRecycle'");
        view = (View) finder.findRequiredView(source, R.id.point_mall_lv, "field 'pointMallLv'");
        target.pointMallLv = finder.castView(view, R.id.point_mall_lv, "field 'pointMallLv'");
        view = (View) finder.findRequiredView(source, R.id.point_mall_scrollview, "field 'pointMallScrollview'");
        target.pointMallScrollview = finder.castView(view, R.id.point_mall_scrollview, "field 'pointMallScrollview'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        // toolbarShadow is declared as a plain View, so the found view is stored without a cast.
        target.toolbarShadow = view;
    }

    /**
     * Reset all {@code @Bind} fields on the target object.
     */
    @Override
    public void unbind(T target) {
        // All six fields bound above are cleared here, in the same order.
        target.pointMallNewTv = null;
        target.pointMallViewAllTv = null;
        target.discoverRecycle = null;
        target.pointMallLv = null;
        target.pointMallScrollview = null;
        target.toolbarShadow = null;
    }
}
