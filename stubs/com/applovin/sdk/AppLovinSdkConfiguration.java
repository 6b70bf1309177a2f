package com.applovin.sdk;

/**
 * Stand-in (see AppLovinSdk).
 */
public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    private final ConsentDialogState mConsentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        mConsentDialogState = consentDialogState;
    }

    public ConsentDialogState getConsentDialogState() {
        // In this stub the state is whatever was passed at construction, and AppLovinSdk passes
        // UNKNOWN; the AppLovin SDK sets it from where the user is.
        return mConsentDialogState;
    }
}
