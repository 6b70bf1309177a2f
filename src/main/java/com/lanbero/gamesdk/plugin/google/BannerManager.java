/*
 * Places one AdMob banner over the activity's window and reports the outcome to the command proxy.
 * The constructor builds a BANNER-sized AdView. showBannerAd converts the caller's style box from
 * dp to pixels, sets the ad unit and a listener, starts the load and adds the view to the window's
 * root at once. The listener answers the show when loading ends; a failed load also detaches the
 * view. hideBannerAd detaches and destroys the view, and it relies on showBannerAd having set
 * mBannerView.
 */
package com.lanbero.gamesdk.plugin.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class BannerManager {
    private static final String TAG = "Google Banner";
    private AdView mAdView;
    private ICommandProxy proxy;
    private ViewGroup mBannerView;

    public BannerManager(String appId, ICommandProxy _proxy, Context context) {
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        this.proxy = _proxy;
    }

    public void showBannerAd(String slotId, int adSize, Map<String, Number> style, Activity activity) {

        mAdView.setAdUnitId(slotId);

        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        // densityDpi / 160f is the dp-to-pixel factor. At 480 dpi it is 3.0, so a style width of
        // 320 becomes 960 px.
        double scale = densityDpi / 160f;
        int left = (int) (style.get("left").intValue() * scale);
        int top = (int) (style.get("top").intValue() * scale);
        int width = (int) (style.get("width").intValue() * scale);
        int height = (int) (style.get("height").intValue() * scale);
        // 保持640 * 100 比例
        int resizedHeight = (int) (width / 6.4);
        // A box that sits below the top edge and is taller than the ratio allows shrinks to the
        // ratio and moves down, so its bottom edge stays put. For example, width 960, height 600
        // and top 300 give resizedHeight 150, so top becomes 750 and height 150. A box at top 0
        // keeps its full height.
        if (top > 0 && height > resizedHeight) {
            top = top + height - resizedHeight;
            height = resizedHeight;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;

        mBannerView = (ViewGroup) activity.getWindow().getDecorView();

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded");
                sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_BANNER, null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onAdFailedToLoad:" + errorCode);
                // The view was attached before the load finished, so a failure removes it, but
                // only while it is still a child of this decor view.
                if (mBannerView != null && mAdView != null) {
                    if (mAdView.getParent() == mBannerView) {
                        mBannerView.removeView(mAdView);
                    }
                }
                sendCommand(Consts.REQ_ACTION_SHOW_GOOGLE_BANNER, "onAdFailedToLoad:" + errorCode);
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
        mAdView.loadAd(adRequest);
        mBannerView.addView(mAdView, lp);
    }

    /**
     * Any exception is caught and sent back as an error for the hide action, carrying its message.
     * This includes a hide before any show, when mBannerView is still null.
     */
    public void hideBannerAd() {
        try {
            Log.d(TAG, "hide BannerAd");
            mAdView.removeAllViews();
            mBannerView.removeView(mAdView);
            mAdView.destroy();

            sendCommand(Consts.REQ_ACTION_HIDE_GOOGLE_BANNER, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendCommand(Consts.REQ_ACTION_HIDE_GOOGLE_BANNER, e.getMessage());
        }
    }

    /**
     * A null message gives a success reply; any other text gives an error with META_CODE_ERROR and
     * that text.
     */
    private void sendCommand(String requestType, String message) {
        Command command = CommandUtil.buildSuccess(requestType);
        if (message != null)
            command = CommandUtil.buildError(requestType, META_CODE_ERROR, message);

        proxy.sendCommand(command);
    }
}
