/*
 * Keeps one WebSocket connection to the test server and exchanges JSON messages of the form action
 * plus content over it. connect builds a new socket asynchronously. The adapter's callbacks then
 * move mStatus between CONNECTING, CONNECT_SUCCESS and CONNECT_FAIL and forward events to the
 * single ISocketListener. While connected, a heartbeat runs every two seconds on a private
 * HandlerThread, and replies from the server lower the count of unanswered beats. reconnect
 * retries on that thread with growing delays. Too many failed tries, or too many unanswered beats,
 * are reported as errors.
 */
package com.lanbero.support.leto;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClientSocket {
    public enum SocketStatus {
        CONNECT_IDLE,
        CONNECT_SUCCESS,
        CONNECT_FAIL,
        CONNECTING
    }

    private static final String TAG = "ClientSocket";
    /**
     * Delay in milliseconds before each retry. The array's length, three, is also the number of
     * retries before reconnect reports a timeout.
     */
    private static final int[] TRY_RECONNECT_DELAYS = new int[]{1000, 3000, 5000};
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int FRAME_QUEUE_SIZE = 5;

    interface ISocketListener {
        void onConnect();

        void onDisconnect(boolean closedByServer);

        void onError(Error error);

        void onTextMessage(Resp resp);
    }

    private ISocketListener mSocketListener;

    private Context mContext;
    private Handler mHandler;
    private HandlerThread mThread;

    private String mConnectURL;
    private WebSocket mSocket;
    /**
     * Index into TRY_RECONNECT_DELAYS. It goes back to 0 only in onConnected.
     */
    private int mTryCount = 0;

    /**
     * Heartbeats sent but not yet answered. Guarded by this object's monitor because it changes
     * both on the handler thread and on the socket library's thread.
     */
    private int mHeartbeatCount = 0;
    private SocketStatus mStatus = SocketStatus.CONNECT_IDLE;

    /**
     * Reposts itself through startHeartbeat, so a single Runnable instance stays queued on
     * mHandler. stopHeartbeat can then cancel it by this same reference.
     */
    private Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            startHeartbeat();
        }
    };

    private WebSocketAdapter mListener = new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket websocket, String message) throws Exception {
            // Messages that fail to parse or lack meta are logged and dropped.
            Resp resp = Resp.transform(message);
            if (null == resp || null == resp.meta) {
                Log.d(TAG, "onTextMessage receive a invalid message " + message);
                return;
            }

            // A successful heartbeat reply lowers the pending count, floored at zero, and is not
            // passed on to the listener.
            if ("heartbeat".equals(resp.action) && resp.meta.code == 0) {
                synchronized (ClientSocket.this) {
                    mHeartbeatCount = Math.max(0, mHeartbeatCount - 1);
                }
                return;
            }
            Log.d(TAG, "onTextMessage=" + message);
            if (mSocketListener != null) {
                mSocketListener.onTextMessage(resp);
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            Log.d(TAG, "onConnected=" + headers);
            // Resetting the try count gives a later drop the full series of delays again. The
            // heartbeat starts before the listener hears of the connection.
            mTryCount = 0;
            mStatus = SocketStatus.CONNECT_SUCCESS;
            startHeartbeat();

            if (mSocketListener != null) {
                mSocketListener.onConnect();
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
            Log.d(TAG, "onConnectError=" + cause);
            // Only the status changes here; this callback schedules no retry.
            mStatus = SocketStatus.CONNECT_FAIL;
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame,
                                   WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            Log.d(TAG, "onDisconnected=" + closedByServer);

            if (mSocketListener != null) {
                mSocketListener.onDisconnect(closedByServer);
            }
            mStatus = SocketStatus.CONNECT_FAIL;
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
            Log.d(TAG, "onError=" + cause);
            if (mSocketListener != null) {
                // The library's exception is passed on as a java.lang.Error carrying only its
                // message.
                mSocketListener.onError(new Error(cause.getMessage()));
            }
        }
    };

    public ClientSocket(Context context, String connectURL) {
        mContext = context;
        mConnectURL = connectURL;

        mThread = new HandlerThread("server-socket");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void setURL(String connectURL) {
        mConnectURL = connectURL;
    }

    public void setSocketListener(ISocketListener listener) {
        mSocketListener = listener;
    }

    /**
     * Returns false without sending unless connected, and also when building or sending the JSON
     * throws. With null content, JSONObject.put removes the key, so a heartbeat goes out as
     * {"action":"heartbeat"}.
     */
    public boolean sendMessage(String action, Object content) {
        if (mStatus != SocketStatus.CONNECT_SUCCESS) {
            return false;
        }

        try {
            // {"action":"xxx", "content":{}}
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("content", content);

            // Heartbeats go out every two seconds, so they are kept out of the log.
            if (!action.equals("heartbeat")) {
                Log.d(TAG, "sendMessage=" + action + " msg=" + json.toString() + " status=" + mStatus);
            }

            mSocket.sendText(json.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only a connected socket is left alone. Any other state, CONNECTING included, drops the old
     * socket and starts a new one.
     */
    public void connect() {
        if (mStatus == SocketStatus.CONNECT_SUCCESS) {
            return;
        }

        Log.d(TAG, "start connect");
        try {
            // Closes any previous socket, stops its heartbeat and sets CONNECT_IDLE, just before
            // the status becomes CONNECTING.
            disconnect();

            WebSocketFactory factory = new WebSocketFactory();
            mStatus = SocketStatus.CONNECTING;
            // connectAsynchronously returns at once, and the outcome arrives later through
            // mListener. Exceptions thrown while creating the socket go to the catch, which
            // schedules a retry.
            mSocket = factory.createSocket(mConnectURL, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(mListener)
                    .connectAsynchronously();
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = SocketStatus.CONNECT_FAIL;
            reconnect();
        }
    }

    public void disconnect() {
        Log.d(TAG, "start disconnect");
        try {
            if (null != mSocket) {
                // AWAY is the WebSocket close code 1001, for an endpoint going away.
                mSocket.disconnect(WebSocketCloseCode.AWAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status reset and heartbeat stop happen even when closing throws.
        mStatus = SocketStatus.CONNECT_IDLE;
        stopHeartbeat();
    }

    /**
     * Example: the first call waits 1000 ms, the second 3000 and the third 5000. A fourth call
     * finds mTryCount at 3 and reports the timeout error instead of retrying.
     */
    public void reconnect() {
        if (mTryCount >= TRY_RECONNECT_DELAYS.length) {
            onError(new Error(mContext.getResources().getString(R.string.socket_error_timeout)));
            return;
        }
        final int delay = TRY_RECONNECT_DELAYS[mTryCount++];
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the server-socket HandlerThread, not the caller's thread.
                connect();
            }
        }, delay);
    }

    /**
     * Trace with no replies: connect sets the count to 1, and it reaches 2 after two seconds and 3
     * after four. At six seconds the count is 3, so it resets to 0, the error is reported and no
     * further beat is posted. Each reply in between lowers the count and puts off the error.
     */
    private synchronized void startHeartbeat() {
        if (mHeartbeatCount >= 3) {
            mHeartbeatCount = 0;
            onError(new Error(mContext.getResources().getString(R.string.socket_error_unknow)));
            return;
        }
        mHeartbeatCount++;
        // The count rises even when sendMessage returns false because the socket is not connected.
        sendMessage("heartbeat", null);
        mHandler.postDelayed(mHeartbeat, 2000);
    }

    private void stopHeartbeat() {
        mHandler.removeCallbacks(mHeartbeat);
    }

    /**
     * The listener is told first, then the status becomes CONNECT_FAIL and the heartbeat stops.
     * The socket itself is not closed here.
     */
    private void onError(Error error) {
        if (mSocketListener != null) {
            mSocketListener.onError(error);
        }
        mStatus = SocketStatus.CONNECT_FAIL;
        stopHeartbeat();
    }
}
