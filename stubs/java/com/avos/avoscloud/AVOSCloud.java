/*
 * Stand-in for the AVOS Cloud SDK's entry point (com.avos.avoscloud.AVOSCloud), used here for push only: a new
 * start forgets the subscriptions of an earlier one.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
        PushService.reset();
    }
}
