/*
 * A full-width popup window offers share targets for a feed item and a cancel button. The
 * constructor inflates the layout, wires the clicks through initView, then sets the size, focus
 * and a translucent background.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.syveza.medimage.R;

public class ShareToOthersPop extends PopupWindow implements View.OnClickListener {

    private View view;
    private Context context;
    private String feedUUid;

    private ImageView sinaImageView, wechatfriend, wechatcircle;
    private Button cancel;

    public ShareToOthersPop(Context context, String feedUUid) {
        super(context);
        this.feedUUid = feedUUid;
        this.context = context;

        // Inflates through the application context's inflater with no parent, so the window size
        // comes from the setWidth and setHeight calls below.
        view = ((LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_to_others_pop, null);

        initView(view);
        setContentView(view);
        //设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外部可点击
        setFocusable(true);

        // ARGB value for a translucent black behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x55000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }


    public void initView(View view) {
        sinaImageView = (ImageView) view.findViewById(R.id.share_sina_img);
        wechatfriend = (ImageView) view.findViewById(R.id.share_wechatfriend_img);
        wechatcircle = (ImageView) view.findViewById(R.id.share_wechatquan_img);

        cancel = (Button) view.findViewById(R.id.share_cancel_btn);

        sinaImageView.setOnClickListener(this);
        wechatcircle.setOnClickListener(this);
        wechatfriend.setOnClickListener(this);

        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button's id has a case, and it closes the popup.
        switch (v.getId()) {
            case R.id.share_cancel_btn:
                dismiss();
                break;

            default:
                break;
        }
    }
}
