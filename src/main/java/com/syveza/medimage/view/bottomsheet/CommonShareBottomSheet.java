/*
 * Bottom sheet dialog offering five share targets, each configured by its own setter, plus a
 * cancel button. Callers store a click listener and a visibility for each target, and optionally a
 * chat label via setChatText, before the dialog is set up. setupDialog then inflates the layout,
 * spaces the targets from the screen width, applies the stored state and hooks the sheet's
 * behavior. A target whose listener is null or whose visibility is GONE is hidden, and dragging
 * the sheet to the hidden state dismisses the fragment.
 */
package com.syveza.medimage.view.bottomsheet;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;

public class CommonShareBottomSheet extends BottomSheetDialogFragment {

    /**
     * Optional replacement label for the chat target; null or empty keeps the layout's own text.
     */
    private String shortMessage;

    private View.OnClickListener wechatcircleListener;
    private View.OnClickListener wechatfriendListener;
    private View.OnClickListener sinaListener;
    private View.OnClickListener chatListener;
    private View.OnClickListener groupListener;

    /**
     * Only View.GONE is checked for these values, so INVISIBLE does not hide a target; a target
     * whose setter was never called still ends up hidden because its listener is null.
     */
    private int wechatcircleVisible;
    private int wechatfriendVisible;
    private int sinaVisible;
    private int chatVisible;
    private int groupVisible;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.common_share_bottomsheet, null);
        dialog.setContentView(contentView);

        LinearLayout sinaImageView = (LinearLayout) contentView.findViewById(R.id.share_sina_layout);
        LinearLayout wechatfriend = (LinearLayout)contentView.findViewById(R.id.share_wechatfriend_layout);
        LinearLayout wechatcircle = (LinearLayout)contentView.findViewById(R.id.share_wechatquan_layout);

        LinearLayout chatBtn = (LinearLayout)contentView.findViewById(R.id.share_tochat_layout);
        LinearLayout groupBtn = (LinearLayout)contentView.findViewById(R.id.share_togroup_layout);
        TextView chatText = (TextView) contentView.findViewById(R.id.share_chat_text);

        TextView cancelButton = (TextView)contentView.findViewById(R.id.share_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The width left after subtracting 2 × 28 and 230 density-scaled units is split into four
        // equal gaps, used as the left margin of four targets; e.g. mWidth 1080 and mDensity 3
        // give (1080 − 168 − 690) / 4 = 55.5, truncated to 55.
        int space = (int ) ((MedimageApplication.mWidth - 28 * MedimageApplication.mDensity * 2 - 230 * MedimageApplication.mDensity)/ 4);

        LinearLayout.LayoutParams wechatfriendParams = (LinearLayout.LayoutParams)wechatfriend.getLayoutParams();
        wechatfriendParams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams sinaparams = (LinearLayout.LayoutParams)sinaImageView.getLayoutParams();
        sinaparams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams groupBtnParams = (LinearLayout.LayoutParams)groupBtn.getLayoutParams();
        groupBtnParams.setMargins(space, 0, 0, 0);

        LinearLayout.LayoutParams chatBtnParams = (LinearLayout.LayoutParams)chatBtn.getLayoutParams();
        chatBtnParams.setMargins(space, 0, 0, 0);

        setVisibleAndListener(wechatcircle, wechatcircleVisible, wechatcircleListener);
        setVisibleAndListener(wechatfriend, wechatfriendVisible, wechatfriendListener);
        setVisibleAndListener(sinaImageView, sinaVisible, sinaListener);

        setVisibleAndListener(chatBtn, chatVisible, chatListener);
        setVisibleAndListener(groupBtn, groupVisible, groupListener);

        if (!TextUtils.isEmpty(shortMessage)) {
            chatText.setText(shortMessage);
        }

        // Relies on the content view's parent being a direct child of a CoordinatorLayout,
        // otherwise this cast throws ClassCastException; only a BottomSheetBehavior receives the
        // callback.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Dismisses the fragment once the sheet is dragged fully hidden, so that gesture ends the
     * dialog the same way the cancel button does.
     */
    protected BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    };

    /**
     * Each setter only stores state that setupDialog reads, so calls made after the dialog is set
     * up do not change the views already shown.
     */
    public void setWechatcircleListener(View.OnClickListener listener, int visible) {
        wechatcircleListener = listener;
        wechatcircleVisible = visible;
    }

    public void setWechatfriendListener(View.OnClickListener listener, int visible) {
        wechatfriendListener = listener;
        wechatfriendVisible = visible;
    }

    public void setSinaListener(View.OnClickListener listener, int visible) {
        sinaListener = listener;
        sinaVisible = visible;
    }

    public void setChatListener(View.OnClickListener listener, int visible) {
        chatListener = listener;
        chatVisible = visible;
    }

    public void setGroupListener(View.OnClickListener listener, int visible) {
        groupListener = listener;
        groupVisible = visible;
    }

    /**
     * Either hides the view or attaches the listener; in the second case the visibility from the
     * layout is left untouched.
     */
    public void setVisibleAndListener(View v, int visible, View.OnClickListener listener) {
        if (visible == View.GONE || listener == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(listener);
        }
    }

    public void setChatText(String text) {
        this.shortMessage = text;
    }
}
