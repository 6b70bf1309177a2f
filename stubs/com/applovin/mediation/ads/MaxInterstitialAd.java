package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): a full-screen ad, hidden SHOW_MILLIS after it shows.
 */
public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, "INTER");
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
