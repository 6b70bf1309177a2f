/*
 * Holds string constants for storage keys and for request actions, with the actions grouped under
 * banner comments by feature and by ad network. Nothing here computes anything or keeps state.
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that javac copies into any class that uses it. A changed value therefore only reaches
 * callers once they are recompiled, and any string comparison sees the literal text, not the
 * constant's name.
 */
package com.lanbero.gamesdk;

/**
 * Declares no methods and no constructor, so only the default public constructor exists and all
 * real use goes through the static fields.
 */
public class Consts {
    /**
     * 存储用户信息的key
     */
    public static final String STORAGE_KEY_USERINFO = "__app_sdk_UserInfo";

    /**
     * 存储用户Token的key
     */
    public static final String STORAGE_KEY_TOKEN = "__app_sdk_TokenInfo";


    /**
     * This value and the set-device one below use underscores, not the hyphens most actions use,
     * so the separator cannot be inferred from a neighbouring constant and the literal must be
     * copied exactly.
     */
    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records";

    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid";

    /**
     * String.equals and a String switch both compare exact text, so case and punctuation count:
     * "game-init" and "game_init" would be different actions.
     */
    public static final String REQ_ACTION_GAME_INIT = "game-init";

    /**
     * This is the only action value with uppercase letters, so a case-sensitive comparison treats
     * "user-getimei" as a different string.
     */
    public static final String REQ_ACTION_USER_GETIMEI = "user-getIMEI";
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";
    public static final String REQ_ACTION_USER_TOKENLOGIN = "user-tokenlogin";
    public static final String REQ_ACTION_USER_VISITORLOGIN = "user-visitorlogin";
    public static final String REQ_ACTION_USER_CODELOGIN = "user-codelogin";

    /**
     * The loading pair also uses underscores, though its constant names follow the same SHOW/HIDE
     * pairing as the banner actions further down.
     */
    public static final String REQ_ACTION_SHOW_LOADING = "show_loading";
    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading";

    /**
     * Every action value in the class is distinct across all groups, so together they can serve as
     * case labels in one String switch; a duplicate literal would make such a switch fail to
     * compile.
     */
    public static final String REQ_ACTION_WX_GETCODE = "wx-getcode";
    public static final String REQ_ACTION_WX_PAY = "wx-pay";
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";
    public static final String REQ_ACTION_WX_JUMP_MINIPROGRAM = "wx-jump-miniprogram";

    public static final String REQ_ACTION_ORDER_STATUS = "order-status";
    public static final String REQ_ACTION_APP_PAY = "app-pay";
    public static final String REQ_ACTION_WX_ISINSTALLED = "wx-isinstalled";

    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    public static final String REQ_ACTION_WX_SHARE_TEXT = "wx-share-text";
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url";
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";

    /**
     * Values in this group share the "cross-" prefix, and the timer-ad pair below differs only in
     * start versus stop.
     */
    public static final String REQ_ACTION_CROSS_CREATE_ADS = "cross-create-ads";
    public static final String REQ_ACTION_CROSS_DESTROY = "cross-destroy";
    public static final String REQ_ACTION_CROSS_RESET = "cross-reset";

    public static final String REQ_ACTION_CROSS_JUMP = "cross-jump";
    public static final String REQ_ACTION_CROSS_JUMP_RESULT = "cross-jump-result";
    public static final String REQ_ACTION_CROSS_LOG = "cross-log";
    public static final String REQ_ACTION_CROSS_START_TIMER_AD = "cross-start-timer-ad";
    public static final String REQ_ACTION_CROSS_STOP_TIMER_AD = "cross-stop-timer-ad";
    public static final String REQ_ACTION_CROSS_AD_CHANGED = "cross-ad-changed";

    public static final String REQ_ACTION_CROSS_APP_DOWNLOAD = "cross-app-download";

    /**
     * The constant names say STANDINGS but every value in this group begins with "wall-", so a
     * search by name and a search by value find different text.
     */
    public static final String REQ_ACTION_STANDINGS_GET_TASKS = "wall-get-tasks";
    public static final String REQ_ACTION_STANDINGS_CHECK_TASK = "wall-check-task";
    public static final String REQ_ACTION_STANDINGS_GET_AWARD = "wall-get-award";
    public static final String REQ_ACTION_STANDINGS_GO_TASK = "wall-go-task";
    public static final String REQ_ACTION_STANDINGS_JUMP_RESULT = "wall-jump-result";
    public static final String REQ_ACTION_STANDINGS_APP_DOWNLOAD = "wall-app-download";

    public static final String REQ_ACTION_STANDINGS_SET_LOGINED = "wall-logined";
    /**
     * The name mentions a task panel while the value is "wall-open-log", and any comparison
     * against it must use that text.
     */
    public static final String REQ_ACTION_STANDINGS_OPEN_TASK_PANEL = "wall-open-log";

    public static final String REQ_ACTION_RECORD_LOGIN_SHOW = "recordlogin-show";

    public static final String REQ_ACTION_GOOGLE_LOGIN = "google-login";

    /*************************************************************************
     * 4399
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_4399_REWARD_VIDEO = "4399-ad-rewardedvideo";
    /**
     * Several groups spell their constant names INTERATION while every value spells "interaction";
     * the names must be used exactly as written.
     */
    public static final String REQ_ACTION_SHOW_4399_INTERATION = "4399-ad-interaction";
    public static final String REQ_ACTION_SHOW_4399_BANNER = "4399-ad-showbanner";
    public static final String REQ_ACTION_HIDE_4399_BANNER = "4399-ad-hidebanner";

    /*************************************************************************
     * 头条
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_TT_SPLASH = "tt-ad-splash";				                // 头条开屏广告
    public static final String REQ_ACTION_SHOW_TT_BANNER = "tt-ad-showbanner";			                // Banner
    public static final String REQ_ACTION_HIDE_TT_BANNER = "tt-ad-hidebanner";	                    // Banner
    public static final String REQ_ACTION_SHOW_TT_REWARD_VIDEO = "tt-ad-rewardedvideo";	                    // 激励视频
    public static final String REQ_ACTION_SHOW_TT_FULLSCREEN_VIDEO = "tt-ad-fullscreenvideo";		        // 全屏视频
    public static final String REQ_ACTION_SHOW_TT_INTERATION = "tt-ad-interaction";	                    // 插屏全屏(原生)广告-游戏中插屏
    /**
     * These three values use the "tt-track-" prefix rather than "tt-ad-", which keeps event
     * tracking apart from ad display in this group.
     */
    public static final String REQ_ACTION_TT_TRACK_LOGIN_EVENT = "tt-track-login"; 	                    // 跟踪登陆事件
    public static final String REQ_ACTION_TT_TRACK_REGISTER_EVENT = "tt-track-register"; 	            // 跟踪注册事件
    public static final String REQ_ACTION_TT_TRACK_PURCHASE_EVENT = "tt-track-purchase"; 	            // 跟踪购买事件

    /*************************************************************************
     * 广点通
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_GDT_SPLASH = "gdt-splash-ad";  	    // 广点通开屏广告
    /**
     * Value shapes differ even inside one group: banners read "gdt-showbanner" with no "ad-" part,
     * while splash reads "gdt-splash-ad", so values can't be built by joining prefix and verb.
     */
    public static final String REQ_ACTION_SHOW_GDT_BANNER = "gdt-showbanner";          // Banner
    public static final String REQ_ACTION_HIDE_GDT_BANNER = "gdt-hidebanner";    // Banner
    public static final String REQ_ACTION_SHOW_GDT_REWARD_VIDEO = "gdt-rewardedvideo";     // 奖励视频广告
    public static final String REQ_ACTION_SHOW_GDT_INTERACTION = "gdt-show-interaction"; // 插屏广告
    /**
     * Each close value is its open value plus "-close", or with "close-" inserted, e.g.
     * "gdt-native-unified-video" and "gdt-native-unified-close-video".
     */
    public static final String REQ_ACTION_GDT_Native_Express = "gdt-native-express";          // 插屏广告
    public static final String REQ_ACTION_GDT_Native_Express_CLOSE = "gdt-native-express-close";   // 关闭插屏广告
    public static final String REQ_ACTION_GDT_UNIFIED_DATA = "gdt-native-unified-data"; //js获取信息流广告数据
    public static final String REQ_ACTION_GDT_UNIFIED_VIDEO = "gdt-native-unified-video"; //js获取播放此信息流数据视频
    public static final String REQ_ACTION_GDT_UNIFIED_CLOSE_VIDEO = "gdt-native-unified-close-video"; //js关闭此信息流视频

    /*************************************************************************
     * OPPO
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_OPPO_BANNER = "oppo-showbanner";          // OPPO Banner
    public static final String REQ_ACTION_HIDE_OPPO_BANNER = "oppo-hidebanner";    // OPPO Banner
    /**
     * The interstitial value is "-ad-interaction" here but "-show-interaction" in the next two
     * groups, so the suffix is not uniform across networks.
     */
    public static final String REQ_ACTION_SHOW_OPPO_INTERATION = "oppo-ad-interaction";  //OPPO插屏
    public static final String REQ_ACTION_SHOW_OPPO_REWARD_VIDEO = "oppo-rewardedvideo"; //OPPO激励视频

    /*************************************************************************
     * VIVO
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_VIVO_INTERACTION = "vivo-show-interaction";  //vivo 插屏
    public static final String REQ_ACTION_SHOW_VIVO_BANNER = "vivo-showbanner";          // vivo Banner
    public static final String REQ_ACTION_HIDE_VIVO_BANNER = "vivo-hidebanner";    // VIVO Banner
    public static final String REQ_ACTION_SHOW_VIVO_REWARD_VIDEO = "vivo-rewardedvideo"; //vivo 激励视频

    /*************************************************************************
     * XM
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_XM_INTERACTION = "xiaomi-show-interaction";  //XM 插屏
    /**
     * The names in this group use the short XM form while the values use a longer prefix, so a
     * value's prefix is not always the name's abbreviation.
     */
    public static final String REQ_ACTION_SHOW_XM_BANNER = "xiaomi-showbanner";          // XM Banner
    public static final String REQ_ACTION_HIDE_XM_BANNER = "xiaomi-hidebanner";    // XM Banner
    public static final String REQ_ACTION_SHOW_XM_REWARD_VIDEO = "xiaomi-rewardedvideo"; //XM 激励视频

    /*************************************************************************
     * Google
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_GOOGLE_BANNER = "google-showbanner";          // google Banner
    public static final String REQ_ACTION_HIDE_GOOGLE_BANNER = "google-hidebanner";    // google Banner
    public static final String REQ_ACTION_SHOW_GOOGLE_INTERACTION = "google-ad-interaction";  //google 插屏
    public static final String REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO = "google-rewardedvideo"; //google 激励视频

    /*************************************************************************
     *Applovin
     ************************************************************************/
    public static final String REQ_ACTION_SHOW_APPLOVIN_BANNER = "applovin-showbanner";          // Applovin Banner
    /**
     * Each of the last five network groups defines the same four actions: show banner, hide
     * banner, interstitial and rewarded video.
     */
    public static final String REQ_ACTION_HIDE_APPLOVIN_BANNER = "applovin-hidebanner";    // Applovin Banner
    public static final String REQ_ACTION_SHOW_APPLOVIN_INTERACTION = "applovin-ad-interaction";  //Applovin
    public static final String REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO = "applovin-rewardedvideo"; //Applovin 激励视频
}
