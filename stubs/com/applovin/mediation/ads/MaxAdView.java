package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): a banner view that the app places itself. It loads
 * like the full-screen ads (FullscreenAd); a destroyed view reports nothing more.
 */
public class MaxAdView extends FrameLayout {
    private final MaxAd mAd;
    private MaxAdViewAdListener mListener;
    private boolean mDestroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        mAd = new MaxAd(adUnitId, "BANNER");
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(mAd.getAdUnitId())) {
                    mListener.onAdLoadFailed(mAd.getAdUnitId(), FullscreenAd.ERROR_INVALID_AD_UNIT);
                } else {
                    mListener.onAdLoaded(mAd);
                }
            }
        }, FullscreenAd.LOAD_MILLIS);
    }

    public void destroy() {
        mDestroyed = true;
    }
}
