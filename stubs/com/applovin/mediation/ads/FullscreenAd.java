package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): how the stand-in's ads load and show. A load answers
 * after LOAD_MILLIS on the main looper and fails with ERROR_INVALID_AD_UNIT for an empty ad unit
 * id; a loaded ad shows once, and showing one that is not ready fails with ERROR_NOT_READY.
 */
abstract class FullscreenAd {
    static final long LOAD_MILLIS = 500;
    static final long SHOW_MILLIS = 3000;
    static final int ERROR_INVALID_AD_UNIT = -5;
    static final int ERROR_NOT_READY = -24;

    final Handler mHandler = new Handler(Looper.getMainLooper());
    final MaxAd mAd;
    private MaxAdListener mListener;
    private boolean mReady;

    FullscreenAd(String adUnitId, String format) {
        mAd = new MaxAd(adUnitId, format);
    }

    void setAdListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        load(mAd, new LoadCallback() {
            @Override
            public void onLoaded() {
                mReady = true;
                mListener.onAdLoaded(mAd);
            }

            @Override
            public void onFailed(int errorCode) {
                mListener.onAdLoadFailed(mAd.getAdUnitId(), errorCode);
            }
        });
    }

    interface LoadCallback {
        void onLoaded();

        void onFailed(int errorCode);
    }

    /**
     * How every ad of the stand-in loads, banners included.
     */
    static void load(final MaxAd ad, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ad.getAdUnitId())) {
                    callback.onFailed(ERROR_INVALID_AD_UNIT);
                } else {
                    callback.onLoaded();
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        if (!mReady) {
            mListener.onAdDisplayFailed(mAd, ERROR_NOT_READY);
            return;
        }
        mReady = false;
        mListener.onAdDisplayed(mAd);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onShown();
                mListener.onAdHidden(mAd);
            }
        }, SHOW_MILLIS);
    }

    /**
     * Runs when the ad has been on screen for SHOW_MILLIS, before it is hidden.
     */
    void onShown() {
    }
}
