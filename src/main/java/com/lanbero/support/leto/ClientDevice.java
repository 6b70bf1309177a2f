/*
 * Builds the JSON description of this device that the prepare message carries. It reads the model,
 * brand and release from Build, and the screen width, height and density from the default
 * display's metrics. It adds fixed platform and system strings and returns null if building the
 * JSON throws.
 */
package com.lanbero.support.leto;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONObject;

public class ClientDevice {
    String model;
    String brand;
    String language;
    float pixelRatio;
    int windowHeight;
    int windowWidth;
    String statusBarHeight;
    String system;
    String platform;
    String SDKVersion;
    String version;

    public static JSONObject getClientDevice(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        try {
            JSONObject json = new JSONObject();
            // Example: model Pixel with release 13 gives "Pixel <Android13>", with no space before
            // the release number.
            json.put("model", Build.MODEL + " <Android" + Build.VERSION.RELEASE + ">");
            json.put("brand", Build.BRAND);
            // pixelRatio receives densityDpi, the display's dots per inch as an integer.
            json.put("pixelRatio", displayMetrics.densityDpi);
            json.put("windowWidth", displayMetrics.widthPixels);
            json.put("windowHeight", displayMetrics.heightPixels);
            json.put("platform", "android");
            json.put("system", "Android " + Build.VERSION.RELEASE);
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
