/*
 * Flat settings holder. In this package IHttpHelper copies RequestTimeout and StorageHelper reads
 * env to pick its key prefix; the other fields carry game and per-network app ids, ad lists and
 * preload slot ids.
 */
package com.lanbero.gamesdk.common;

import java.util.ArrayList;
import java.util.Map;

public class GameSDKConfig {
    public static final int App_Env_Type_Release = 0;
    public static final int App_Env_Type_Test = 1;
    public static final int App_Env_Type_Development = 2;
    
    public String GameID;
    public String GameVersion;
    public String WxAdAppID;
    public String WeChatAppID;
    /**
     * Only App_Env_Type_Test changes StorageHelper's key prefix.
     */
    public int env; // App_Env_Type_*
    public ArrayList<Map> AdsInfo;
    public String GDTAppID;
    public String XiaomiAppID;
    public String VivoAppID;
    public String OppoAppID;
    public String GoogleAppID;
    public String googleDeviceId;
    public int VideoAdMaxWaitTime;
    public ArrayList<String> PreloadRVSlotIDs;
    public ArrayList<String> PreloadFSVSlotIDs;
    public String a4399AppID;
    public String channel;
    public String key;
    public String TTTrackID;
    public String TTAppName;
    public String ApplovinAppID;
    public int RequestTimeout;
}
