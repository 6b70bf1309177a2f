/*
 * Helpers that find the ad settings row whose "pluginName" matches a key and wrap a copy of it in
 * AdsInfoMap for typed reads through SafeMap. Other helpers encode a Bitmap as PNG bytes, compare
 * two millisecond timestamps by calendar day, and read the display size for an activity. The
 * methods share no state, and each one works only on its arguments.
 */
package com.lanbero.gamesdk.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanbero.gamesdk.common.GameSDKConfig;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CommonUtil {
    // Scans config.AdsInfo in order and copies the first row whose "pluginName" equals key, so
    // later rows with the same name are ignored. If the list is null or nothing matches, the
    // wrapper holds an empty map and every getValue call returns its default. TextUtils.equals
    // treats two nulls as equal, so a null key matches the first row that has no pluginName.
    public static AdsInfoMap getAdFromInfo(String key, GameSDKConfig config) {
        ArrayList<Map> adsInfo = config.AdsInfo;
        Map<String, Object> map = new HashMap<>();
        if (adsInfo != null) {
            for (Map row : adsInfo) {
                if (TextUtils.equals((String) row.get("pluginName"), key)) {
                    map.putAll(row);
                    break;
                }
            }
        }
        return new AdsInfoMap(map);
    }

    // Read-only view over one ad row, whose values come out cast to the caller's type.
    public static class AdsInfoMap {
        public static final String APPID_KEY = "appId";
        private Map mAdsInfo;

        public AdsInfoMap(Map adsInfo) {
            this.mAdsInfo = adsInfo;
        }

        public String getAppId() {
            return getValue(APPID_KEY, null);
        }

        /**
         * Returns defaultValue when the key is absent or maps to null. Otherwise the stored value
         * goes through an unchecked cast, so a wrong T fails with ClassCastException at the
         * caller's assignment.
         */
        public<T> T getValue(String key, T defaultValue) {
            return SafeMap.transformTo(this.mAdsInfo, key, defaultValue);
        }
    }

    // 图片 -> byte数组
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality of 100 has no effect on the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written every byte, so with needRecycle true
        // the caller must not touch bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @SuppressLint("SimpleDateFormat")
    public static boolean isSameDate(String timestamp1, String timestamp2){

        try{
            Calendar calCurrentDate = Calendar.getInstance();
            Calendar calPastDate = Calendar.getInstance();

            SimpleDateFormat smdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat smdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            Long d1 = new Long(timestamp1);
            Long d2 = new Long(timestamp2);

            // Each instant is formatted to whole seconds in the default time zone and then parsed
            // back. For example, "1700000000000" and "1700000000999" become the same Date.
            String ds = smdf.format(d1);
            String dt = smdf2.format(d2);

            Date date = smdf.parse(ds);
            Date date2 = smdf2.parse(dt);

            calCurrentDate.setTime(date);
            calPastDate.setTime(date2);


            // Days are compared in the device's default time zone, so two instants can match in
            // one zone and differ in another.
            return isSameDay(calCurrentDate, calPastDate);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    // Day-of-year, year and era must all agree. Day 45 of 2023 against day 45 of 2024 fails on the
    // year, and null on either side gives false.
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }
        boolean isDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR);
        boolean isYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isEra = cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA);
        return isDay && isYear && isEra;
    }

    // getMetrics first fills in the window area, which excludes system decorations. On API 17 and
    // later, getRealMetrics overwrites the same object with the full physical display size, so the
    // result depends on the platform version.
    public static DisplayMetrics getWindowMetrics(final Activity activity) {
        final WindowManager wm = activity.getWindowManager();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

}
