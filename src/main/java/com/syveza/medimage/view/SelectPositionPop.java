/*
 * Shows a popup with a three-row wheel of names from the profession string arrays and hands the
 * chosen name back to the registration screen. The constructor inflates the layout and builds
 * LeftAdapter, whose constructor fills itemNames from an array chosen by type. It then wires two
 * buttons: finish passes the string at the wheel's current index to the Register2Activity, and
 * cancel only dismisses.
 */
package com.syveza.medimage.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.Register2Activity;
import com.syveza.medimage.view.wheelview.AbstractWheelTextAdapter;
import com.syveza.medimage.view.wheelview.WheelView;

/**
 * 设置职称界面popwindow
 */
public class SelectPositionPop extends PopupWindow {
    private View mMenuView;
    private WheelView medicoView;
    private TextView btn_finish;
    private TextView btn_cancel;

    /**
     * Set by the LeftAdapter constructor: type 1 reads R.array.profession and type 2 reads
     * R.array.nuser_profession. The wheel index read when finish is clicked points into this same
     * array.
     */
    private String[] itemNames;

    /**
     * context must be a Register2Activity, since the finish handler casts it to that type to
     * deliver the result.
     */
    public SelectPositionPop(final Activity context, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_medico_popwindow, null);

        btn_cancel = (TextView) mMenuView
                .findViewById(R.id.select_medico_cancel_btn);

        btn_finish = (TextView) mMenuView
                .findViewById(R.id.select_medico_finish_btn);
        medicoView = (WheelView) mMenuView.findViewById(R.id.medico_wheelview);
        medicoView.setVisibleItems(3);
        // Building the adapter here also fills itemNames, so the array is ready before either
        // button can be clicked.
        medicoView.setViewAdapter(new LeftAdapter(context, type));

        // 完成按钮
        btn_finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                ((Register2Activity) context).setPosition(itemNames[medicoView.getCurrentItem()]);
                ((Register2Activity) context).setText(3);
            }
        });
        // 销毁弹出框
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x55000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    private class LeftAdapter extends AbstractWheelTextAdapter {

        protected LeftAdapter(Context context, int type) {
            // Rows use the wheel_item layout; the text view id is given separately below through
            // setItemTextResource, which points at wheel_first.
            super(context, R.layout.wheel_item, NO_RESOURCE);
            Resources resources = context.getApplicationContext().getResources();
            if (type == 1)
                itemNames = resources.getStringArray(R.array.profession);
            else if (type == 2) {
                itemNames = resources.getStringArray(R.array.nuser_profession);
            }
            setItemTextResource(R.id.wheel_first);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return itemNames.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return itemNames[index];
        }

    }
}
