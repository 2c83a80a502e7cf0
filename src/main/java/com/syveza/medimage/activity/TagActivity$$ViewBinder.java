/*
 * Binds the nine view fields of TagActivity from a layout source and clears them again. bind looks
 * up each id through the ButterKnife Finder and casts the view to its field's type. It fails with
 * an error naming the field when a view is absent or of the wrong type. unbind sets the same nine
 * fields back to null, so the activity no longer holds references to those views.
 */
package com.syveza.medimage.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * Typed on any subclass of TagActivity so that one binder serves them all. The fields it writes
 * have package visibility, so the binder must sit in the same package as the activity.
 */
public class TagActivity$$ViewBinder<T extends TagActivity> implements  ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field takes two calls: findRequiredView rejects a missing id, and castView rejects
        // a view of the wrong class. The quoted field text is what those errors report.
        view = (View) finder.findRequiredView(source, R.id.tag_header_img, "field 'tagHeaderImg'");
        target.tagHeaderImg = (SimpleDraweeView) finder.castView(view, R.id.tag_header_img, "field 'tagHeaderImg'");
        view = (View) finder.findRequiredView(source, R.id.tag_cancel_follow_layout, "field 'tagCancelFollowLayout'");
        target.tagCancelFollowLayout = (LinearLayout) finder.castView(view, R.id.tag_cancel_follow_layout, "field 'tagCancelFollowLayout'");
        view = (View) finder.findRequiredView(source, R.id.tag_share_tv, "field 'tagShareTv'");
        target.tagShareTv = (TextView) finder.castView(view, R.id.tag_share_tv, "field 'tagShareTv'");
        view = (View) finder.findRequiredView(source, R.id.tag_detail_toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.tag_detail_toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.tad_collapsingToolbarLayout, "field 'tadCollapsingToolbarLayout'");
        target.tadCollapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.tad_collapsingToolbarLayout, "field 'tadCollapsingToolbarLayout'");
        view = (View) finder.findRequiredView(source, R.id.tag_appbar, "field 'tagAppbar'");
        target.tagAppbar = (AppBarLayout) finder.castView(view, R.id.tag_appbar, "field 'tagAppbar'");
        view = (View) finder.findRequiredView(source, R.id.tag_recycler_view, "field 'tagRecyclerView'");
        target.tagRecyclerView = (UltimateRecyclerView) finder.castView(view, R.id.tag_recycler_view, "field 'tagRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.tag_to_follow_layout, "field 'tagToFollowLayout'");
        target.tagToFollowLayout = (RelativeLayout) finder.castView(view, R.id.tag_to_follow_layout, "field 'tagToFollowLayout'");
        // The bottom sheet is bound last, but the order has no effect, because each lookup is
        // independent of the others.
        view = (View) finder.findRequiredView(source, R.id.tagdetail_bottomsheet, "field 'tagdetailBottomsheet'");
        target.tagdetailBottomsheet = (BottomSheetLayout) finder.castView(view, R.id.tagdetail_bottomsheet, "field 'tagdetailBottomsheet'");
    }

    /**
     * Must clear exactly the fields that bind set. A field added to bind but left out here would
     * keep its view referenced after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.tagHeaderImg = null;
        target.tagCancelFollowLayout = null;
        target.tagShareTv = null;
        target.toolbar = null;
        target.tadCollapsingToolbarLayout = null;
        target.tagAppbar = null;
        target.tagRecyclerView = null;
        target.tagToFollowLayout = null;
        target.tagdetailBottomsheet = null;
    }
}
