/*
 * Action names that select the AppLovin handlers in the processor and tag every reply the managers
 * send.
 */
package com.lanbero.gamesdk.plugin.applovin;

public class Consts {
    public static final String REQ_ACTION_HIDE_APPLOVIN_BANNER="applovin-hidebanner";
    public static final String REQ_ACTION_SHOW_APPLOVIN_BANNER="applovin-showbanner";
    public static final String REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO="applovin-rewardedvideo";
    public static final String REQ_ACTION_SHOW_APPLOVIN_INTERACTION="applovin-ad-interaction";
}
