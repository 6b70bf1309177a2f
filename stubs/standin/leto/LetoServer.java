package standin.leto;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Leto test server (a game's test server is not rebuilt), on 127.0.0.1. Every
 * message is {"action": ..., "content": {...}}, and every answer carries content.meta {code, msg}:
 * a heartbeat is answered with code 0; a prepare gets code 0 and a test id that this server
 * assigns, or, when its game block has no gameID, code CODE_NO_GAME_ID; the FPS samples of push
 * messages are kept.
 */
public class LetoServer extends WebSocketServer {
    public static final String PATH = "/leto/ws/game";
    public static final int CODE_NO_GAME_ID = 40001;

    private final CountDownLatch mStarted = new CountDownLatch(1);
    private final AtomicInteger mNextTestID = new AtomicInteger(1);
    private final AtomicInteger mHeartbeats = new AtomicInteger();
    private final List<JSONObject> mPrepares = new CopyOnWriteArrayList<>();
    private final List<Long> mFpsSamples = new CopyOnWriteArrayList<>();

    private LetoServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /**
     * Starts a server on the port (0 picks a free one) and returns once it listens.
     */
    public static LetoServer start(int port) throws InterruptedException {
        LetoServer server = new LetoServer(port);
        server.start();
        if (!server.mStarted.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Leto server did not start");
        }
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + PATH;
    }

    public int heartbeats() {
        return mHeartbeats.get();
    }

    /**
     * The content of every prepare received, in order.
     */
    public List<JSONObject> prepares() {
        return mPrepares;
    }

    public List<Long> fpsSamples() {
        return mFpsSamples;
    }

    /**
     * Closes every client's connection from the server side.
     */
    public void closeClients() {
        for (WebSocket conn : getConnections()) {
            conn.close();
        }
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject msg = new JSONObject(message);
            String action = msg.getString("action");
            JSONObject content = msg.optJSONObject("content");
            switch (action) {
                case "heartbeat":
                    mHeartbeats.incrementAndGet();
                    reply(conn, action, 0, "ok", new JSONObject());
                    break;
                case "prepare":
                    onPrepare(conn, content == null ? new JSONObject() : content);
                    break;
                case "push":
                    JSONArray data = content.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        mFpsSamples.add(data.getJSONObject(i).getLong("fps"));
                    }
                    break;
                default:
                    reply(conn, action, 404, "unknown action", new JSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPrepare(WebSocket conn, JSONObject content) throws JSONException {
        mPrepares.add(content);
        JSONObject game = content.optJSONObject("game");
        String gameID = game == null ? "" : game.optString("gameID");
        if (gameID.isEmpty()) {
            reply(conn, "prepare", CODE_NO_GAME_ID, "no gameID in prepare", new JSONObject());
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("testID", gameID + "-" + mNextTestID.getAndIncrement());
        reply(conn, "prepare", 0, "ok", answer);
    }

    private void reply(WebSocket conn, String action, int code, String msg, JSONObject content)
            throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("code", code);
        meta.put("msg", msg);
        content.put("meta", meta);
        JSONObject answer = new JSONObject();
        answer.put("action", action);
        answer.put("content", content);
        conn.send(answer.toString());
    }
}
