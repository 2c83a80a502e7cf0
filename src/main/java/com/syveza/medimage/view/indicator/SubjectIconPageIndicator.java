package com.syveza.medimage.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The emotion icons' indicator of the subject comment screen; works as IconPageIndicator.
 */
public class SubjectIconPageIndicator extends IconPageIndicator {

    public SubjectIconPageIndicator(Context context) {
        super(context);
    }

    public SubjectIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
