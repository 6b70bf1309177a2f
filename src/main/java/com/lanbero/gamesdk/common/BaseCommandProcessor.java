package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanbero.gamesdk.common.interf.BackPressedSink;

/**
 * Base of every command processor that GameSDK owns. GameSDK offers each command to its processors
 * in order until one digests it, and forwards activity events to all of them. The defaults take no
 * command and ignore every event.
 */
public abstract class BaseCommandProcessor {

    /**
     * Answer of syncDigest: handle tells whether this processor took the action, result is its
     * value.
     */
    public static class ProcessorResult {
        public boolean handle;
        public Object result;
    }

    protected Context mContext;
    protected Activity mContainerAct;
    protected ICommandProxy mProxy;

    public BaseCommandProcessor(Context context) {
        mContext = context;
    }

    /**
     * Called with the config on every GameSDK.setConfig.
     */
    public void register(GameSDKConfig config) {
    }

    /**
     * Returns true when this processor takes the command; its reply goes through proxy.
     */
    public abstract boolean digest(Command cmd, ICommandProxy proxy);

    /**
     * Returns null when this processor has no synchronous answer for the action.
     */
    public ProcessorResult syncDigest(Command cmd) {
        return null;
    }

    public boolean digestRespCmd(Command cmd, ICommandProxy proxy) {
        return false;
    }

    public void setProxy(ICommandProxy proxy) {
        mProxy = proxy;
    }

    public void bindActivity(Activity act) {
        mContainerAct = act;
    }

    public void unbindActivity() {
        mContainerAct = null;
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A processor with nothing on screen lets the back press through.
     */
    public void bindBackPressed(BackPressedSink sink) {
        sink.onCompleted(true);
    }
}
