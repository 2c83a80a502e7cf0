package com.syveza.medimage.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** Height of the status bar in pixels, 0 when the system declares none. */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
