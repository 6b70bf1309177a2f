package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service is not rebuilt). Initialising answers on the
 * main looper with a configuration whose consent dialog state is UNKNOWN, since there is no server
 * to tell where the user is.
 */
public class AppLovinSdk {
    private static AppLovinSdk sInstance;

    private String mMediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void setMediationProvider(String mediationProvider) {
        mMediationProvider = mediationProvider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(
                        AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN));
            }
        });
    }
}
