package com.google.android.gms.ads.initialization;

/**
 * Stand-in (see MobileAds): the state handed to OnInitializationCompleteListener.
 */
public interface InitializationStatus {
}
