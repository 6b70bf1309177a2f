package com.applovin.mediation;

/**
 * Stand-in (see com.applovin.sdk.AppLovinSdk): the reward handed to onUserRewarded.
 */
public class MaxReward {
}
