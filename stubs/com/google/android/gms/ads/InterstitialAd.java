package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in (see MobileAds): a full-screen ad that opens when shown and closes after SHOW_MILLIS.
 */
public class InterstitialAd {
    public static final long SHOW_MILLIS = 3000;

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, new AdRequest.LoadCallback() {
            @Override
            public void onLoaded() {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }

            @Override
            public void onFailed(int errorCode) {
                mAdListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Does nothing until an ad has loaded; each loaded ad shows once.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mAdListener.onAdOpened();
        // The ad closes itself after SHOW_MILLIS here, whereas Google's interstitial closes only
        // when the user dismisses it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdClosed();
            }
        }, SHOW_MILLIS);
    }
}
