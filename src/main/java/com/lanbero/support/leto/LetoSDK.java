/*
 * Wires FPS measurement, the server socket and on-screen gestures together for one activity.
 * prepare creates the single instance, which connects the socket and binds gestures. A circle
 * gesture starts measuring and sends a prepare message. The server's reply supplies a test ID,
 * which is shown and added to the socket URL. While measuring, each per-second FPS value is pushed
 * to the server, and a finger touch toggles an overlay that shows the rates. Socket connects,
 * drops and errors appear as toasts or as alerts that offer to reconnect.
 */
package com.lanbero.support.leto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class LetoSDK {
    private static Object sLocker = new Object();
    private static LetoSDK sInstance = null;

    private Activity mActivity;
    private LetoConfig mConfig;

    private FpsMonitor mFpsMonitor;
    private FPSView mFpsView;
    private AppLifecycle mAppLifecycle;
    private ClientSocket mSocket;
    private String mTestID;

    /**
     * Double-checked creation: only the first call builds the instance. Later calls, whatever
     * activity or config they pass, are ignored.
     */
    public static void prepare(Activity activity, LetoConfig config) {
        if (sInstance == null) {
            synchronized (sLocker) {
                if (null == sInstance) {
                    sInstance = new LetoSDK(activity, config);
                }
            }
        }
    }

    /**
     * Relies on prepare having run first, since sInstance is null until then. The event is handed
     * on to UIHelper.
     */
    public static void dispatchTouchEvent(MotionEvent event) {
        sInstance.onTouchEvent(event);
    }

    public static String version() {
        return Consts.VERSION;
    }

    private LetoSDK(Activity activity, LetoConfig config) {
        mActivity = activity;
        mConfig = config;

        mFpsMonitor = new FpsMonitor();
        // Registered on the Application, so lifecycle events come from every activity of the app,
        // not just this one.
        mAppLifecycle = new AppLifecycle(mActivity.getApplication());
        // The URL is chosen once here. showTestID later appends the test ID for subsequent
        // connects.
        mSocket = new ClientSocket(mActivity, Consts.serverURL());
        mSocket.setSocketListener(mSocketListener);

        init();
    }

    private void onTouchEvent(MotionEvent event) {
        UIHelper.onTouchEvent(event);
    }

    private void init() {
        // mFrameListener pushes each reading to the server. It is registered before any start, so
        // no reading is missed.
        mFpsMonitor.addFrameListener(mFrameListener);
        // Going to the background stops measuring and coming back resumes it. restart needs a
        // prior start, so nothing is measured until a gesture starts it.
        mAppLifecycle.addLifecycleListener(mFpsMonitor);
        // Asynchronous: the result comes back through mSocketListener on the library's thread.
        mSocket.connect();

        UIHelper.bindGesture(mActivity, mGestureListener);
    }

    /**
     * The guard keeps repeated calls to a single overlay. The overlay sits at the top right of the
     * decor view, with margins of 20 and 40 pixels.
     */
    private void showFpsView() {
        if (mFpsView != null) {
            return;
        }
        mFpsView = new FPSView(mActivity);
        // The overlay is a second frame listener, so it shows the same per-second value that is
        // reported to the server.
        mFpsMonitor.addFrameListener(mFpsView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.rightMargin = 20;
        params.topMargin = 40;
        ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView();
        vg.addView(mFpsView, params);
    }

    private void hideFpsView() {
        // Only an attached overlay is removed. Unregistering it stops its updates, and clearing
        // mFpsView lets showFpsView build a fresh one.
        if (mFpsView != null && mFpsView.getParent() != null) {
            mFpsMonitor.removeFrameListener(mFpsView);
            ViewGroup vg = (ViewGroup) mFpsView.getParent();
            vg.removeView(mFpsView);
            mFpsView = null;
        }
    }

    /**
     * Sent by the circle gesture until a test ID has arrived. If not connected yet, sendMessage
     * refuses it and nothing retries. A null device is left out of the content.
     */
    private void startPrepare() {
        try {
            JSONObject content = new JSONObject();
            JSONObject device = ClientDevice.getClientDevice(mActivity);
            content.put("device", device);
            content.put("game", mConfig.toJSON());
            mSocket.sendMessage("prepare", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPrepare(Resp resp) {
        // A non-zero code means the server gave no test ID. The alert shows the code and message,
        // and its button calls mSocket.reconnect.
        if (resp.meta.code != 0) {
            String title = mActivity.getResources().getString(R.string.alert_get_id_failed);
            String content = mActivity.getResources().getString(R.string.alert_get_id_failed_content, resp.meta.code, resp.meta.msg);
            String btnText = mActivity.getResources().getString(R.string.alert_btn_reconnect);
            UIHelper.showAlert(mActivity, title, content, btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSocket.reconnect();
                }
            });
            return;
        }
        // optString returns an empty string when testID is missing, so mTestID is not null after a
        // zero code.
        mTestID = resp.content.optString("testID");
        showTestID(mTestID);
    }

    /**
     * Sends one sample per message, e.g. {"action":"push","content":{"data":[{"ts":<wall-clock
     * ms>,"fps":58}]}}. When the socket is not connected, sendMessage returns false and the sample
     * is dropped.
     */
    private void reportFPS(long fps) {
        try {
            JSONObject result = new JSONObject();
            result.put("ts", System.currentTimeMillis());
            result.put("fps", fps);

            JSONArray data = new JSONArray();
            data.put(result);

            JSONObject content = new JSONObject();
            content.put("data", data);

            mSocket.sendMessage("push", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTestID(String testID) {
        // Example: a test ID of abc gives the server URL plus "?testID=abc". The change applies
        // only from the next connect; the current connection keeps running.
        mSocket.setURL(Consts.serverURL() + "?testID=" + testID);

        String title = mActivity.getString(R.string.alert_get_id_succeed, testID);
        String content = mActivity.getString(R.string.alert_get_id_succeed_content);
        String btnText = mActivity.getString(R.string.alert_btn_confirm);
        UIHelper.showAlert(mActivity, title, content, btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    // event listener
    private UIHelper.IGestureListener mGestureListener = new UIHelper.IGestureListener() {
        @Override
        public void onDrawCycle() {
            // When monitoring is already running and a test ID has arrived, the gesture only shows
            // the test ID again and does not restart anything.
            if (mFpsMonitor.isStarted() && mTestID != null) {
                showTestID(mTestID);
                return;
            }

            // Reached when monitoring is stopped or no test ID has arrived yet. The gesture then
            // either reports that FPS monitoring is unsupported, or starts measuring and asks for
            // a test ID.
            Resources res = mActivity.getResources();
            if (!mFpsMonitor.isSupport()) {
                UIHelper.showAlert(mActivity,
                        res.getString(R.string.alert_title),
                        res.getString(R.string.fps_not_support),
                        res.getString(R.string.alert_btn_confirm),
                        null);
            } else {
                // start does nothing if measuring is already on, so repeating the gesture before a
                // test ID arrives only resends prepare.
                mFpsMonitor.start();
                startPrepare();
                Toast.makeText(mActivity, R.string.fps_start_monitor, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFingerTouch() {
            // With the overlay showing, a touch stops measuring altogether, which also stops the
            // pushes to the server. Otherwise it starts measuring if needed and adds the overlay.
            if (mFpsView != null) {
                mFpsMonitor.stop();
                hideFpsView();
            } else {
                mFpsMonitor.start();
                showFpsView();
            }
        }
    };

    private FpsMonitor.IFrameListener mFrameListener = new FpsMonitor.IFrameListener() {
        @Override
        public void onFrame(long fps) {
            // Called once per measured second while monitoring runs, on the thread whose
            // Choreographer posted the frame callback.
            Log.d("LetoSDK", "Fps=" + fps);
            reportFPS(fps);
        }
    };

    private ClientSocket.ISocketListener mSocketListener = new ClientSocket.ISocketListener() {
        @Override
        public void onConnect() {
            // Socket events arrive on the socket library's thread, and a toast needs the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.socket_connect_succeed), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onDisconnect(boolean closedByServer) {
            // closedByServer is not looked at, so every drop shows the same alert with a reconnect
            // button.
            UIHelper.showAlert(mActivity,
                    mActivity.getResources().getString(R.string.alert_title),
                    mActivity.getResources().getString(R.string.socket_disconnect),
                    mActivity.getResources().getString(R.string.alert_btn_reconnect),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSocket.reconnect();
                        }
                    });
        }

        @Override
        public void onError(Error error) {
            // Covers errors raised by ClientSocket itself, such as retries exhausted or three
            // unanswered heartbeats, as well as errors passed on from the socket library.
            UIHelper.showAlert(mActivity,
                    mActivity.getResources().getString(R.string.alert_title),
                    error.getMessage(),
                    mActivity.getResources().getString(R.string.alert_btn_reconnect),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSocket.reconnect();
                        }
                    });
        }

        @Override
        public void onTextMessage(Resp resp) {
            // Only prepare replies are acted on; other actions are ignored.
            if (resp.action.equals("prepare")) {
                onPrepare(resp);
            }
        }
    };
}
