/*
 * Shows MAX rewarded videos by slot and reports an outcome for each show request. Cache-only loads
 * (the delayed preload, the reload after a close and the retry after a failed load) store their
 * ads by slot in mAdCaches. show plays a cached ad that is ready; otherwise it loads the slot,
 * plays the ad once loaded and starts a timeout. Every outcome passes through sendCommand, which
 * sets mIsCallBacked and cancels the timeout. The listeners check that flag, so a late load
 * doesn't show an ad and a late close or display failure doesn't reply again. A reward is the
 * success reply.
 */
package com.lanbero.gamesdk.plugin.applovin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class RewardedVideoAdManager {
    private static final String TAG = "RewardedVideoAdManager";
    /**
     * Delay in milliseconds before the timeout fires.
     */
    private int mAdMaxWaitTime;
    private ICommandProxy mProxy;

    private Map<String,MaxRewardedAd> mAdCaches =new ConcurrentHashMap<>();
    /**
     * Set when a video starts playing; the timeout reports only while it is still false.
     */
    private boolean mHasVideoCached;
    private boolean mIsCallBacked;//防止发送重复的回调
    /**
     * Passed to MaxRewardedAd.getInstance on each load; null after unbind.
     */
    private Activity mActivity;
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"JS cached="+mHasVideoCached);
            // Example: with a wait of 8000 ms, a load that hasn't started a video after 8 s sends
            // "timeout"; mIsCallBacked is then true, so a later onAdLoaded skips showAd.
            if(!mHasVideoCached) {
                sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO, "timeout");
            }
        }
    };

    /**
     * Created without a looper argument, so delayed tasks run on the thread that built this
     * manager.
     */
    private Handler mHandler = new Handler();
    RewardedVideoAdManager(int adMaxWaitTime){
        mAdMaxWaitTime=adMaxWaitTime;
    }

    public void setActivity(Activity act) {
        mActivity=act;
        MaxRewardedAd.updateActivity(act);
    }

    public void show(String slotId,ICommandProxy proxy){
        mProxy=proxy;
        // Both flags are reset for each request so that one show's outcome doesn't silence the
        // next.
        mHasVideoCached=false;
        mIsCallBacked=false;
        // A fresh load and a timeout start only when no cached ad is ready; the cached path has no
        // timeout.
        if(!tryShowByCache(slotId)){
            loadAd(slotId,false);
            monitorTimeout();
        }
    }

    public void loadAd(final String slotID,final boolean onlyCache){
        final MaxRewardedAd rewardedAd= MaxRewardedAd.getInstance( slotID, mActivity );
        MaxRewardedAdListener listener=new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                mHasVideoCached =true;
                Log.d(TAG,"onRewardedVideoStarted adUnitID="+maxAd.getAdUnitId()+" format="+maxAd.getFormat());
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                Log.d(TAG,"onRewardedVideoCompleted adUnitID="+maxAd.getAdUnitId()+" format="+maxAd.getFormat());
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Log.d(TAG,"onUserRewarded adUnitID="+maxAd.getAdUnitId()+" format="+maxAd.getFormat());
                // The reward is the only success reply, and it also cancels the timeout through
                // sendCommand.
                sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO,null);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(TAG,"onAdLoaded adUnitID="+maxAd.getAdUnitId()+" format="+maxAd.getFormat());
                // Cache loads only store the ad; a show load plays it unless a reply, such as the
                // timeout, was already sent.
                if(onlyCache){
                    synchronized (mAdCaches) {
                        mAdCaches.put(slotID, rewardedAd);
                    }
                }else{
                    if(!mIsCallBacked) {
                        rewardedAd.showAd();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitID, int errorCode) {
                Log.d(TAG,"onAdLoadFailed adUnitID="+adUnitID+" errorCode="+errorCode);
                // Only a load made for a show request reports its failure.
                if(!onlyCache) {
                    sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO, "onRewardedVideoAdFailedToLoad(" + adUnitID + ") :" + errorCode);
                }
                // Each failure schedules another cache load, and that load's failure schedules one
                // more, so a failing slot keeps being requested.
                retryLoadAd(slotID);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                Log.d(TAG,"onAdDisplayed adUnitID="+maxAd.getAdUnitId());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                Log.d(TAG,"onAdHidden adUnitID="+maxAd.getAdUnitId());
                // A closed ad is dropped from the cache and replaced by a fresh cache load, so
                // each cached ad plays only once. A close before the reward answers the show with
                // an error.
                synchronized (mAdCaches) {
                    mAdCaches.remove(slotID);
                }
                loadAd(slotID,true);//播放完一次广告后主动刷新
                if(!mIsCallBacked) {
                    sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO, "onAdHidden(" + maxAd.getAdUnitId() + ")");
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d(TAG,"onAdClicked adUnitID="+maxAd.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
                Log.d(TAG,"onAdDisplayFailed adUnitID="+maxAd.getAdUnitId()+" errorCode="+errorCode);;
                // A display follows a show, cached or not, so its failure answers that show.
                if(!mIsCallBacked) {
                    sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_REWARD_VIDEO, "onAdDisplayFailed(" + maxAd.getAdUnitId() + ") :" + errorCode);
                }
            }
        };
        rewardedAd.setListener(listener);
        rewardedAd.loadAd();

    }

    public void preload(final ArrayList<String> slotIDs){
        // A null or empty list skips preloading.
        if(slotIDs==null||slotIDs.size()<=0){
            return;
        }
        // The first cache loads start five seconds after this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG,"[AppSDK] Applovin preload");
                for(String slotID:slotIDs){
                    loadAd(slotID,true);
                }
            }
        }, 5000);
    }
    private void retryLoadAd(final String slotID){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(slotID,true);//广告加载失败时隔2秒重新请求缓存
            }
        }, 2000);
    }

    private boolean tryShowByCache(String slotId){
        MaxRewardedAd rewardedAd = mAdCaches.get(slotId);
        // A cached entry is used only if the SDK reports it ready; otherwise show falls back to a
        // fresh load.
        if(rewardedAd!=null&&rewardedAd.isReady()){

            rewardedAd.showAd();
            Log.d(TAG,"MaxRewardedAd ShowAd");
            return true;
        }
        return false;
    }

    private void sendCommand(String action,String errorMsg){
        // Before the first show no proxy is set, so outcomes are dropped and mIsCallBacked stays
        // unchanged.
        if(mProxy==null){
            return;
        }
        // The request is marked answered before sending, so the listeners and the timeout skip any
        // later reply.
        mIsCallBacked=true;
        clearTimeout();

        Command cmd;
        if(errorMsg==null){
            cmd= CommandUtil.buildSuccess(action);
        }else{
            cmd= CommandUtil.buildError(action, META_CODE_ERROR,errorMsg);
        }
        mProxy.sendCommand(cmd);
    }

    private void clearTimeout(){
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    private void monitorTimeout(){
        // Removing any pending timeout first keeps at most one armed.
        clearTimeout();
        mHandler.postDelayed(mTimeoutRunnable, mAdMaxWaitTime);
    }
}
