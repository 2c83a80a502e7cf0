/*
 * Builds a borderless dialog whose content is a white card with 8dp rounded corners. The card
 * holds an optional picture, a title and three text lines, each hidden until a with... call sets
 * it. The with... methods return the dialog, so calls can be chained before show. getInstance
 * caches one dialog through weak references and returns it while it is alive and the same context
 * is passed; a different context gets a new dialog that replaces the cache.
 */
package com.syveza.medimage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A notice dialog built step by step: a title, up to three lines of text and a picture, on a
 * white rounded card; a tap on the card closes it. getInstance keeps one dialog per context.
 */
public class NiftyDialogBuilder extends Dialog {

    /**
     * Weak references let the cached dialog and its context be collected; get() then returns null
     * and getInstance builds a new dialog.
     */
    private static WeakReference<Context> tmpContext;
    private static WeakReference<NiftyDialogBuilder> instance;

    private TextView mTitle;
    private TextView mContent1;
    private TextView mContent2;
    private TextView mContent3;
    private ImageView mImage;

    public NiftyDialogBuilder(Context context) {
        super(context);
        // No title and a transparent window background, so only the rounded card is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = dp(context, 20);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        card.setBackgroundDrawable(background);
        // Children are added top to bottom: picture, title, then the three content lines.
        mImage = new ImageView(context);
        mImage.setVisibility(View.GONE);
        card.addView(mImage);
        mTitle = addText(card, 18, 0xFF222222);
        mTitle.setPadding(0, pad / 2, 0, pad / 2);
        mContent1 = addText(card, 14, 0xFF666666);
        mContent2 = addText(card, 14, 0xFF666666);
        mContent3 = addText(card, 14, 0xFF666666);
        // A tap anywhere on the card closes the dialog, and so does a touch outside it, set below.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(card);
        setCanceledOnTouchOutside(true);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        NiftyDialogBuilder dialog = instance == null ? null : instance.get();
        // instance and tmpContext are always set together, so tmpContext.get() is reached only
        // when a dialog is cached. If it returns null, equals is false and a new dialog is built.
        if (dialog == null || !context.equals(tmpContext.get())) {
            dialog = new NiftyDialogBuilder(context);
            instance = new WeakReference<NiftyDialogBuilder>(dialog);
            tmpContext = new WeakReference<Context>(context);
        }
        return dialog;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Each line starts hidden, so unset lines take no space in the card.
     */
    private TextView addText(LinearLayout parent, int sp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(View.GONE);
        parent.addView(text);
        return text;
    }

    private NiftyDialogBuilder withText(TextView view, CharSequence text) {
        view.setText(text);
        // Passing null hides the line again.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        return withText(mTitle, title);
    }

    public NiftyDialogBuilder withContent1(CharSequence content) {
        return withText(mContent1, content);
    }

    public NiftyDialogBuilder withContent2(CharSequence content) {
        return withText(mContent2, content);
    }

    public NiftyDialogBuilder withContent3(CharSequence content) {
        return withText(mContent3, content);
    }

    public NiftyDialogBuilder withImg(int resId) {
        // Once shown, the picture stays visible; nothing in this class hides it again.
        mImage.setImageResource(resId);
        mImage.setVisibility(View.VISIBLE);
        return this;
    }
}
