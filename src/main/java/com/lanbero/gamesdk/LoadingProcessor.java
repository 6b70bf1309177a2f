/*
 * Puts a centred ProgressBar on the bound activity's decor view for the show-loading action and
 * takes it off for hide-loading. digest only picks the direction and posts the work to the UI
 * thread. mLoadingView is the one piece of state: it is non-null while this processor's indicator
 * is up, and bindBackPressed reads it to decide the back press.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanbero.gamesdk.common.BaseCommandProcessor;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.ICommandProxy;
import com.lanbero.gamesdk.common.interf.BackPressedSink;

/**
 * Built-in processor that shows and hides a loading indicator over the bound activity, on its UI
 * thread. Without a bound activity both actions do nothing. Neither sends a reply.
 */
public class LoadingProcessor extends BaseCommandProcessor {

    private ProgressBar mLoadingView;

    public LoadingProcessor(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean digest(Command cmd, ICommandProxy proxy) {
        final boolean show;
        switch (cmd.action) {
            case Consts.REQ_ACTION_SHOW_LOADING:
                show = true;
                break;
            case Consts.REQ_ACTION_HIDE_LOADING:
                show = false;
                break;
            default:
                // Other actions return false, so GameSDK offers the command to the next processor.
                return false;
        }
        // A final local keeps the activity fixed for the posted runnable, even if unbindActivity
        // clears the field before it runs.
        final Activity act = mContainerAct;
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        showLoading(act);
                    } else {
                        hideLoading();
                    }
                }
            });
        }
        // Returns true even without an activity, so no later processor sees the command.
        return true;
    }

    /**
     * While the indicator shows, the back press is held.
     */
    @Override
    public void bindBackPressed(BackPressedSink sink) {
        sink.onCompleted(mLoadingView == null);
    }

    private void showLoading(Activity act) {
        // A second show while one indicator is up does nothing, so indicators never stack.
        if (mLoadingView != null) {
            return;
        }
        mLoadingView = new ProgressBar(act);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ((ViewGroup) act.getWindow().getDecorView()).addView(mLoadingView, lp);
    }

    private void hideLoading() {
        if (mLoadingView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mLoadingView.getParent();
        // parent can be null if the view was detached elsewhere; the field is cleared anyway, so
        // the next show builds a fresh view.
        if (parent != null) {
            parent.removeView(mLoadingView);
        }
        mLoadingView = null;
    }
}
