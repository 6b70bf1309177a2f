/*
 * Routes AppLovin ad commands from the game SDK to three helper managers. register initializes the
 * SDK once with MAX mediation and creates the rewarded-video manager, which then starts preloading
 * the configured slots. digest dispatches each command by its action to a handler. The handler
 * checks for a bound activity, reads slotId and other fields from the command's extra map, and
 * passes the work to RewardedVideoAdManager, BannerManager or InteractionAdManager. Every handler
 * answers through the proxy it is given and sends an error command when no activity is bound or
 * the manager throws. The bound activity is forwarded to the rewarded manager, and the last proxy
 * seen is kept so that closing an ad activity can be reported.
 */
package com.lanbero.gamesdk.plugin.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;
import com.lanbero.gamesdk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class ApplovinProcessor extends BaseCommandProcessor {
    private static final String TAG = "ApplovinProcessor";
    /**
     * Set by the first register that finds a non-empty app id, so the SDK is initialized and the
     * rewarded manager created at most once.
     */
    private boolean mIsInited=false;
    private RewardedVideoAdManager mRewardedVideoAdManager;
    private InteractionAdManager mInteractionAdManager;
    private BannerManager mBannerManager;
    private ICommandProxy mCommandProxy;

    /**
     * Passed to RewardedVideoAdManager, which uses it as a postDelayed delay, so it is read as
     * milliseconds.
     */
    private int mMaxWaitTime;

    public ApplovinProcessor(Context context) {
        super(context);
    }

    @Override
    public void register(GameSDKConfig config) {
        CommonUtil.AdsInfoMap info = CommonUtil.getAdFromInfo("applovin", config);
        // appId is read from the "applovin" ad info, with config.ApplovinAppID given as the second
        // argument of getValue.
        String appId=info.getValue("appId",config.ApplovinAppID);
        // With an empty app id nothing is set up and mRewardedVideoAdManager stays null, so later
        // rewarded-video commands end in the catch block and are reported as errors.
        if(mIsInited || TextUtils.isEmpty(appId)){
            return;
        }
        mIsInited=true;
        mMaxWaitTime = config.VideoAdMaxWaitTime;
        // Marks the user as not age restricted before the SDK is initialized.
        AppLovinPrivacySettings.setIsAgeRestrictedUser( false, mContext );
        AppLovinSdk.getInstance( mContext ).setMediationProvider( "max" );
        AppLovinSdk.getInstance( mContext ).initializeSdk( new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration config)
            {
                Log.d(TAG, "Config"+config);
                // The consent state is only checked; no consent dialog is shown
                if (config.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES)
                {
                }
                else if (config.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY)
                {
                }
                else
                {
                }
            }
        } );
        // Uses the same lookup as appId, with config.PreloadRVSlotIDs as the second argument; a
        // null or empty list makes preload do nothing.
        ArrayList<String> rewardVideosSlotIDs = info.getValue("rewardVideosSlotIDs",config.PreloadRVSlotIDs);
        mRewardedVideoAdManager=new RewardedVideoAdManager(mMaxWaitTime);
        // mContainerAct may still be null if no activity is bound yet; bindActivity supplies one
        // later.
        mRewardedVideoAdManager.setActivity(mContainerAct);
        mRewardedVideoAdManager.preload(rewardVideosSlotIDs);
    }

    @Override
    public void bindActivity(Activity act) {
        super.bindActivity(act);
        if(mRewardedVideoAdManager !=null) {
            // Rewarded loads started from now on use this activity.
            mRewardedVideoAdManager.setActivity(act);
        }
    }

    @Override
    public void unbindActivity() {
        super.unbindActivity();
        if(mRewardedVideoAdManager !=null) {
            // Rewarded loads started after unbinding get a null activity.
            mRewardedVideoAdManager.setActivity(null);
        }
    }

    @Override
    public boolean digest(Command cmd,ICommandProxy proxy) {
        Log.d(TAG,"JS digest Command "+cmd.action);
        // Kept so onActivityDestroyed can report through the proxy of the most recent command.
        mCommandProxy=proxy;
        switch (cmd.action){
            case Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO:
                return handleShowRewardVideo(cmd.extra,proxy);
            case Consts.REQ_ACTION_SHOW_APPLOVIN_BANNER:
                return handleShowBanner(cmd.extra,proxy);
            case Consts.REQ_ACTION_HIDE_APPLOVIN_BANNER:
                return handleHideBanner(cmd.extra,proxy);
            case Consts.REQ_ACTION_SHOW_APPLOVIN_INTERACTION:
                return handleShowInteractionAd(cmd.extra,proxy);
        }
        // Any other action is left unhandled; the four known actions always return true, even when
        // they report an error.
        return false;
    }

    private boolean handleShowRewardVideo(Map params,final ICommandProxy proxy){
        // Without an activity the request is answered with an error at once and nothing is loaded.
        if(mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO
                    , META_CODE_ERROR, "please invoke GameSDK.getInstance().bindActivity first!"),proxy);
            return true;
        }
        try {
            String slotId = (String) params.get("slotId");
            Log.d(TAG, "handleShowRewardVideo"+slotId);
            // The outcome (reward, load failure, close or timeout) arrives later through proxy,
            // not from this call.
            mRewardedVideoAdManager.show(slotId,proxy);
        }catch (Exception e){
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO
                    , META_CODE_ERROR, e.toString()),proxy);
        }
        return true;
    }
    private boolean handleShowBanner(Map params,final ICommandProxy proxy){
        if(mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_BANNER
                    , META_CODE_ERROR, "please invoke GameSDK.getInstance().bindActivity first!"),proxy);
            return true;
        }
        try {
            String slotId = (String) params.get("slotId");
            // Holds left, top, width and height in dp; BannerManager reads all four of them.
            Map<String,Number> style = (Map<String, Number>) params.get("style");
            // Each show hides the banner shown before and replaces mBannerManager, so a later hide
            // reaches the only banner left.
            if(mBannerManager!=null){
                // hideBannerAd also sends a hide-banner reply through the proxy the earlier banner
                // was shown with.
                mBannerManager.hideBannerAd();
            }
            mBannerManager=new BannerManager(proxy);
            mBannerManager.showBannerAd(slotId,style, mContainerAct);
        }catch (Exception e){
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_BANNER
                    , META_CODE_ERROR, e.toString()),proxy);
        }
        return true;
    }
    private boolean handleHideBanner(Map params,final ICommandProxy proxy){
        // Hiding when no banner is shown sends nothing and still returns true.
        if(mBannerManager!=null){
            mBannerManager.hideBannerAd();
            // Cleared so that a second hide or the next show doesn't touch the destroyed view.
            mBannerManager=null;
        }
        return true;
    }
    private boolean handleShowInteractionAd(Map params,final ICommandProxy proxy){
        if(mContainerAct==null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_INTERACTION
                    , META_CODE_ERROR, "please invoke GameSDK.getInstance().bindActivity first!"),proxy);
            return true;
        }
        try {
            String slotId = (String) params.get("slotId");
            // Each request gets a new interstitial manager, which loads or shows the ad and
            // reports success or failure itself.
            mInteractionAdManager=new InteractionAdManager(slotId,proxy, mContainerAct);
            mInteractionAdManager.show();
        }catch (Exception e){
            e.printStackTrace();
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_INTERACTION
                    , META_CODE_ERROR, e.toString()),proxy);
        }
        return true;
    }

    private void sendCommand(Command cmd, ICommandProxy proxy){
        proxy.sendCommand(cmd);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        String name=activity.getLocalClassName();
        Log.d(TAG,"Applovin onActivityDestroyed "+name);
        // Matches by class-name suffix only; the "app leave" error always goes to the last proxy,
        // tagged with the rewarded-video action.
        if(name.endsWith("AdActivity")&&mCommandProxy!=null){
            sendCommand(CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO
                    , META_CODE_ERROR, "app leave"),mCommandProxy);
        }
    }
}
