/*
 * Forwards every size change to one settable listener after the normal handling, so a screen can
 * tell from a height drop or rise that the keyboard opened or closed.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its size changes, e.g. when the soft keyboard opens (the layout
 * gets shorter) or closes.
 */
public class InputMethodLinearlayout extends LinearLayout {

    private OnResizeListener onResizeListener;

    public InputMethodLinearlayout(Context context) {
        super(context);
    }

    public InputMethodLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, the change is ignored; the first layout also arrives here, with
        // old sizes of 0.
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
