package com.syveza.medimage.utils;

import android.util.Log;

import com.syveza.medimage.connection.HttpUtil;

/**
 * Debug log of the services' replies; silent unless HttpUtil.isDebug.
 */
public class DLog {
    private static final String TAG = "DLog";

    public static void e(String msg) {
        if (HttpUtil.isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
