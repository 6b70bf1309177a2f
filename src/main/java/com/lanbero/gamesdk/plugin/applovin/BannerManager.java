/*
 * Shows one MAX banner view over the activity's decor view at a position given in dp, and detaches
 * and destroys it on hide. showBannerAd converts the style box to pixels, grows a short banner
 * upward to a minimum height, starts the load and attaches the view. Load success or failure is
 * reported through the constructor's proxy with the show-banner action. hideBannerAd reports with
 * the hide-banner action.
 */
package com.lanbero.gamesdk.plugin.applovin;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import java.util.Map;

import static com.lanbero.gamesdk.common.Consts.META_CODE_ERROR;

public class BannerManager {
    private static final String TAG="Applovin";

    /**
     * Only showBannerAd sets this, so a hide without a prior show throws and is reported as a hide
     * error.
     */
    private MaxAdView mAdView;
    private ICommandProxy proxy;

    public BannerManager(ICommandProxy proxy){
        this.proxy=proxy;
    }

    public void showBannerAd(String slotId, Map<String,Number> style, Activity act){

        mAdView = new MaxAdView(slotId, act);

        // Style values are in dp and are scaled to pixels by screen density, then truncated to
        // int.
        double scale=act.getResources().getDisplayMetrics().density;
        int left=(int)(scale*style.get("left").intValue());
        int top=(int)(scale*style.get("top").intValue());
        int width=(int)(scale*style.get("width").intValue());
        int height=(int)(scale*style.get("height").intValue());
        // Example: density 2, width 320, height 30 and top 500 give 640, 60 and 1000 px; minHeight
        // is 640/6.4 = 100, so height becomes 100 and top 960, and the bottom edge stays at 1060.
        int minHeight=(int)(width/6.4);//广告高宽比的标准
        // A banner at top 0 keeps its given height even when that height is below minHeight.
        if(top>0 && height<minHeight){
            top=top+height-minHeight;//调整y坐标位置，防止被截断
            height=minHeight;//调整高度
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,height);
        params.leftMargin=left;
        params.topMargin=top;
        // The decor view is the parent, so the banner lies over all app content, placed by the
        // FrameLayout margins.
        final ViewGroup bannerView= (ViewGroup)act.getWindow().getDecorView();

        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d(TAG,"onAdExpanded "+ad.getAdUnitId());
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d(TAG,"onAdCollapsed "+ad.getAdUnitId());

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG,"onAdCollapsed "+ad.getAdUnitId());
                // Each successful load is reported as a show-banner success.
                sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_BANNER,null);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String s, int i) {
                Log.d(TAG,"onAdLoadFailed "+s+" errorCode="+i);
                // Detaches the view only while it is still under the decor view, then reports the
                // error code.
                if(mAdView!=null){
                    if(mAdView.getParent()==bannerView){
                        bannerView.removeView(mAdView);
                    }
                }
                sendCommand(Consts.REQ_ACTION_SHOW_APPLOVIN_BANNER,"onAdFailedToLoad:"+i);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int i) {

            }
        });
// Load the first ad
        mAdView.loadAd();

        bannerView.addView(mAdView, params);
    }

    public void hideBannerAd(){
        try{
            Log.d(TAG,"hide BannerAd");
            // Detaches the view from whatever parent holds it, then destroys it.
            mAdView.removeAllViews();
            ViewGroup rootView = (ViewGroup) mAdView.getParent();
            if (rootView != null) {
                rootView.removeView(mAdView);
            }
            mAdView.destroy();
            sendCommand(Consts.REQ_ACTION_HIDE_APPLOVIN_BANNER,null);
        }catch (Exception e){
            e.printStackTrace();
            // Any exception becomes a hide-banner error carrying the exception's message.
            sendCommand(Consts.REQ_ACTION_HIDE_APPLOVIN_BANNER,e.getMessage());
        }
    }

    private void sendCommand(String action,String errorMsg){
        // A null errorMsg means success; otherwise the reply is rebuilt as an error.
        Command cmd=CommandUtil.buildSuccess(action);
        if(errorMsg!=null){
            cmd=CommandUtil.buildError(action, META_CODE_ERROR,errorMsg);
        }
        proxy.sendCommand(cmd);
    }

}
