package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in (see MobileAds): a loaded video shows once and plays for PLAY_MILLIS, then it completes,
 * rewards and closes. pause() holds the playing video until resume().
 */
public class RewardedVideoAd {
    public static final long PLAY_MILLIS = 15000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mPlaying;
    private boolean mPaused;
    private long mRemainingMillis;
    private long mPlayStartedAt;

    /**
     * Completion, reward and closing always come together here after PLAY_MILLIS; with Google's
     * ads, a user who closes the video early gets no reward.
     */
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            mListener.onRewardedVideoCompleted();
            mListener.onRewarded(new RewardItem() {
            });
            mListener.onRewardedVideoAdClosed();
        }
    };

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        request.load(adUnitId, new AdRequest.LoadCallback() {
            @Override
            public void onLoaded() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onFailed(int errorCode) {
                mListener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mPlaying = true;
        mRemainingMillis = PLAY_MILLIS;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        if (!mPaused) {
            play();
        }
    }

    public void pause(Context context) {
        if (mPlaying && !mPaused) {
            mHandler.removeCallbacks(mFinish);
            mRemainingMillis -= SystemClock.uptimeMillis() - mPlayStartedAt;
        }
        mPaused = true;
    }

    public void resume(Context context) {
        if (mPlaying && mPaused) {
            play();
        }
        mPaused = false;
    }

    private void play() {
        mPlayStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFinish, mRemainingMillis);
    }
}
