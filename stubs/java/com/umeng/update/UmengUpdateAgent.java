/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), the app-update service: every check
 * finds no newer version. update answers "no update" (status 1) to the listener set for it (a listener serves
 * the next check only); silentUpdate has nothing to download.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void silentUpdate(Context context) {
    }

    public static void update(Context context) {
        UmengUpdateListener answered = listener;
        listener = null;
        if (answered != null) {
            answered.onUpdateReturned(NO_UPDATE, null);
        }
    }

    /** Never reached: no check finds an update. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
