package com.google.android.gms.ads.initialization;

/**
 * Stand-in (see MobileAds).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
