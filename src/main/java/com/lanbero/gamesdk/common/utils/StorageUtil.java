package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the SDK's own SharedPreferences file.
 */
public class StorageUtil {
    private static final String PREFS_FILE = "sdk_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getStorage(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void setStorage(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearStorage(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }
}
