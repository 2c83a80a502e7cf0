/*
 * Wires the photo edit screen's views into the fields of a PhotoEditActivity for the ButterKnife
 * library. bind looks up each of the fifteen views by resource id in the given source, casts it to
 * the field's declared type and stores it in the matching package-visible field of the target.
 * unbind sets those same fields back to null. The activity calls ButterKnife.bind after
 * setContentView in onCreate and ButterKnife.unbind in onDestroy, so the fields hold views only
 * between those two calls.
 */
package com.syveza.medimage.gallery.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.gallery.customview.EditImageLayout;

/**
 * Because the type bound is PhotoEditActivity, bind can write the activity's fields directly, and
 * any subclass gets the same bindings.
 */
public class PhotoEditActivity$$ViewBinder<T extends PhotoEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One reusable local holds each view between lookup and cast. Every lookup is required, so
        // a layout missing any of these ids makes bind fail before the remaining fields are set.
        // The quoted field text is what the library puts in that error message.
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_deal_pic_back_ll, "field 'btnDealPicBackLl'");
        target.btnDealPicBackLl = finder.castView(view, R.id.btn_deal_pic_back_ll, "field 'btnDealPicBackLl'");
        view = (View) finder.findRequiredView(source, R.id.tv_deal_pic_next, "field 'tvDealPicNext'");
        target.tvDealPicNext = finder.castView(view, R.id.tv_deal_pic_next, "field 'tvDealPicNext'");
        view = (View) finder.findRequiredView(source, R.id.photo_edit_recyclerview, "field 'photoEditRecyclerview'");
        target.photoEditRecyclerview = finder.castView(view, R.id.photo_edit_recyclerview, "field 'photoEditRecyclerview'");
        view = (View) finder.findRequiredView(source, R.id.ll_deal_pic_bottom1, "field 'llDealPicBottom1'");
        target.llDealPicBottom1 = finder.castView(view, R.id.ll_deal_pic_bottom1, "field 'llDealPicBottom1'");
        view = (View) finder.findRequiredView(source, R.id.tv_deal_pic_sure, "field 'tvDealPicSure'");
        target.tvDealPicSure = finder.castView(view, R.id.tv_deal_pic_sure, "field 'tvDealPicSure'");
        view = (View) finder.findRequiredView(source, R.id.tv_deal_pic_cancle, "field 'tvDealPicCancle'");
        target.tvDealPicCancle = finder.castView(view, R.id.tv_deal_pic_cancle, "field 'tvDealPicCancle'");
        view = (View) finder.findRequiredView(source, R.id.ll_deal_pic_bottom2, "field 'llDealPicBottom2'");
        target.llDealPicBottom2 = finder.castView(view, R.id.ll_deal_pic_bottom2, "field 'llDealPicBottom2'");
        view = (View) finder.findRequiredView(source, R.id.ll_deal_pic_bottom, "field 'llDealPicBottom'");
        target.llDealPicBottom = finder.castView(view, R.id.ll_deal_pic_bottom, "field 'llDealPicBottom'");
        view = (View) finder.findRequiredView(source, R.id.iv_deal_pic_image, "field 'ivDealPicImage'");
        target.ivDealPicImage = finder.castView(view, R.id.iv_deal_pic_image, "field 'ivDealPicImage'");
        view = (View) finder.findRequiredView(source, R.id.photo_edit_card_view, "field 'photoEditCardView'");
        target.photoEditCardView = finder.castView(view, R.id.photo_edit_card_view, "field 'photoEditCardView'");
        view = (View) finder.findRequiredView(source, R.id.pic_mark_layout, "field 'picMarkLayout'");
        target.picMarkLayout = finder.castView(view, R.id.pic_mark_layout, "field 'picMarkLayout'");
        view = (View) finder.findRequiredView(source, R.id.pic_erase_layout, "field 'picEraseLayout'");
        target.picEraseLayout = finder.castView(view, R.id.pic_erase_layout, "field 'picEraseLayout'");
        view = (View) finder.findRequiredView(source, R.id.pic_crop_layout, "field 'picCropLayout'");
        target.picCropLayout = finder.castView(view, R.id.pic_crop_layout, "field 'picCropLayout'");
        view = (View) finder.findRequiredView(source, R.id.pic_rotate_layout, "field 'picRotateLayout'");
        target.picRotateLayout = finder.castView(view, R.id.pic_rotate_layout, "field 'picRotateLayout'");
        view = (View) finder.findRequiredView(source, R.id.pic_reset_layout, "field 'picResetLayout'");
        target.picResetLayout = finder.castView(view, R.id.pic_reset_layout, "field 'picResetLayout'");
    }

    /**
     * Drops every view reference taken in bind, so any use of these fields on the target after
     * this sees null.
     */
    @Override
    public void unbind(T target) {
        target.btnDealPicBackLl = null;
        target.tvDealPicNext = null;
        target.photoEditRecyclerview = null;
        target.llDealPicBottom1 = null;
        target.tvDealPicSure = null;
        target.tvDealPicCancle = null;
        target.llDealPicBottom2 = null;
        target.llDealPicBottom = null;
        target.ivDealPicImage = null;
        target.photoEditCardView = null;
        target.picMarkLayout = null;
        target.picEraseLayout = null;
        target.picCropLayout = null;
        target.picRotateLayout = null;
        target.picResetLayout = null;
    }
}
