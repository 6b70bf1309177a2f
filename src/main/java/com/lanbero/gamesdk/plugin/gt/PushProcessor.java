/*
 * Wraps the push client for GameSDK. initPush registers a receiver that looks up mObserver each
 * time a payload arrives, so registering or unregistering later still takes effect. setPushTags
 * turns the client's numeric result into a success or error Command for the callback, and the
 * alias calls return the client's answer unchanged.
 */
package com.lanbero.gamesdk.plugin.gt;

import android.content.Context;
import android.util.Log;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Consts;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.IObserver;
import com.lanbero.gamesdk.common.utils.CommandUtil;

import standin.push.PushClient;

/**
 * Push plugin. GameSDK calls it directly for the AppSDK push calls; it takes no game commands.
 * Pass-through messages go to the observer registered last.
 */
public class PushProcessor extends BaseCommandProcessor {
    private static final String TAG = "PushProcessor";
    private static final String ACTION_SET_TAG = "setPushTag";

    private IObserver mObserver;

    public PushProcessor(Context context) {
        super(context);
    }

    /**
     * Returning false lets GameSDK offer every command to the next processor.
     */
    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        return false;
    }

    public void initPush() {
        PushClient.getInstance().initialize(new PushClient.Receiver() {
            @Override
            public void onReceivePassThrough(String payload) {
                Log.d(TAG, "JS pass-through message " + payload);
                // With no observer set, or after unregisterPenetratePush, the payload is only
                // logged and then dropped.
                if (mObserver != null) {
                    mObserver.onMessage(payload);
                }
            }
        });
    }

    /**
     * A later registration replaces the earlier observer rather than adding a second one.
     */
    public void registerPenetratePush(IObserver observer) {
        mObserver = observer;
    }

    public void unregisterPenetratePush() {
        mObserver = null;
    }

    /**
     * The client's failure number n is reported as META_CODE_GT_SET_TAG_FALn (-70000 - n).
     */
    public void setPushTags(String[] tags, ICallback callback) {
        // The result is checked at once, so the callback always runs on the caller's thread before
        // setPushTags returns.
        int code = PushClient.getInstance().setTag(tags);
        if (code == PushClient.TAG_OK) {
            callback.onCompleted(null, CommandUtil.buildSuccess(ACTION_SET_TAG));
        } else {
            // Example: a client code of 3 gives META_CODE_GT_SET_TAG_FAL1 - 2, and the message
            // ends with the raw code 3.
            callback.onCompleted(null, CommandUtil.buildError(ACTION_SET_TAG,
                    Consts.META_CODE_GT_SET_TAG_FAL1 - (code - 1), "设置Tag失败" + code));
        }
    }

    public boolean bindPushAlias(String alias) {
        return PushClient.getInstance().bindAlias(alias);
    }

    public boolean unbindPushAlias(String alias, boolean isSelf) {
        return PushClient.getInstance().unBindAlias(alias, isSelf);
    }
}
