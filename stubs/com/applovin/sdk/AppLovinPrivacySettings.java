package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in (see AppLovinSdk).
 */
public class AppLovinPrivacySettings {
    private static boolean sIsAgeRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        // In this stub the context is ignored and the flag is only stored, never read.
        sIsAgeRestrictedUser = isAgeRestrictedUser;
    }
}
