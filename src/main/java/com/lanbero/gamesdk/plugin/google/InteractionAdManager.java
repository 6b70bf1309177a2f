/*
 * Loads one AdMob interstitial for a slot and shows it as soon as loading ends, sending a reply
 * for the interaction action. The constructor initializes the SDK with the app id and sets up the
 * listener. show() only starts the load, so the display and the reply both come from the listener.
 * A load gives a success reply right after the ad is shown, and a failure gives an error with the
 * code. Opened, clicked, left-application and closed events are only logged.
 */
package com.lanbero.gamesdk.plugin.google;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class InteractionAdManager {
    private static final String TAG = "Google Interaction";
    private InterstitialAd mInterstitialAd;
    private ICommandProxy mProxy;


    public InteractionAdManager(String appId, String slotId, ICommandProxy proxy, Context context) {
        mProxy = proxy;
        MobileAds.initialize(context, appId);

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(slotId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is displayed before the success reply is sent.
                mInterstitialAd.show();
                sendCommand(null);
                Log.d(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                sendCommand("onAdFailedToLoad:" + errorCode);
                Log.d(TAG, "onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed");
            }
        });
    }

    public void show() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A null message gives a success reply; any other text gives an error with META_CODE_ERROR and
     * that text.
     */
    private void sendCommand(String errMsg) {
        Command command = CommandUtil.buildSuccess(Consts.REQ_ACTION_SHOW_GOOGLE_INTERACTION);
        if (errMsg != null)
            command = CommandUtil.buildError(Consts.REQ_ACTION_SHOW_GOOGLE_INTERACTION, META_CODE_ERROR, errMsg);

        mProxy.sendCommand(command);
    }
}
