/*
 * Stand-in for the Mob tools' UIHandler (com.mob.tools.utils.UIHandler), which ShareSDK callers use to hand a
 * message to a Handler.Callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        Message message = Message.obtain();
        message.what = what;
        return sendMessage(message, callback);
    }

    public static boolean sendMessage(Message message, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(message);
    }
}
