package com.syveza.medimage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's own toast: white text on a dark rounded box in the middle of the screen.
 */
public class MedimageToast {

    private Context context;

    public MedimageToast(Context context) {
        this.context = context;
    }

    /**
     * Shows text for a short time. The inflater gives the context the toast's view is made in.
     */
    public void createToasts(String text, LayoutInflater inflater) {
        Context ctx = inflater != null ? inflater.getContext() : context;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, ctx.getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(pad / 2f);
        TextView textView = new TextView(ctx);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        textView.setBackgroundDrawable(background);
        Toast toast = new Toast(ctx);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
