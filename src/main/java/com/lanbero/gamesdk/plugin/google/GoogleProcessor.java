/*
 * Routes the game's Google commands to the ad managers and to Google sign-in, and passes activity
 * lifecycle events on to them. register must run first. It reads the app id and wait time from
 * config, starts the Mobile Ads SDK and creates the rewarded manager, which the rewarded show and
 * pause/resume rely on. digest dispatches on the command's action and stores the proxy, which
 * later asynchronous replies go through. Banner and interstitial managers are built per show. Each
 * show handler needs a bound activity and turns any exception into an error reply for the same
 * action.
 */
package com.lanbero.gamesdk.plugin.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.CommonUtil;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class GoogleProcessor extends BaseCommandProcessor {
    private static final String TAG = "GoogleProcessor";

    /**
     * Proxy of the latest digested command or started login. Replies that arrive outside digest,
     * from onActivityResult and onActivityDestroyed, use it.
     */
    private ICommandProxy mCommandProxy;
    private String mAppId;
    private int maxWaitTime;
    private RewardedVideoAdManager mRewardedVideoAdManager;
    /**
     * Holds at most one live banner: it is replaced on each show and cleared on hide.
     */
    private BannerManager mBannerManager;
    private InteractionAdManager mInteractionAdManager;

    public GoogleProcessor(Context context) {
        super(context);
    }

    @Override
    public void register(GameSDKConfig _conf) {
        CommonUtil.AdsInfoMap adsInfo = CommonUtil.getAdFromInfo("google", _conf);
        // The app id comes from the "google" ads info entry, with _conf.GoogleAppID passed as the
        // default.
        mAppId = adsInfo.getValue("appId", _conf.GoogleAppID);
        maxWaitTime = _conf.VideoAdMaxWaitTime;
        Log.d(TAG, "JS get google appId from adsInfo " + mAppId);
        // 初始化sdk
        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing here waits for initialization before
            // the rewarded manager is built.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Slot ids to preload, with _conf.PreloadRVSlotIDs as the default. A null or empty list
        // makes preload do nothing.
        ArrayList<String> vids = adsInfo.getValue("rewardVideosSlotIDs", _conf.PreloadRVSlotIDs);
        mRewardedVideoAdManager = new RewardedVideoAdManager(mAppId, maxWaitTime, _conf.googleDeviceId, mContext);
        mRewardedVideoAdManager.preload(vids);
    }

    /**
     * Returns true for each of the five Google actions, even when the handler only sent an error
     * reply, and false for any other action.
     */
    @Override
    public boolean digest(Command command, final ICommandProxy _proxy) {
        Log.d(TAG, "JS digest Command " + command.action);

        final String type = command.action;
        mCommandProxy = _proxy;
        switch (type) {
            case Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO:
                return handleShowRewardVideo(command.extra, _proxy);

            case Consts.REQ_ACTION_SHOW_GOOGLE_BANNER:
                return handleShowBanner(command.extra, _proxy);

            case Consts.REQ_ACTION_HIDE_GOOGLE_BANNER:
                return handleHideBanner(command.extra, _proxy);

            case Consts.REQ_ACTION_SHOW_GOOGLE_INTERACTION:
                return handleShowInteractionAd(command.extra, _proxy);

            case Consts.REQ_ACTION_GOOGLE_LOGIN:
                return handleLogin(command.extra, _proxy);
        }
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        String name = activity.getLocalClassName();
        Log.d("Google", "Google onActivityDestroyed " + name);
        // Only an activity whose local class name ends in AdActivity is treated as the ad screen.
        // Its destruction sends an "app leave" error for the rewarded action.
        if (name.endsWith("AdActivity") && mCommandProxy != null) {
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, META_CODE_ERROR, "app leave"), mCommandProxy);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // The manager is null until register runs, so lifecycle events before that are ignored.
        if (mRewardedVideoAdManager != null) {
            mRewardedVideoAdManager.onPause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mRewardedVideoAdManager != null) {
            mRewardedVideoAdManager.onResume();
        }
    }

    private boolean handleShowRewardVideo(Map map, ICommandProxy proxy) {
        // mContainerAct is inherited. Without a bound activity the show is refused with an error
        // asking the caller to bind one.
        if (mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, META_CODE_ERROR
                    , "please invoke GameSDK.getInstance().bindActivity first!"), proxy);
            return true;
        }
        try {
            String slotId = (String) map.get("slotId");
            Log.d(TAG, "handleShowRewardVideo" + slotId);
            // show returns at once; the reply comes later from the manager's listener or its
            // timeout.
            mRewardedVideoAdManager.show(slotId, proxy);
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, META_CODE_ERROR, e.toString()), proxy);
        }
        return true;
    }

    private boolean handleShowBanner(Map map, ICommandProxy proxy) {
        if (mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_BANNER, META_CODE_ERROR
                    , "please invoke GameSDK.getInstance().bindActivity first!"), proxy);
            return true;
        }
        try {
            String slotId = (String) map.get("slotId");
            // A missing or non-Integer adSize, or a style that is not a map, throws inside the try
            // and is reported with the exception text.
            int adSize = (Integer) map.get("adSize");

            Map<String, Number> style = (Map<String, Number>) map.get("style");
            // A fresh BannerManager, and so a fresh AdView, is built for every show. The banner
            // shown before is hidden first, so a later hide reaches the only one left.
            if (mBannerManager != null) {
                mBannerManager.hideBannerAd();
            }
            mBannerManager = new BannerManager(mAppId, proxy, mContext);
            mBannerManager.showBannerAd(slotId, adSize, style, mContainerAct);
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_BANNER, META_CODE_ERROR, e.toString()), proxy);
        }
        return true;
    }

    /**
     * No reply is sent when no banner exists; otherwise the manager answers the hide itself.
     * Clearing the field makes a second hide do nothing.
     */
    private boolean handleHideBanner(Map map, ICommandProxy proxy) {
        if (mBannerManager != null) {
            mBannerManager.hideBannerAd();
            mBannerManager = null;
        }
        return true;
    }

    private boolean handleShowInteractionAd(Map map, ICommandProxy proxy) {
        if (mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_INTERACTION, META_CODE_ERROR
                    , "please invoke GameSDK.getInstance().bindActivity first!"), proxy);
            return true;
        }
        try {
            String slotId = (String) map.get("slotId");
            // Each show builds a new manager. Its listener displays the interstitial as soon as it
            // loads and sends the reply for this action.
            mInteractionAdManager = new InteractionAdManager(mAppId, slotId, proxy, mContext);
            mInteractionAdManager.show();
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_INTERACTION, META_CODE_ERROR, e.toString()), proxy);
        }
        return true;

    }

    /**
     * Request code linking the sign-in intent started in handleLogin to the RC_SIGN_IN case in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 191030;

    private boolean handleLogin(Map params, ICommandProxy _proxy) {
        // The id is passed to requestIdToken below. A null id is refused before the activity
        // check.
        final String id = SafeMap.transformTo(params, "googleSignInID", null);
        if (id == null) {
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_GOOGLE_LOGIN, META_CODE_ERROR, "google googleSignInID is null "), _proxy);
            return true;
        }
        if (mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_GOOGLE_LOGIN, META_CODE_ERROR
                    , "please invoke GameSDK.getInstance().bindActivity first!"), _proxy);
            return true;
        }
        // On top of the default sign-in, this asks for an ID token for that id plus the user id,
        // profile and email.
        GoogleSignInOptions gso = new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(id)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mContainerAct, gso);
        GoogleSignIn.getLastSignedInAccount(mContainerAct);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives later in onActivityResult with RC_SIGN_IN. The proxy stored just
        // below is where that reply goes.
        mContainerAct.startActivityForResult(signInIntent, RC_SIGN_IN);
        mCommandProxy = _proxy;
        return true;
    }

    /**
     * Only RC_SIGN_IN is handled; other request codes pass through the switch untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in failed, and its status code goes
                    // back in an error reply.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // A non-null account with a token yields a login command carrying the token
                    // under "idToken".
                    if (account != null && account.getIdToken() != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("idToken", account.getIdToken());
                        Command command = CommandUtil.build(Consts.REQ_ACTION_GOOGLE_LOGIN, params);
                        sendCommand(command, mCommandProxy);
                    }
                    Log.d("s", "google getIdToken: " + account.getIdToken());
                } catch (ApiException e) {
                    e.printStackTrace();
                    Log.d("s", "google getIdToken error, ApiException: " + e.getMessage());
                    sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_GOOGLE_LOGIN, META_CODE_ERROR,
                            "google getIdToken error, ApiException: " + e.getStatusCode()), mCommandProxy);
                }
                break;
        }

    }

    private void sendCommand(Command command, ICommandProxy _proxy) {

        _proxy.sendCommand(command);

    }
}
