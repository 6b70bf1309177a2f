/*
 * Loads and shows AdMob rewarded videos and answers each show through the proxy: success on
 * reward, or an error on timeout, on a failed direct load, or on a close before the reward. show
 * first tries an ad already loaded for the slot. Otherwise it loads one, shows it on arrival and
 * arms a timeout. Loads marked onlyCache only fill mAdCaches; preload, every close and every
 * reward start them, so a slot can be ready for a later show. The flags mIsCallBack and
 * mHasVideoCached are reset by every show and decide whether late events may still show or reply.
 */
package com.lanbero.gamesdk.plugin.google;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class RewardedVideoAdManager {
    private static final String TAG = "Google Rewarded";
    private RewardedVideoAd mRewardedVideoAd;
    private ICommandProxy mProxy;
    private String mAppId;
    private int mAdMaxWaitTime;
    private Handler mHandler;
    private Runnable mTimeoutRunnable;
    /**
     * Set once a video starts playing; the timeout sends only while it is still false.
     */
    private boolean mHasVideoCached;
    /**
     * True once the current show has been answered by reward or timeout. It stops a late direct
     * load from showing and stops the close from replying again.
     */
    private boolean mIsCallBack;
    /**
     * Maps a slot id to an ad filled by a cache load. Entries are dropped only in onRewarded.
     */
    private Map<String, RewardedVideoAd> mAdCaches = new HashMap<>();
    private String mGoogleDeviceId;
    private Context mContext;

    public RewardedVideoAdManager(String appId, int adMaxWaitTime, String googleDeviceId, Context context) {
        mHandler = new Handler();
        mAppId = appId;
        mAdMaxWaitTime = adMaxWaitTime;
        mGoogleDeviceId = googleDeviceId;
        mContext = context;
        // This runs mAdMaxWaitTime ms after a non-cached show unless a video has started. Setting
        // mIsCallBack stops a late load from showing after "timeout" was already sent; the reward
        // sets it too, so the close that follows sends nothing.
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "JS cached=" + mHasVideoCached);
                if (!mHasVideoCached) {
                    sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, "timeout");
                    mIsCallBack = true;
                }
            }
        };
        MobileAds.initialize(context, appId);
    }

    public void show(String slotId, ICommandProxy proxy) {
        // Resetting both flags lets this show be answered even when the previous one already was.
        mIsCallBack = false;
        mProxy = proxy;
        mHasVideoCached = false;
        // A cached ad is shown at once and no timeout is armed for it.
        if (tryShowByCache(slotId)) { // check preload
            return;
        }
        loadAd(slotId, false);
        // 需要等待超时
        monitorTimeout();

    }

    private boolean tryShowByCache(String slotId) {
        Log.d(TAG, "RewardedVideoAdManager tryShowByCache");
        RewardedVideoAd ad = mAdCaches.get(slotId);
        // Only an ad that reports isLoaded() is shown; otherwise show falls back to a fresh direct
        // load.
        if (ad != null && ad.isLoaded()) {
            ad.show();
            Log.d(TAG, "RewardedVideoAdManager preloadShow");
            return true;
        }
        return false;
    }

    private void loadAd(final String slotID, final boolean onlyCache) {
        // Each load gets its own listener, which captures slotID and onlyCache. The callbacks then
        // know the slot and whether to show the ad or only store it.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoAdLoaded");
                // A direct load shows its ad unless the show was already answered, for example by
                // the timeout.
                if (!onlyCache) {
                    if (mIsCallBack) {
                        return;
                    }
                    rewardedVideoAd.show();
                } else {
                    mAdCaches.put(slotID, rewardedVideoAd);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                mHasVideoCached = true;
                // The playing ad becomes the one that onPause and onResume forward to.
                mRewardedVideoAd = rewardedVideoAd;
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoAdClosed");
                // A close before the reward answers the show with an error; after the reward,
                // onRewarded has already answered it.
                loadAd(slotID, true);
                if (!mIsCallBack) {
                    sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, "onRewardedVideoAdClosed");
                }

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d(TAG, "RewardedVideoAdManager onRewarded");
                // The shown ad leaves the cache and a new cache load starts. The success reply
                // also cancels the timeout, because sendCommand clears it.
                mAdCaches.remove(slotID);
                loadAd(slotID, true);
                sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, null);
                mIsCallBack = true;

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoAdFailedToLoad");
                // Cache-load failures send nothing, so they cannot answer a show that is running.
                if (!onlyCache) {
                    sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_REWARD_VIDEO, "onRewardedVideoAdFailedToLoad :" + errorCode);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "RewardedVideoAdManager onRewardedVideoCompleted");
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        // A non-empty device id marks the request as coming from a test device.
        if (mGoogleDeviceId != null && mGoogleDeviceId.length() > 0) {
            request = new AdRequest.Builder().addTestDevice(mGoogleDeviceId).build();
        }
        rewardedVideoAd.loadAd(slotID, request);

    }

    public void preload(final ArrayList<String> slotIDs) {
        // Five seconds later, on mHandler's thread, one cache load starts for each slot id.
        if (slotIDs == null || slotIDs.size() <= 0) return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "[AppSDK] GOOgleVideoManager preload");
                for (String id : slotIDs) {
                    loadAd(id, true);
                }
            }
        }, 5000);
    }

    private void clearTimeout() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    private void onDestroy() {
        mRewardedVideoAd = null;
    }

    /**
     * Removing first keeps a single pending timeout. With a wait time of 8000, it fires 8 s after
     * the latest non-cached show unless a reply clears it.
     */
    private void monitorTimeout() {
        clearTimeout();
        mHandler.postDelayed(mTimeoutRunnable, mAdMaxWaitTime);
    }

    private void sendCommand(String requestType, String message) {
        // Replies are dropped until a show has set mProxy, and every reply cancels the pending
        // timeout.
        if (mProxy == null) return;

        clearTimeout();
        Command command = CommandUtil.buildSuccess(requestType);
        if (message != null)
            command = CommandUtil.buildError(requestType, META_CODE_ERROR, message);

        mProxy.sendCommand(command);
    }

    /**
     * mRewardedVideoAd is set only once a video has started, so these calls do nothing before
     * then.
     */
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mContext);
        }
    }

    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mContext);
        }
    }
}
