/*
 * Stand-in for the AVOS Cloud push service (com.avos.avoscloud.PushService): keeps in process which channels
 * are subscribed, each with the screen its pushes open, and the default screen (getSubscriptions and
 * getDefaultPushCallback, for tests). No push arrives on this host.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {

    private static final Map<String, Class<? extends Activity>> subscriptions =
            new LinkedHashMap<String, Class<? extends Activity>>();
    private static Class<? extends Activity> defaultPushCallback;

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultPushCallback = activity;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> activity) {
        subscriptions.put(channel, activity);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        subscriptions.remove(channel);
    }

    /** The subscribed channels, each with the screen its pushes open. */
    public static synchronized Map<String, Class<? extends Activity>> getSubscriptions() {
        return new LinkedHashMap<String, Class<? extends Activity>>(subscriptions);
    }

    public static synchronized Class<? extends Activity> getDefaultPushCallback() {
        return defaultPushCallback;
    }

    static synchronized void reset() {
        subscriptions.clear();
        defaultPushCallback = null;
    }
}
