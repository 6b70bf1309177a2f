package com.google.android.gms.ads.reward;

/**
 * Stand-in (see MobileAds): the reward handed to onRewarded.
 */
public interface RewardItem {
}
