/*
 * Measures frames per second from Choreographer frame callbacks and hands the result to frame
 * listeners about once a second. start posts the callback, which re-posts itself every frame until
 * stop removes it. As a lifecycle listener, it stops when the app goes to the background. In the
 * foreground it resumes through restart, but only if start has run before.
 */
package com.lanbero.support.leto;

import android.os.Build;
import android.view.Choreographer;

import java.util.ArrayList;

public class FpsMonitor implements AppLifecycle.ILifecycleListener {

    interface IFrameListener {
        void onFrame(long fps);
    }

    private static final long MS_PER_SEC = 1000;
    private static final long NANOS_PER_MS = 1000000;

    private long mLastFrameTimeNanos = 0;
    private long mDrawCount = 0;
    private boolean mStarted = false;
    /**
     * Set by the first start and never cleared, so restart stays a no-op until start has run once.
     */
    private boolean mInited = false;

    private ArrayList<IFrameListener> mFrameListeners = new ArrayList<>();

    private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Milliseconds since the last report. Choreographer frame times use the
            // System.nanoTime clock, so the value start stores is comparable.
            long diff = (frameTimeNanos - mLastFrameTimeNanos) / NANOS_PER_MS;
            if (diff >= MS_PER_SEC) {
                // Example: 59 frames counted over 1016 ms give 59*1000/1016 = 58 after integer
                // division.
                long fps = mDrawCount * MS_PER_SEC / diff;
                for (IFrameListener listener : mFrameListeners) {
                    listener.onFrame(fps);
                }
                // The count restarts at 0, and the increment below counts the current frame into
                // the next window.
                mDrawCount = 0;
                mLastFrameTimeNanos = frameTimeNanos;
            }
            mDrawCount++;

            // a posted frame callback runs only once, so post it again for the next frame
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    FpsMonitor() {}

    /**
     * Choreographer frame callbacks exist from API 16, Jelly Bean.
     */
    public boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mInited = true;
        mStarted = true;
        mDrawCount = 0;
        mLastFrameTimeNanos = System.nanoTime();
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    public void restart() {
        if (!mInited) {
            return;
        }
        start();
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }

    public void addFrameListener(IFrameListener listener) {
        mFrameListeners.add(listener);
    }

    public void removeFrameListener(IFrameListener listener) {
        mFrameListeners.remove(listener);
    }

    // ILifecycleListener
    @Override
    public void onBackground() {
        stop();
    }

    // ILifecycleListener
    @Override
    public void onForeground() {
        restart();
    }
}
