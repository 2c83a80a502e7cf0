/*
 * Carries one clickable range of a SpannableStringBuilder to
 * MultiActionTextView.addActionOnTextViewWithoutLink, which puts a ClickableSpan over that range.
 * On a click, the span hands this same object to the listener, which can then read operationType
 * and the range back from it.
 */
package com.syveza.medimage.multiactiontextview;

import android.text.SpannableStringBuilder;

/**
 * One clickable part of a text: the span [startSpan, endSpan) of stringBuilder, the operation
 * type the listener switches on, and the listener told of a click.
 */
public class InputObject {
    /**
     * The start is inclusive and the end exclusive, both counted in stringBuilder's characters.
     * For example, 0 and 4 cover the first four characters. setSpan needs 0 <= start <= end <=
     * length.
     */
    private int startSpan;
    private int endSpan;
    private SpannableStringBuilder stringBuilder;
    /**
     * Can be left null, in which case the span ignores clicks.
     */
    private MultiActionTextviewClickListener multiActionTextviewClickListener;
    private int operationType;

    public int getStartSpan() {
        return startSpan;
    }

    public void setStartSpan(int startSpan) {
        this.startSpan = startSpan;
    }

    public int getEndSpan() {
        return endSpan;
    }

    public void setEndSpan(int endSpan) {
        this.endSpan = endSpan;
    }

    public SpannableStringBuilder getStringBuilder() {
        return stringBuilder;
    }

    public void setStringBuilder(SpannableStringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
    }

    public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
        return multiActionTextviewClickListener;
    }

    public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener multiActionTextviewClickListener) {
        this.multiActionTextviewClickListener = multiActionTextviewClickListener;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
