package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): one rewarded ad per ad unit id. A shown ad starts,
 * plays for SHOW_MILLIS, completes, rewards the user and is hidden.
 */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();
    private static Activity sActivity;

    private MaxRewardedAdListener mListener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * The activity that rewarded ads show over; null while none is bound.
     */
    public static void updateActivity(Activity activity) {
        sActivity = activity;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
        setAdListener(listener);
    }

    @Override
    public void showAd() {
        boolean ready = isReady();
        super.showAd();
        if (ready) {
            mListener.onRewardedVideoStarted(mAd);
        }
    }

    @Override
    void onShown() {
        mListener.onRewardedVideoCompleted(mAd);
        mListener.onUserRewarded(mAd, new MaxReward());
    }
}
