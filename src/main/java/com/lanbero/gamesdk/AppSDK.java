/*
 * Static facade that turns each public call into a string-keyed action for GameSDK and routes the
 * replies back to callers. Asynchronous calls go through callBack, which parks the caller's
 * CompletionHandler in mHandlerMap under the action name and then sends the action with
 * GameSDK.onMessage. The GameSDKHandler registered in initialize parses each JSON reply into a
 * Command and completes and clears the handler parked under the reply's action. initialize must
 * run first, because it calls GameSDK.Prepare; initWechat, initAd and initTrack then rewrite the
 * config that GameSDK already holds. Login, pay, cross-ad and task-wall calls chain several
 * actions, while ad calls pick their action names from currentAdType, which initAd sets.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lanbero.gamesdk.common.AdInteractionOption;
import com.lanbero.gamesdk.common.AppSDKAdConfig;
import com.lanbero.gamesdk.common.AppSDKConfig;
import com.lanbero.gamesdk.common.AppSDKTrackConfig;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.UserInfo;
import com.lanbero.gamesdk.common.interf.BackPressedSink;
import com.lanbero.gamesdk.common.utils.JsonHelper;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import static com.lanbero.gamesdk.common.Consts.META_CODE_WX_PAY_NEED_CHECK;

/**
 * Every member is static, so the handler map, ad type and context are shared by all callers in the
 * process.
 */
public class AppSDK {

    /**
     * Values for the type argument of launchMiniProgram; they are sent unchanged under "type".
     * clickCrossAd and goTask pass the reply's envVersion in the same place.
     */
    public static final int Mini_Program_Type_Release = 0;
    public static final int Mini_Program_Type_Test = 1;
    public static final int Mini_Program_Type_Preview = 2;

    /**
     * trackPurchase copies these five fields into a map under the same names, nulls included.
     */
    public static class PurchasTrackData {
        public String contentType;
        public String contentName;
        public String contentID;
        public Number contentNumber;
        public Number amount;
    }

    /**
     * Optional overrides for getTrackData; a null or empty field falls back to the logged-in
     * user's value.
     */
    public static class UserTrackData {
        public String uniqueId;
        public String method;
    }

    /**
     * wxPay and aliPay send goodsId and ext together with a payType string to the app-pay action.
     */
    public static class PayData {
        public String goodsId;
        public String ext;
    }

    /**
     * Retained only in source, so it marks the launchMiniProgram parameter but has no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MiniProgramType {
    }

    /**
     * Holds the last config passed to initAd.
     */
    private static AppSDKAdConfig mAppSDKAdConfig;
    /**
     * Set by initialize(Context, AppSDKConfig).
     */
    private static Context mContext;

    /**
     * Maps an action name to the handler waiting for its reply. A key whose value is null counts
     * as free, which is why replies clear an entry by putting null rather than removing the key.
     */
    private static Map<String, CompletionHandler> mHandlerMap = new HashMap<>();
    /**
     * Chooses the action names for the ad methods. It is set only by initAd; before that it holds
     * the int default 0, which the helper switches resolve like any other value.
     */
    private static int currentAdType;

    // SDK Initialize
    public static void initialize(Context context, String data) {
        // Each of the three top-level sections is optional and is applied only when present.
        // appConfig is handled first because it leads to GameSDK.Prepare, and the later sections
        // call GameSDK.getInstance().
        try {
            AppSDKConfig config = new AppSDKConfig();
            // Malformed JSON throws here, before anything is applied, so nothing is initialized
            // and only a stack trace is printed.
            JSONObject jsonObject = new JSONObject(data);
            Map<String, Object> map = JsonHelper.toMap(jsonObject);
            if (map.containsKey("appConfig")) {
                Map appConfig = SafeMap.transformTo(map, "appConfig", null);
                config.gameID = SafeMap.transformTo(appConfig, "gameId", null);
                config.gameVersion = SafeMap.transformTo(appConfig, "gameVersion", null);
                // Missing numbers default to 0. For
                // {"appConfig":{"gameId":"g1","requestTimeout":5000}}, the result is gameID "g1",
                // requestTimeout 5000, env 0 and null for the other strings.
                config.requestTimeout = SafeMap.transformTo(appConfig, "requestTimeout", 0).intValue();
                config.env = SafeMap.transformTo(appConfig, "env", 0).intValue();
                config.key = SafeMap.transformTo(appConfig, "key", null);
                config.channel = SafeMap.transformTo(appConfig, "channel", null);
                initialize(context, config);
            }
            if (map.containsKey("wechatConfig")) {
                Map wechatConfig = SafeMap.transformTo(map, "wechatConfig", null);
                String wechatAppId = SafeMap.transformTo(wechatConfig, "wechatAppId", null);
                // Without wechatAppId the config keeps whatever WeChatAppID it already had.
                if (wechatAppId != null) {
                    initWechat(wechatAppId);
                }
            }
            // videoAdMaxWaitTime is not read from the JSON, so initAd receives the initial value
            // of AppSDKAdConfig for it.
            if (map.containsKey("adConfig")) {
                Map adConfigData = SafeMap.transformTo(map, "adConfig", null);
                AppSDKAdConfig adConfig = new AppSDKAdConfig();
                adConfig.preloadRewardVideoSlotIDs = SafeMap.transformTo(adConfigData, "prRVAdIds", null);
                adConfig.preloadFullVideoSlotIDs = SafeMap.transformTo(adConfigData, "prFVAdIds", null);
                adConfig.adAppId = SafeMap.transformTo(adConfigData, "adAppId", null);
                // A missing adType becomes 0, which then drives the action selection through
                // currentAdType.
                adConfig.adType = SafeMap.transformTo(adConfigData, "adType", 0).intValue();
                initAd(adConfig);
            }
        } catch (JSONException e) {
            // Only JSON errors are caught here; exceptions thrown by the init calls above
            // propagate to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Copies the public config field by field into a GameSDKConfig, prepares GameSDK, sends
     * game-init and installs the config. It then registers the single reply handler that completes
     * every callBack.
     */
    public static void initialize(Context context, AppSDKConfig config) {
        mContext = context;
        GameSDKConfig gameSDKConfig = new GameSDKConfig();
        gameSDKConfig.GameID = config.gameID;
        gameSDKConfig.GameVersion = config.gameVersion;
        gameSDKConfig.RequestTimeout = config.requestTimeout;
        gameSDKConfig.env = config.env;
        gameSDKConfig.channel = config.channel;
        gameSDKConfig.key = config.key;

        // This must precede each getInstance() call below and in every other method; the rest of
        // the class assumes the instance exists.
        GameSDK.Prepare(context);
        GameSDK.getInstance().onMessage("game-init", null);
        GameSDK.getInstance().setConfig(gameSDKConfig);

        // Every reply from GameSDK comes through this sendMsg as a JSON string, and this is the
        // only place where pending handlers in mHandlerMap get completed.
        GameSDK.getInstance().registerHandler(new GameSDKHandler() {
            @Override
            public void sendMsg(String msg) {
                Log.d("Main", "JS s sendMsg" + msg);
                ObjectMapper mapper = new ObjectMapper();
                Command command = null;
                try {
                    // Jackson maps the JSON onto Command. Its action field selects the handler;
                    // extra and meta are handed to that handler unchanged.
                    command = mapper.readValue(msg, Command.class);
                    CompletionHandler handler = mHandlerMap.get(command.action);
                    // A reply whose action has no pending handler, for example one sent without
                    // callBack, is dropped.
                    if (handler != null) {
                        handler.completed(command.extra, command.meta);
                        // "cross-ad-changed" keeps its handler registered for repeated notifications
                        if (!"cross-ad-changed".equals(command.action)) {
                            // The handler is cleared only after completed returns. A completion
                            // that calls callBack again with the same action therefore still finds
                            // the entry taken and gets 1001, while chained calls that use other
                            // actions are unaffected.
                            mHandlerMap.put(command.action, null);
                        }
                    }
                } catch (IOException e) {
                    // If parsing fails, no handler is called and the pending entry stays set, so
                    // later calls with that action get 1001.
                    e.printStackTrace();
                }
            }
        });
    }

    // Life
    public static void pause(Activity activity) {
        // The lifecycle methods do nothing when GameSDK has not been prepared yet.
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().onPauseActivity(activity);
        }
    }

    public static void resume(Activity activity) {
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().onResumeActivity(activity);
        }
    }

    public static void bindActivity(Activity activity) {
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().bindActivity(activity);
        }
    }

    public static void unbindActivity() {
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().unbindActivity();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects GameSDK to be prepared by initialize before it is called.
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return SDK version
     */
    public static String sdkVersion() {
         return GameSDK.SDKVERSION;
    }

    // 是否有设备记录
    public static boolean isHaveRecord() {
        // Synchronous query. Any result that is not a Boolean, null included, reads as false.
        Object result = GameSDK.getInstance().onSyncMessage("check_device_records", null);
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return false;
    }

    // User Info
    public static UserInfo getUserInfo() {
        // Returns null unless the synchronous reply is a UserInfo.
        Object result = GameSDK.getInstance().onSyncMessage("user-getuserinfo", null);
        UserInfo userInfo = null;
        if (result instanceof UserInfo) {
            userInfo = (UserInfo) result;
        }
        return userInfo;
    }

    @Nullable
    public static String getIMEI() {
        // Returns null unless the synchronous reply is a String.
        Object result = GameSDK.getInstance().onSyncMessage("user-getIMEI", null);
        return result instanceof String ? (String) result : null;
    }

    /**
     * A null extra means the login produced no user. The caller then gets null together with the
     * meta, so errors are read from meta.
     */
    public static void tryLogin(final CompletionHandler<UserInfo> completionHandler) {
        callBack("user-tokenlogin", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                // A non-null extra is converted with UserInfo.transFormToUserInfo before it is
                // handed on.
                if (extra == null) {
                    completionHandler.completed(null, meta);
                } else {
                    UserInfo userInfo = UserInfo.transFormToUserInfo(extra);
                    completionHandler.completed(userInfo, meta);
                }
            }
        });
    }

    /**
     * Same reply handling as tryLogin, but with the visitor-login action.
     */
    public static void visitorLogin(CompletionHandler<UserInfo> completionHandler) {
        callBack("user-visitorlogin", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                if (extra == null) {
                    completionHandler.completed(null, meta);
                } else {
                    UserInfo userInfo = UserInfo.transFormToUserInfo(extra);
                    completionHandler.completed(userInfo, meta);
                }
            }
        });
    }

    // weChat
    public static void initWechat(String wxAppId) {
        // Writes the config returned by gameConfig() back with only WeChatAppID changed, instead
        // of building a fresh GameSDKConfig.
        GameSDKConfig gameSDKConfig = GameSDK.getInstance().gameConfig();
        gameSDKConfig.WeChatAppID = wxAppId;
        GameSDK.getInstance().setConfig(gameSDKConfig);
    }

    public static boolean isWxAppInstalled() {
        // Non-Boolean or null results read as false.
        Object result = GameSDK.getInstance().onSyncMessage("wx-isinstalled", null);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return false;
    }

    /**
     * Two-step login: wx-getcode yields a code, and user-codelogin exchanges it for a user. The
     * caller's handler is completed exactly once on every path.
     */
    public static void wechatLogin(final CompletionHandler<UserInfo> completionHandler) {
        callBack("wx-getcode", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                if (extra == null) {
                    Log.d("wechatLogin", "getCode error");
                    completionHandler.completed(null, meta);
                    return;
                }
                // A reply without "code" passes null on to user-codelogin rather than failing
                // here.
                String code = (String) extra.get("code");
                Map map = new HashMap();
                map.put("code", code);
                // tp tells user-codelogin which kind of code it received; googleLogin sends
                // "app-google" with an idToken instead.
                map.put("tp", "app-we");
                // This runs inside the wx-getcode completion, whose entry is still set, but it
                // uses a different action and so is not blocked.
                callBack("user-codelogin", map, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map extra, Command.CommandMeta meta) {
                        if (extra == null) {
                            Log.d("wechatLogin", "login request error");
                            completionHandler.completed(null, meta);
                            return;
                        }
                        UserInfo userInfo = UserInfo.transFormToUserInfo(extra);
                        completionHandler.completed(userInfo, meta);
                    }
                });
            }
        });
    }

    /**
     * Sends the target id, path and type as one map. Because it goes through callBack, a second
     * launch while one is pending gets 1001.
     */
    public static void launchMiniProgram(String id, String path, @MiniProgramType int type, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("wechatID", id);
        map.put("path", path);
        map.put("type", type);
        callBack("wx-jump-miniprogram", map, completionHandler);
    }

    /**
     * scene is passed through as given; the share methods only build the argument map for their
     * action.
     */
    public static void wechatTextShare(String text, int scene, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("text", text);
        map.put("scene", scene);
        callBack("wx-share-text", map, completionHandler);
    }

    /**
     * The Bitmap object itself goes into the map, which is handed to onMessage in process rather
     * than serialized here.
     */
    public static void wechatImgShare(Bitmap bitmap, int scene, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("bitmap", bitmap);
        map.put("scene", scene);
        callBack("wx-share-img", map, completionHandler);
    }

    public static void wechatImgPathShare(String imgPath, int scene, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("imgPath", imgPath);
        map.put("scene", scene);
        callBack("wx-share-imgpath", map, completionHandler);
    }

    /**
     * Keys with null values are still put, so the receiver sees every key even when an argument is
     * null.
     */
    public static void wechatUrlShare(String url, String title, String description, Bitmap bitmap, int scene, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("description", description);
        map.put("bitmap", bitmap);
        map.put("scene", scene);
        callBack("wx-share-url", map, completionHandler);
    }

    // pay
    private static void createOrder(Map data, CompletionHandler completionHandler) {
        // Both payment paths first create an order through app-pay; the payType in data selects
        // which one.
        callBack("app-pay", data, completionHandler);
    }

    /**
     * Three steps: app-pay creates the order, wx-pay runs the payment with its wxPayInfo, and
     * order-status confirms the result. The caller's handler receives the order-status reply
     * directly.
     */
    public static void wxPay(final PayData payData, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("goodsId", payData.goodsId);
        data.put("ext", payData.ext);
        data.put("payType", "wxPay");
        createOrder(data, new CompletionHandler<Map>() {
            @Override
            public void completed(final Map extra1, final Command.CommandMeta meta1) {
                Log.d("PAY", "JS payCompletionHandler " + extra1 + " : " + meta1);
                // A null extra means no order was created, so the flow stops with that meta.
                if (extra1 == null) {
                    completionHandler.completed(null, meta1);
                } else {
                    // A reply missing wxPayInfo sends an empty map to wx-pay instead of null.
                    Map wechatInfo = SafeMap.transformTo(extra1, "wxPayInfo", new HashMap());
                    AppSDK.callBack("wx-pay", wechatInfo, new CompletionHandler<Map>() {
                        @Override
                        public void completed(Map extra2, Command.CommandMeta meta2) {
                            Log.d("PAY", "JS checkCompletionHandler " + extra2 + " : " + meta2);
                            // The status check runs when meta2 is null, when errCode is 0, or when
                            // it equals META_CODE_WX_PAY_NEED_CHECK. For example, errCode 0
                            // continues to order-status, while any other non-zero code ends the
                            // flow with meta2.
                            if (meta2 != null && meta2.errCode != 0 && meta2.errCode != META_CODE_WX_PAY_NEED_CHECK) {
                                completionHandler.completed(null, meta2);
                            } else {
                                // The whole app-pay reply extra1, not the payment reply, is sent
                                // as the order-status arguments.
                                AppSDK.callBack("order-status", extra1, completionHandler);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same three-step flow as wxPay, using ali-pay for the payment step.
     */
    public static void aliPay(final PayData payData, final CompletionHandler completionHandler) {
        Map data = new HashMap();
        data.put("goodsId", payData.goodsId);
        data.put("ext", payData.ext);
        data.put("payType", "aliPay");
        createOrder(data, new CompletionHandler<Map>() {
            @Override
            public void completed(final Map extra1, Command.CommandMeta meta1) {
                Log.d("PAY", "JS payCompletionHandler " + extra1 + " : " + meta1);
                if (extra1 == null) {
                    completionHandler.completed(null, meta1);
                } else {
                    // Missing aliPayInfo yields a null orderInfo, which is still sent.
                    final String orderInfo = SafeMap.transformTo(extra1, "aliPayInfo", null);
                    Map data = new HashMap();
                    data.put("orderInfo", orderInfo);
                    AppSDK.callBack("ali-pay", data, new CompletionHandler<Map>() {
                        @Override
                        public void completed(Map extra2, Command.CommandMeta meta2) {
                            Log.d("PAY", "JS checkCompletionHandler " + extra2 + " : " + meta2);
                            // Unlike wxPay, only errCode 0 or a null meta leads on to the status
                            // check.
                            if (meta2 != null && meta2.errCode != 0) {
                                completionHandler.completed(null, meta2);
                            } else {
                                AppSDK.callBack("order-status", extra1, completionHandler);
                            }
                        }
                    });
                }
            }
        });
    }


    // Loading
    public static void showLoading() {
        // Fire-and-forget messages with no reply handler; showRewardVideoAd and showFullVideoAd
        // pair them around their calls.
        GameSDK.getInstance().onMessage("show_loading", null);
    }

    public static void hideLoading() {
        GameSDK.getInstance().onMessage("hide_loading", null);
    }

    /**
     * Hands the sink to GameSDK, or does nothing when GameSDK is not prepared.
     */
    public static void onBackPressed(BackPressedSink sink) {
        if (GameSDK.getInstance() != null) {
            GameSDK.getInstance().onBackPressed(sink);
        }
    }


    // ad

    public static void initAd(AppSDKAdConfig adConfig) {
        // Writes the preload slot lists and wait time into the current config, then stores adAppId
        // in the one field that matches adType.
        GameSDKConfig gameSDKConfig = GameSDK.getInstance().gameConfig();
        gameSDKConfig.PreloadRVSlotIDs = adConfig.preloadRewardVideoSlotIDs;
        gameSDKConfig.PreloadFSVSlotIDs = adConfig.preloadFullVideoSlotIDs;
        gameSDKConfig.VideoAdMaxWaitTime = adConfig.videoAdMaxWaitTime;
        // Set before the switch, so even an unlisted adType becomes the current type; the helper
        // methods then resolve it to their default actions.
        currentAdType = adConfig.adType;
        switch (adConfig.adType) {
            case AppSDKAdConfig.AdType_TT:
                gameSDKConfig.WxAdAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_GDT:
                gameSDKConfig.GDTAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_XM:
                gameSDKConfig.XiaomiAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_VIVO:
                gameSDKConfig.VivoAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_4399:
                gameSDKConfig.a4399AppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_OPPO:
                gameSDKConfig.OppoAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_GOOGLE:
                gameSDKConfig.GoogleAppID = adConfig.adAppId;
                break;
            case AppSDKAdConfig.AdType_APPLOVIN:
                gameSDKConfig.ApplovinAppID = adConfig.adAppId;
                break;
            // For an unlisted adType, adAppId is not stored anywhere, though the slot lists and
            // wait time above are still applied.
            default:
                break;
        }

        // The modified config must be set again for the new ad fields to be installed.
        GameSDK.getInstance().setConfig(gameSDKConfig);

        mAppSDKAdConfig = adConfig;
    }

    /**
     * The action name comes from currentAdType. For AdType_GDT, for example, it is
     * "gdt-rewardedvideo", and for an unlisted type it is "tt-ad-rewardedvideo".
     */
    public static void showRewardVideoAd(final String slotID, final CompletionHandler<Map> completionHandler) {
        final String action = getVideoAdActionByType(currentAdType);
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        // Loading is shown before the request. The wrapper hides it again, including on the
        // immediate 1001 path, because callBack completes that same wrapper.
        showLoading();
        callBack(action, map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                hideLoading();
                completionHandler.completed(extra, meta);
            }
        });
    }

    /**
     * Always uses the tt- full-screen action, whatever currentAdType is.
     */
    public static void showFullVideoAd(final String slotID, final CompletionHandler<Boolean> completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        showLoading();
        callBack("tt-ad-fullscreenvideo", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                hideLoading();
                if (extra == null) {
                    completionHandler.completed(null, meta);
                } else {
                    // A reply without isPlayFinish reports false. For example, {} gives false and
                    // {"isPlayFinish":true} gives true, while a null extra gives null.
                    Boolean isPlayFinish = false;
                    if (extra.containsKey("isPlayFinish")) {
                        isPlayFinish = (Boolean) extra.get("isPlayFinish");
                    }
                    completionHandler.completed(isPlayFinish, meta);
                }
            }
        });
    }

    /**
     * The action comes from currentAdType, and the style map is passed through unchanged.
     */
    public static void showBannerAd(final String slotID, Map<String, Number> style, CompletionHandler completionHandler) {
        String action = getShowBannerAdActionByType(currentAdType);
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        map.put("style", style);
        // adSize is always sent as 2.
        map.put("adSize", 2);
        callBack(action, map, completionHandler);
    }

    /**
     * Sends no arguments; the action alone tells the receiver which banner type to hide.
     */
    public static void hideBannerAd(final CompletionHandler completionHandler) {
        String action = getHideBannerAdActionByType(currentAdType);
        callBack(action, null, completionHandler);
    }

    public static void showInteractionAd(final String slotID, final AdInteractionOption option, final CompletionHandler completionHandler) {
        String action = getShowInteractionAdActionByType(currentAdType);
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        // Without an option the map carries only slotId, so mute and autoPlay are left to the
        // receiver.
        if (option != null) {
            map.put("mute", option.isMute);
            map.put("autoPlay", option.isAutoPlay);
        }
        callBack(action, map, completionHandler);
    }

    /**
     * Only AdType_GDT has its own splash action; every other type uses tt-ad-splash.
     */
    public static void showSplashAd(final String slotID, final CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        String action = getShowSplashAdActionByType(currentAdType);
        callBack(action, map, completionHandler);
    }

    /**
     * These gdt- native actions are fixed and ignore currentAdType.
     */
    public static void showNativeExpressAd(final String slotID, Map<String, Number> style, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        map.put("style", style);
        callBack("gdt-native-express", map, completionHandler);
    }

    public static void hideNativeExpressAd() {
        // A null handler is stored as the pending value, which counts as free, so this never
        // blocks later calls and any reply finds no handler.
        callBack("gdt-native-express-close", null, null);
    }

    public static void showUnifiedVideoAd(String slotID, Map<String, Number> style, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("slotId", slotID);
        map.put("style", style);
        callBack("gdt-native-unified-video", map, completionHandler);
    }

    public static void hideUnifiedVideoAd() {
        callBack("gdt-native-unified-close-video", null, null);
    }

    // track
    public static void initTrack(AppSDKTrackConfig config) {
        // Read-modify-write of the current config with only the two track fields changed.
        GameSDKConfig gameSDKConfig = GameSDK.getInstance().gameConfig();
        gameSDKConfig.TTTrackID = config.TTTrackID;
        gameSDKConfig.TTAppName = config.TTAppName;
        GameSDK.getInstance().setConfig(gameSDKConfig);
    }

    /**
     * Builds the uniqueId/method pair with increasing priority: empty strings, then the logged-in
     * user, then non-empty fields of trackData. With user uniqueId "u1", loginPlatform "wx" and
     * trackData method "phone", the result is uniqueId "u1", method "phone". trackData must not be
     * null.
     */
    private static Map getTrackData(UserTrackData trackData) {
        Map<String, Object> map = new HashMap<>();
        String uniqueIdUse = "";
        String methodUse = "";
        // With no logged-in user, both values stay "" unless trackData supplies them.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            uniqueIdUse = userInfo.uniqueId;
            methodUse = userInfo.loginPlatform;
        }
        // TextUtils.isEmpty treats null and "" alike, so neither one overrides the user's value.
        if (!TextUtils.isEmpty(trackData.uniqueId)) {
            uniqueIdUse = trackData.uniqueId;
        }
        if (!TextUtils.isEmpty(trackData.method)) {
            methodUse = trackData.method;
        }
        map.put("uniqueId", uniqueIdUse);
        map.put("method", methodUse);
        return map;
    }

    /**
     * Fire-and-forget; tracking sends no handler and receives no reply.
     */
    public static void trackRegister(UserTrackData trackData) {
        Map map = getTrackData(trackData);
        GameSDK.getInstance().onMessage("tt-track-register", map);
    }

    public static void trackLogin(UserTrackData trackData) {
        Map map = getTrackData(trackData);
        GameSDK.getInstance().onMessage("tt-track-login", map);
    }

    /**
     * Fields are copied as they are, so null amounts or names are sent as null values.
     */
    public static void trackPurchase(PurchasTrackData trackData) {
        Map map = new HashMap<>();
        map.put("contentType", trackData.contentType);
        map.put("contentName", trackData.contentName);
        map.put("contentID", trackData.contentID);
        map.put("contentNumber", trackData.contentNumber);
        map.put("amount", trackData.amount);
        GameSDK.getInstance().onMessage("tt-track-purchase", map);
    }
  

    // crossExport
    public static void createCrossAd(String lastAdList, int sex, @Nullable String channel,
                                     @Nullable String origChannel, CompletionHandler completionHandler) {
        // Optional channel keys are left out when null instead of being sent as null.
        Map<String, Object> map = new HashMap<>();
        map.put("adsId", lastAdList);
        // sex is sent as a String here, for example 1 becomes "1", whereas setLogined sends it as
        // an int.
        map.put("sex", String.valueOf(sex));
        if (channel != null) {
            map.put("channel", channel);
        }
        if (origChannel != null) {
            map.put("origChannel", origChannel);
        }
        callBack("cross-create-ads", map, completionHandler);
    }

    /**
     * The reply handler for cross-ad-changed is never cleared after a reply, so it keeps receiving
     * each change. Later calls to this method therefore get 1001 while the first handler stays
     * registered.
     */
    public static void registerAdChanged(final String actionUniqueId, final CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionUniqueId", actionUniqueId);
        callBack("cross-ad-changed", map, completionHandler);
    }

    /**
     * Fire-and-forget, keyed by the same actionUniqueId used in registerAdChanged.
     */
    public static void resetCrossAd(final String actionUniqueId) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionUniqueId", actionUniqueId);
        GameSDK.getInstance().onMessage("cross-reset", map);
    }

    public static void clickCrossAd(final String prId, final String actionUniqueId, final CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("prId", prId);
        map.put("actionUniqueId", actionUniqueId);
        // The cross-jump reply decides the next step: an appUrl leads to the app download,
        // otherwise a mini-program launch. Both branches report a result, then complete the
        // caller.
        callBack("cross-jump", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, final Command.CommandMeta meta1) {
                if (meta1.errCode == 0) {
                    // The whole cross-jump reply is forwarded as the download arguments.
                    if (extra.containsKey("appUrl")) {
                        callBack("cross-app-download", extra, new CompletionHandler<Map>() {
                            @Override
                            public void completed(Map extra2, final Command.CommandMeta meta2) {
                                Map data = new HashMap();
                                // The result is 1 when the second step's errCode is 0 and 0
                                // otherwise. It is reported with prId before the caller is
                                // completed.
                                data.put("result", meta2.errCode == 0 ? 1 : 0);
                                data.put("prId", prId);
                                GameSDK.getInstance().onMessage("cross-jump-result", data);

                                // The caller gets no extra, only the meta of the download or
                                // launch step.
                                completionHandler.completed(null, meta2);
                            }
                        });
                    } else {
                        String wechatId = SafeMap.transformTo(extra, "wechatId", null);
                        String path = SafeMap.transformTo(extra, "path", null);
                        // A missing envVersion becomes 0 and is passed as the launch type.
                        int envVersion = SafeMap.transformTo(extra, "envVersion", 0).intValue();
                        launchMiniProgram(wechatId, path, envVersion, new CompletionHandler() {
                            @Override
                            public void completed(final Object extra2, final Command.CommandMeta meta2) {
                                Map data = new HashMap();
                                data.put("result", meta2.errCode == 0 ? 1 : 0);
                                data.put("prId", prId);
                                GameSDK.getInstance().onMessage("cross-jump-result", data);

                                completionHandler.completed(null, meta2);
                            }
                        });
                    }
                } else {
                    completionHandler.completed(null, meta1);
                }
            }
        });
    }

    // timer export
    public static void startTimerAd(String actionUniqueId) {
        // Start and stop take the same actionUniqueId and expect no reply.
        Map<String, Object> map = new HashMap<>();
        map.put("actionUniqueId", actionUniqueId);
        GameSDK.getInstance().onMessage("cross-start-timer-ad", map);
    }

    public static void stopTimerAd(String actionUniqueId) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionUniqueId", actionUniqueId);
        GameSDK.getInstance().onMessage("cross-stop-timer-ad", map);
    }

    public static void logShowDrawerAd(String actionUniqueId) {
        // Any exception from sending the log is swallowed, so this call never throws.
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("actionUniqueId", actionUniqueId);
            GameSDK.getInstance().onMessage("cross-log", map);
        } catch (Exception e) {

        }

    }


    // task wall
    public static void getTasks(CompletionHandler completionHandler) {
        // On success, the caller receives the "tasks" list from the reply, or null if it is
        // absent, instead of the whole map.
        callBack("wall-get-tasks", null, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                if (meta.errCode == 0) {
                    ArrayList tasks = SafeMap.transformTo(extra, "tasks", null);
                    completionHandler.completed(tasks, meta);
                } else {
                    completionHandler.completed(null, meta);
                }
            }
        });

    }

    /**
     * sex goes out as an int, and this message has no reply handler.
     */
    public static void setLogined(int sex, String gameServerId) {
        Map<String, Object> map = new HashMap<>();
        map.put("sex", sex);
        map.put("gameServerId", gameServerId);
        GameSDK.getInstance().onMessage("wall-logined", map);
    }

    public static void logOpenTaskPanel() {
        GameSDK.getInstance().onMessage("wall-open-log", null);
    }

    /**
     * Same branching as clickCrossAd, with wall- actions. Here the reported result carries the
     * second step's extra under go_task instead of prId.
     */
    public static void goTask(final String taskId, final String channel, final String origChannel, final CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        // channel and origChannel are put even when null, unlike createCrossAd.
        map.put("channel", channel);
        map.put("origChannel", origChannel);
        callBack("wall-go-task", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta1) {
                if (meta1.errCode == 0) {
                    if (extra.containsKey("appUrl")) {
                        callBack("wall-app-download", extra, new CompletionHandler<Map>() {
                            @Override
                            public void completed(Map extra2, final Command.CommandMeta meta2) {
                                Map data = new HashMap();
                                data.put("result", meta2.errCode == 0 ? 1 : 0);
                                // extra2 may be null; it is reported as it is.
                                data.put("go_task", extra2);
                                GameSDK.getInstance().onMessage("wall-jump-result", data);

                                completionHandler.completed(null, meta2);
                            }
                        });
                    } else {
                        String wechatId = SafeMap.transformTo(extra, "wechatId", null);
                        String path = SafeMap.transformTo(extra, "path", null);
                        // A missing envVersion becomes 0 and is used as the mini-program type.
                        int envVersion = SafeMap.transformTo(extra, "envVersion", 0).intValue();
                        launchMiniProgram(wechatId, path, envVersion, new CompletionHandler() {
                            @Override
                            public void completed(final Object extra2, final Command.CommandMeta meta2) {
                                Map data = new HashMap();
                                data.put("result", meta2.errCode == 0 ? 1 : 0);
                                data.put("go_task", extra2);
                                GameSDK.getInstance().onMessage("wall-jump-result", data);

                                completionHandler.completed(null, meta2);
                            }
                        });
                    }
                } else {
                    completionHandler.completed(null, meta1);
                }
            }
        });
    }

    /**
     * Both task calls pass the reply straight to the caller without reshaping it.
     */
    public static void checkTaskStatus(CompletionHandler completionHandler) {
        callBack("wall-check-task", null, completionHandler);
    }

    public static void getAward(String taskId, CompletionHandler completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        callBack("wall-get-award", map, completionHandler);
    }

    // google 登陆
    public static void googleLogin(String googleSignInID, final CompletionHandler completionHandler) {
        // Unlike wechatLogin, the first step is judged by meta.errCode rather than by a null
        // extra. The idToken is then exchanged through user-codelogin.
        Map<String, Object> map = new HashMap<>();
        map.put("googleSignInID", googleSignInID);
        callBack("google-login", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                if (meta.errCode != 0) {
                    Log.d("googleLogin", "getCode error:" + meta.errMsg);
                    completionHandler.completed(null, meta);
                    return;
                }

                // A successful reply without idToken sends null on to user-codelogin.
                String idToken = (String) extra.get("idToken");
                Map map = new HashMap();
                map.put("idToken", idToken);
                map.put("tp", "app-google");
                callBack("user-codelogin", map, new CompletionHandler<Map>() {
                    @Override
                    public void completed(Map extra, Command.CommandMeta meta) {
                        if (extra == null) {
                            Log.d("googleLogin", "login request error");
                            completionHandler.completed(null, meta);
                            return;
                        }
                        UserInfo userInfo = UserInfo.transFormToUserInfo(extra);
                        completionHandler.completed(userInfo, meta);
                    }
                });
            }
        });
    }

    // Builds the default list "1:123456" .. "9:123456"
    public static void recordLoginShow(int bg, CompletionHandler completionHandler) {
        // Appends "i:123456" for i from 1 to 9, with a comma only between entries, so the string
        // ends without a trailing comma.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            stringBuilder.append(i);
            stringBuilder.append(":");
            stringBuilder.append("123456");
            if (i != 9) {
                stringBuilder.append(",");
            }
        }
        // The split yields exactly nine entries, list[0] "1:123456" through list[8] "9:123456".
        String[] list = stringBuilder.toString().split(",");
        recordLoginShow(bg, list, completionHandler);
    }

    /**
     * Sends the background resource id and the account list, and converts a non-null reply into a
     * UserInfo, as the login methods do.
     */
    public static void recordLoginShow(int bgResourceId, String[] list, final CompletionHandler<UserInfo> completionHandler) {
        Map<String, Object> map = new HashMap<>();
        map.put("bgResId", bgResourceId);
        // The String array is put into the map as it is, not joined back into one string.
        map.put("authUsers", list);
        callBack("recordlogin-show", map, new CompletionHandler<Map>() {
            @Override
            public void completed(Map extra, Command.CommandMeta meta) {
                if (extra == null) {
                    completionHandler.completed(null, meta);
                } else {
                    UserInfo userInfo = UserInfo.transFormToUserInfo(extra);
                    completionHandler.completed(userInfo, meta);
                }
            }
        });
    }

    /**
     * Pass-through to GameSDK with no result.
     */
    public static void tryWriteSdcard() {
        GameSDK.getInstance().tryWriteSdcard();
    }

    // Only one pending callback per action; a second call while one is pending fails with 1001
    private static <T> void callBack(String action, @Nullable Map args, CompletionHandler<T> completionHandler) {
        // A stored null counts as free, so actions cleared by a reply or registered with a null
        // handler can be called again.
        CompletionHandler handler = mHandlerMap.get(action);
        if (handler == null) {
            // The handler is stored before the message is sent, so a reply delivered during
            // onMessage itself still finds it.
            mHandlerMap.put(action, completionHandler);
            GameSDK.getInstance().onMessage(action, args);
            Log.d("AppSDK", "JS mHandlerMap A " + mHandlerMap);
        } else {
            // The rejected call is completed at once on the caller's thread, and the handler
            // already pending is left untouched.
            Command.CommandMeta meta = new Command.CommandMeta();
            meta.errCode = 1001;
            meta.errMsg = "上次回调未完成！";
            completionHandler.completed(null, meta);
        }
    }

    // push
    public static boolean initPush() {
        // The push methods forward directly to GameSDK and return its result unchanged.
        return GameSDK.getInstance().initPush();
    }

    public static boolean registerGtPenetratePush(IObserver observer) {
        return GameSDK.getInstance().registerPenetratePush(observer);
    }

    public static boolean unregisterPenetratePush() {
        return GameSDK.getInstance().unregisterPenetratePush();
    }

    /**
     * The callback is handed to GameSDK rather than parked in mHandlerMap, so the one-pending rule
     * does not apply.
     */
    public static void setPushTags(String[] tags, ICallback callback) {
        GameSDK.getInstance().setPushTags(tags, callback);
    }

    public static boolean bindPushAlias(String alias) {
        return GameSDK.getInstance().bindPushAlias(alias);
    }

    public static boolean unbindPushAlias(String alias) {
        return GameSDK.getInstance().unbindPushAlias(alias);
    }


    // 清除账号相关的信息。
    public static void clearUserData() {
        // Pass-through to GameSDK with no result.
        GameSDK.getInstance().clearUserData();
    }

    /**
     * Each helper maps currentAdType to an action name. For example, AdType_GDT gives
     * "gdt-hidebanner", and any unlisted value gives the tt- action.
     */
    private static String getHideBannerAdActionByType(int adType) {
        switch (adType) {
            case AppSDKAdConfig.AdType_TT:
                return "tt-ad-hidebanner";
            case AppSDKAdConfig.AdType_GDT:
                return "gdt-hidebanner";
            case AppSDKAdConfig.AdType_XM:
                return "xiaomi-hidebanner";
            case AppSDKAdConfig.AdType_VIVO:
                return "vivo-hidebanner";
            case AppSDKAdConfig.AdType_4399:
                return "4399-ad-hidebanner";
            case AppSDKAdConfig.AdType_OPPO:
                return "oppo-hidebanner";
            case AppSDKAdConfig.AdType_GOOGLE:
                return "google-hidebanner";
            case AppSDKAdConfig.AdType_APPLOVIN:
                return "applovin-hidebanner";
            default:
                return "tt-ad-hidebanner";
        }
    }

    /**
     * Same type-to-action mapping as the hide helper above, with a default of tt-ad-showbanner.
     */
    private static String getShowBannerAdActionByType(int adType) {
        switch (adType) {
            case AppSDKAdConfig.AdType_TT:
                return "tt-ad-showbanner";
            case AppSDKAdConfig.AdType_GDT:
                return "gdt-showbanner";
            case AppSDKAdConfig.AdType_XM:
                return "xiaomi-showbanner";
            case AppSDKAdConfig.AdType_VIVO:
                return "vivo-showbanner";
            case AppSDKAdConfig.AdType_4399:
                return "4399-ad-showbanner";
            case AppSDKAdConfig.AdType_OPPO:
                return "oppo-showbanner";
            case AppSDKAdConfig.AdType_GOOGLE:
                return "google-showbanner";
            case AppSDKAdConfig.AdType_APPLOVIN:
                return "applovin-showbanner";
            default:
                return "tt-ad-showbanner";
        }
    }

    /**
     * The listed types map to names that do not all follow one pattern, so each name must match
     * what the receiver expects.
     */
    private static String getShowInteractionAdActionByType(int adType) {
        switch (adType) {
            case AppSDKAdConfig.AdType_TT:
                return "tt-ad-interaction";
            case AppSDKAdConfig.AdType_GDT:
                return "gdt-show-interaction";
            case AppSDKAdConfig.AdType_XM:
                return "xiaomi-show-interaction";
            case AppSDKAdConfig.AdType_VIVO:
                return "vivo-show-interaction";
            case AppSDKAdConfig.AdType_4399:
                return "4399-ad-interaction";
            case AppSDKAdConfig.AdType_OPPO:
                return "oppo-ad-interaction";
            case AppSDKAdConfig.AdType_GOOGLE:
                return "google-ad-interaction";
            case AppSDKAdConfig.AdType_APPLOVIN:
                return "applovin-ad-interaction";
            default:
                return "tt-ad-interaction";
        }
    }

    /**
     * Only AdType_GDT differs; AdType_TT and every other value share tt-ad-splash.
     */
    private static String getShowSplashAdActionByType(int adType) {
        switch (adType) {
            case AppSDKAdConfig.AdType_GDT:
                return "gdt-splash-ad";
            case AppSDKAdConfig.AdType_TT:
            default:
                return "tt-ad-splash";
        }
    }

    /**
     * Used only by showRewardVideoAd; showFullVideoAd does not go through any type mapping.
     */
    private static String getVideoAdActionByType(int adType) {
        switch (adType) {
            case AppSDKAdConfig.AdType_TT:
                return "tt-ad-rewardedvideo";
            case AppSDKAdConfig.AdType_GDT:
                return "gdt-rewardedvideo";
            case AppSDKAdConfig.AdType_XM:
                return "xiaomi-rewardedvideo";
            case AppSDKAdConfig.AdType_VIVO:
                return "vivo-rewardedvideo";
            case AppSDKAdConfig.AdType_4399:
                return "4399-ad-rewardedvideo";
            case AppSDKAdConfig.AdType_OPPO:
                return "oppo-rewardedvideo";
            case AppSDKAdConfig.AdType_GOOGLE:
                return "google-rewardedvideo";
            case AppSDKAdConfig.AdType_APPLOVIN:
                return "applovin-rewardedvideo";
            default:
                return "tt-ad-rewardedvideo";
        }
    }
}
