package com.lanbero.gamesdk.common;

/**
 * Process-wide holder of the running SDK.
 */
public class Global {
    private static final Global sInstance = new Global();

    private ISDK mSDK;

    public static Global getInstance() {
        return sInstance;
    }

    public void setSDK(ISDK sdk) {
        mSDK = sdk;
    }
}
