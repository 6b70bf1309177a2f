/*
 * Reads device and app facts from a Context. One method gets the default display metrics through
 * the window service. The other builds a string map of the app's version name and code plus the OS
 * release, brand and model. Unlike CommonUtil.getWindowMetrics, it never calls getRealMetrics.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class SystemUtils {
    public static DisplayMetrics getWindowMetrics(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * If the package lookup throws, the map comes back empty, because package info is fetched
     * before any put.
     */
    public static Map<String, String> getDeviceInfo(final Context context) {
        Map<String, String> info = new HashMap<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("version", packageInfo.versionName);
            info.put("build", String.valueOf(packageInfo.versionCode));
            info.put("platform", "android");
            info.put("system", "Android " + Build.VERSION.RELEASE);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL + " <Android" + Build.VERSION.RELEASE + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

}
