package com.syveza.medimage.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Makes parts of one text clickable, each with its own action (a user's name, a group's name).
 */
public class MultiActionTextView {

    /**
     * Makes the input's span clickable: a click calls its listener with the input. The span is
     * drawn in the text view's link colour, without underline.
     */
    public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (inputObject.getMultiActionTextviewClickListener() != null) {
                    inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        inputObject.getStringBuilder().setSpan(span, inputObject.getStartSpan(), inputObject.getEndSpan(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Shows the text with its clickable spans in linkColor.
     */
    public static void setSpannableText(TextView textView, SpannableStringBuilder stringBuilder, int linkColor) {
        textView.setText(stringBuilder);
        textView.setLinkTextColor(linkColor);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
