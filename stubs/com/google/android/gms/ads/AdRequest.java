package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in (see MobileAds). The stand-in's ads load through load(): the answer comes after
 * LOAD_MILLIS on the main looper, and a load for an empty ad unit id fails with
 * ERROR_CODE_INVALID_REQUEST.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final long LOAD_MILLIS = 500;

    public interface LoadCallback {
        void onLoaded();

        void onFailed(int errorCode);
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    public void load(String adUnitId, final LoadCallback callback) {
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onLoaded();
                } else {
                    callback.onFailed(ERROR_CODE_INVALID_REQUEST);
                }
            }
        }, LOAD_MILLIS);
    }
}
