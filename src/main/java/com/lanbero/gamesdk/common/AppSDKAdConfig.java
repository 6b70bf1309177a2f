/*
 * Plain holder of ad settings: the ad app id, the network choice, a video ad wait limit, and the
 * reward and full-screen video slot ids to preload.
 */
package com.lanbero.gamesdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class AppSDKAdConfig {
    public String adAppId;
    /**
     * Holds one AdType_* value from 0 to 7; nothing in this class checks the range.
     */
    public int adType;
    public int videoAdMaxWaitTime;
    public ArrayList<String> preloadRewardVideoSlotIDs;
    public ArrayList<String> preloadFullVideoSlotIDs;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdType{}
    public static final int AdType_TT = 0;
    public static final int AdType_GDT = 1;
    public static final int AdType_XM = 2;
    public static final int AdType_VIVO = 3;
    public static final int AdType_4399 = 4;
    public static final int AdType_OPPO = 5;
    public static final int AdType_GOOGLE = 6;
    public static final int AdType_APPLOVIN = 7;
}
