package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in (see MobileAds): a banner view that the app places itself.
 */
public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored in this stub, while Google's AdView needs one set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * A destroyed view reports nothing more.
     */
    public void loadAd(AdRequest request) {
        request.load(mAdUnitId, new AdRequest.LoadCallback() {
            @Override
            public void onLoaded() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
