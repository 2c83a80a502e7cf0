/*
 * Shows a borderless reminder with one button, and records in preferences that the user confirmed
 * it.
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

import com.syveza.medimage.R;
import com.syveza.medimage.mysharepreference.MySharePreference;

/**
 * The reminder shown on entering the publish screen (FeedPublishActivity) until the user confirms it: that
 * stores "publish_alert", so it is not shown again.
 */
public class PublishDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title and a transparent window, so the inflated layout draws its own background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_publish_alert, null, false);
        view.findViewById(R.id.dialog_publish_alert_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only this button tap writes the flag, so closing the dialog any other way leaves it
        // unset.
        MySharePreference.putBoolean(getActivity(), "publish_alert", true);
        dismiss();
    }
}
