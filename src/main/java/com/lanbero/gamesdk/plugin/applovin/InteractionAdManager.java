/*
 * Loads and shows one MAX interstitial for a slot and reports the result through the proxy. The
 * constructor builds the ad and its listener. show() then shows an ad that is already ready, or
 * starts a load; the listener shows the ad as soon as the load finishes and sends a success for
 * the interstitial action. Load and display failures send an error carrying the SDK error code.
 * The other callbacks only log.
 */
package com.lanbero.gamesdk.plugin.applovin;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class InteractionAdManager {
    private static final String TAG="Applovin";

    private MaxInterstitialAd mInterstitialAd;
    private ICommandProxy mProxy;
    public InteractionAdManager(String slotId, ICommandProxy proxy, Activity act){
        mProxy=proxy;
        // Create the interstitial ad instance and set the listener object
         mInterstitialAd = new MaxInterstitialAd(slotId,act );

        MaxAdListener interListener = new MaxAdListener()
        {
            @Override
            public void onAdLoaded(final MaxAd maxAd)
            {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                Log.d(TAG, "onAdLoaded unitID="+maxAd.getAdUnitId());
                // The listener shows the ad itself, so a load started by show() needs no second
                // call.
                mInterstitialAd.showAd();
                // Success is sent only here, after a load; when show() finds the ad already ready,
                // no reply is sent.
                sendCommand(null);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final int errorCode)
            {
                Log.d(TAG, "onAdLoaded unitID="+adUnitId+" errorCode="+errorCode);
                // The reply carries only the error code, prefixed with onAdFailedToLoad.
                sendCommand("onAdFailedToLoad:"+errorCode);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd)
            {
                Log.d(TAG, "onAdDisplayed unitID="+maxAd.getAdUnitId());

            }

            @Override
            public void onAdHidden(final MaxAd maxAd)
            {
                Log.d(TAG, "onAdHidden unitID="+maxAd.getAdUnitId());

            }

            @Override
            public void onAdClicked(final MaxAd maxAd)
            {
                Log.d(TAG, "onAdClicked unitID="+maxAd.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final int errorCode)
            {
                Log.d(TAG, "onAdDisplayFailed unitID="+maxAd.getAdUnitId()+" errorCode="+errorCode);
                sendCommand("onAdDisplayFailed:"+errorCode);
            }
        };
        mInterstitialAd.setListener( interListener );

    }
    public void show(){
        // A ready ad is shown now; otherwise the load completes through onAdLoaded.
        if ( mInterstitialAd.isReady() )
        {
            mInterstitialAd.showAd();
        }
        else
        {
            mInterstitialAd.loadAd();
        }
    }

    private void sendCommand(String errorMsg){
        // A null errorMsg sends success; any message turns the reply into an error.
        Command cmd= CommandUtil.buildSuccess(Consts.REQ_ACTION_SHOW_APPLOVIN_INTERACTION);
        if(errorMsg!=null) {
            cmd = CommandUtil.buildError(Consts.REQ_ACTION_SHOW_APPLOVIN_INTERACTION
                    , META_CODE_ERROR, errorMsg);
        }
        mProxy.sendCommand(cmd);
    }

}
