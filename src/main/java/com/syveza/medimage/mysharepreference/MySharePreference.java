/*
 * Static helpers that read and write boolean and string values in one private SharedPreferences
 * file, fetched again through getPreferences on every call.
 */
package com.syveza.medimage.mysharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings (toggles, first-run hints, drafts) in the "medimage" preferences.
 */
public class MySharePreference {
    /**
     * Every call uses this file name, so changing it leaves all earlier saved values in the old
     * file, out of reach.
     */
    private static final String NAME = "medimage";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes the change synchronously and returns only when it is done, so it blocks
        // the calling thread for that time.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
