package com.applovin.mediation;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): the ad that a listener event is about.
 */
public class MaxAd {
    private final String mAdUnitId;
    private final String mFormat;

    public MaxAd(String adUnitId, String format) {
        mAdUnitId = adUnitId;
        mFormat = format;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getFormat() {
        return mFormat;
    }
}
