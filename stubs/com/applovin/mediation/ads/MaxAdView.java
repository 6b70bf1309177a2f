package com.applovin.mediation.ads;

import android.app.Activity;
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
        FullscreenAd.load(mAd, new FullscreenAd.LoadCallback() {
            @Override
            public void onLoaded() {
                if (!mDestroyed) {
                    mListener.onAdLoaded(mAd);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (!mDestroyed) {
                    mListener.onAdLoadFailed(mAd.getAdUnitId(), errorCode);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
