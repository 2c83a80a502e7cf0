package com.syveza.medimage.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syveza.medimage.R;

/**
 * A bottom sheet with one action and a cancel row. The action shows textStr ("不感兴趣" unless set)
 * and runs the listener given with setmOnClickListener; the caller dismisses the sheet there.
 * Cancel only dismisses. Both setters must be called before show.
 */
public class TutsPlusBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private String textStr = "不感兴趣";
    private View.OnClickListener mOnClickListener;

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuts_plus_bottom_sheet, container, false);
        TextView actionTv = (TextView) view.findViewById(R.id.bottom_sheet_action_tv);
        actionTv.setText(textStr);
        actionTv.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.bottom_sheet_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
