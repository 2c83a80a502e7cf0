/*
 * Shows a borderless notice of the points an action earned, taking the points and the action text
 * from its arguments bundle.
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
import android.widget.TextView;

import com.syveza.medimage.R;

/**
 * Tells the user the points that an action (such as "发布病例") earned. A tap on the button closes it.
 */
public class PointDialogFragment extends DialogFragment implements View.OnClickListener {

    public PointDialogFragment() {
    }

    /**
     * The values go into the arguments bundle under the keys points and action, where onCreateView
     * reads them back.
     */
    public PointDialogFragment(int points, String action) {
        Bundle args = new Bundle();
        args.putInt("points", points);
        args.putString("action", action);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The action text gets 成功 appended, and the points are shown between "+" and 积分; for
        // example, 5 becomes +5积分.
        View view = inflater.inflate(R.layout.dialog_point_earned, null, false);
        ((TextView) view.findViewById(R.id.dialog_point_earned_action_tv)).setText(getArguments().getString("action") + "成功");
        ((TextView) view.findViewById(R.id.dialog_point_earned_points_tv)).setText("+" + getArguments().getInt("points") + "积分");
        // The fragment itself handles the button tap.
        view.findViewById(R.id.dialog_point_earned_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
