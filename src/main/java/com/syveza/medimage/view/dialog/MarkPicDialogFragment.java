/*
 * Transparent dialog offering three marking tools (oval, arrow and tag) over a tappable
 * background. The views are bound with ButterKnife in onCreateView and unbound in onDestroyView,
 * and all four share one click handler. Picking a tool posts the matching event with value 1 on
 * the default EventBus and then dismisses, while tapping the background only dismisses.
 */
package com.syveza.medimage.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.event.MarkArrowEvent;
import com.syveza.medimage.event.MarkOvalEvent;
import com.syveza.medimage.event.MarkTagEvent;

import de.greenrobot.event.EventBus;

public class MarkPicDialogFragment extends DialogFragment implements View.OnClickListener{
    @Bind(R.id.mark_oval_iv)
    ImageView markOvalIv;
    @Bind(R.id.mark_arrow_iv)
    ImageView markArrowIv;
    @Bind(R.id.mark_tag_iv)
    ImageView markTagIv;
    @Bind(R.id.dialog_mark_pic_bg)
    RelativeLayout dialogMarkPicBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景透明的方法
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent and not attached; the DialogFragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.dialog_mark_pic, null, false);
        // Must run before the listener calls below, since the annotated fields stay null until
        // binding.
        ButterKnife.bind(this,view);
        dialogMarkPicBg.setOnClickListener(this);
        markOvalIv.setOnClickListener(this);
        markArrowIv.setOnClickListener(this);
        markTagIv.setOnClickListener(this);

        // Each tool slides in from 1000 px above its final place, over 300, 400 and 500 ms, so the
        // oval, arrow and tag arrive in that order.
        TranslateAnimation ovalAnimation = new TranslateAnimation(0, 0, -1000, 0);
        ovalAnimation.setDuration(300);
        markOvalIv.startAnimation(ovalAnimation);
        TranslateAnimation arrowAnimation = new TranslateAnimation(0, 0, -1000, 0);
        arrowAnimation.setDuration(400);
        markArrowIv.startAnimation(arrowAnimation);
        TranslateAnimation tagAnimation = new TranslateAnimation(0, 0, -1000, 0);
        tagAnimation.setDuration(500);
        markTagIv.startAnimation(tagAnimation);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.dialog_mark_pic_bg:
                dismiss();
                break;
            case R.id.mark_oval_iv:
                EventBus.getDefault().post(new MarkOvalEvent(1));
                dismiss();
                break;
            case R.id.mark_arrow_iv:
                EventBus.getDefault().post(new MarkArrowEvent(1));
                dismiss();
                break;
            case R.id.mark_tag_iv:
                EventBus.getDefault().post(new MarkTagEvent(1));
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields once the view is gone, pairing with the bind call in
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
