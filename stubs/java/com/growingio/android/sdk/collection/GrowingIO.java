/*
 * Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk.collection.GrowingIO): tracing starts and
 * the custom variables are taken, and nothing is recorded or sent.
 */
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {

    private static final GrowingIO instance = new GrowingIO();

    public static GrowingIO startTracing(Context context, String projectId) {
        return instance;
    }

    public static void setScheme(String scheme) {
    }

    public void setCS1(String key, String value) {
    }

    public void setCS2(String key, String value) {
    }

    public void setCS3(String key, String value) {
    }

    public void setCS4(String key, String value) {
    }
}
