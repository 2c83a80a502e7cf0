package com.syveza.medimage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lays its children out in rows and starts a new row when the next child does not fit
 * (org.apmem.tools:layouts). FlowLayout.LayoutParams(width, height) with setMargins sizes a tag.
 */
public class FlowLayout extends org.apmem.tools.layouts.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
