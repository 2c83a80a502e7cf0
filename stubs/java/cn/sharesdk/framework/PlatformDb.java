/*
 * Stand-in for ShareSDK's account store (cn.sharesdk.framework.PlatformDb): the account signed in with a
 * platform, kept in the app's preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences preferences;

    PlatformDb(Context context, String platformName) {
        preferences = context.getSharedPreferences("ShareSDK_" + platformName, Context.MODE_PRIVATE);
    }

    /** The signed-in account's id, or null. */
    public String getUserId() {
        return preferences.getString("userId", null);
    }

    public String getUserName() {
        return preferences.getString("userName", null);
    }

    void putAccount(String userId, String userName) {
        preferences.edit().putString("userId", userId).putString("userName", userName).commit();
    }

    void removeAccount() {
        preferences.edit().clear().commit();
    }
}
