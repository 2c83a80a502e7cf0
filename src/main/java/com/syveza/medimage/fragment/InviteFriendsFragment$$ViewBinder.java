/*
 * Connects InviteFriendsFragment's six view fields to the views of its inflated layout, and clears
 * them again later. bind looks up each view id in the source and casts it to the field's type.
 * unbind sets all six fields back to null. ButterKnife.bind in the fragment's onCreateView drives
 * bind, and ButterKnife.unbind in its onDestroyView drives unbind.
 */
package com.syveza.medimage.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class InviteFriendsFragment$$ViewBinder<T extends InviteFriendsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is passed along so that lookup and cast errors can name the field
        // they were for.
        view = (View) finder.findRequiredView(source, R.id.invite_title_tv, "field 'inviteTitleTv'");
        target.inviteTitleTv = (TextView) finder.castView(view, R.id.invite_title_tv, "field 'inviteTitleTv'");
        view = (View) finder.findRequiredView(source, R.id.invite_frients_img, "field 'inviteFrientsImg'");
        target.inviteFrientsImg = (ImageView) finder.castView(view, R.id.invite_frients_img, "field " +
                "'inviteFrientsImg'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.invite_content_tv, "field 'inviteContentTv'");
        target.inviteContentTv = (TextView) finder.castView(view, R.id.invite_content_tv, "field 'inviteContentTv'");
        view = (View) finder.findRequiredView(source, R.id.invite_code_tv, "field 'inviteCodeTv'");
        target.inviteCodeTv = (TextView) finder.castView(view, R.id.invite_code_tv, "field 'inviteCodeTv'");
        // The id invite_now_btn is bound to the field inviteBtn, so the id and the field name
        // differ here.
        view = (View) finder.findRequiredView(source, R.id.invite_now_btn, "field 'inviteBtn'");
        target.inviteBtn = (Button) finder.castView(view, R.id.invite_now_btn, "field 'inviteBtn'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to its view hierarchy after
        // onDestroyView.
        target.inviteTitleTv = null;
        target.inviteFrientsImg = null;
        target.toolbar = null;
        target.inviteContentTv = null;
        target.inviteCodeTv = null;
        target.inviteBtn = null;
    }
}
