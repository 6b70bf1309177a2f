/*
 * Shows the latest frame rate, the lowest, highest and recent average rates, and the package name,
 * as red text on a half-transparent black background. FpsMonitor calls onFrame about once a
 * second, and each call updates the statistics before the text is set.
 */
package com.lanbero.support.leto;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class FPSView extends TextView implements FpsMonitor.IFrameListener {
    private static final int AVG_FPS_COUNT = 10;

    private long mMaxFps = 0;
    private long mMinFps = 0;
    private long mAvgFps = 0;
    private int mFpsCount = 0;

    public FPSView(Context context) {
        super(context);

        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setTextColor(Color.RED);
        setTextSize(16);
        setGravity(Gravity.RIGHT);
    }

    // IFrameListener
    @Override
    public void onFrame(long frameRate) {
        setText(String.format("%s FPS\n min: %d max: %d avg: %d\n%s",
                frameRate,
                getMinFPS(frameRate),
                getMaxFPS(frameRate),
                getAvgFps(frameRate),
                getContext().getPackageName()
        ));
    }

    private long getMaxFPS(long frameRate) {
        if (frameRate > mMaxFps) {
            mMaxFps = frameRate;
        }
        return mMaxFps;
    }

    private long getMinFPS(long frameRate) {
        // Zero stands for no minimum yet, so the first reported rate becomes the minimum.
        if (mMinFps == 0 || frameRate < mMinFps) {
            mMinFps = frameRate;
        }
        return mMinFps;
    }

    private long getAvgFps(long frameRate) {
        // Example: an average of 60 after one sample and a new rate of 50 give (60*1+50)/2 = 55,
        // with the count at 2. Integer division drops fractions. After the tenth sample the count
        // returns to 0, so the next rate replaces the average outright.
        mAvgFps = (mAvgFps * mFpsCount + frameRate) / ++mFpsCount;
        if (mFpsCount >= AVG_FPS_COUNT) {
            mFpsCount = 0;
        }
        return mAvgFps;
    }
}
