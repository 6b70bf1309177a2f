/*
 * Turns Android activity lifecycle callbacks into foreground and background events for registered
 * listeners. The constructor registers one callback object with the Application. From then on,
 * each activity start sends onForeground and each activity stop sends onBackground to every
 * listener, in the order the listeners were added. Each activity's start and stop is reported on
 * its own, with no count of how many activities are visible.
 */
package com.lanbero.support.leto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class AppLifecycle {
    interface ILifecycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Kept in insertion order. A listener added twice stays in the list twice and is called once
     * per entry.
     */
    private ArrayList<ILifecycleListener> mListeners = new ArrayList<>();

    private Application mApplication;
    /**
     * Only started and stopped carry meaning here. The other callbacks are empty only because the
     * interface requires them.
     */
    private Application.ActivityLifecycleCallbacks mLifeCycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (null == activity) {
                return;
            }
            Log.d("AppLifecycle", "onForeground");

            for (ILifecycleListener listener : mListeners) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (null == activity) {
                return;
            }
            Log.d("AppLifecycle", "onBackground");

            for (ILifecycleListener listener : mListeners) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Registration happens in the constructor, so events flow as soon as the object exists. No
     * step here unregisters the callbacks, so they stay for the Application's life.
     */
    AppLifecycle(Application application) {
        mApplication = application;
        init();
    }

    private void init() {
        mApplication.registerActivityLifecycleCallbacks(mLifeCycleCallback);
    }

    public void addLifecycleListener(ILifecycleListener listener) {
        mListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeLifecycleListener(ILifecycleListener listener) {
        mListeners.remove(listener);
    }
}
