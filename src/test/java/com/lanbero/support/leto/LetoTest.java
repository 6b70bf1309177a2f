/*
 * Runs the Leto performance-testing support against a local LetoServer. prepare connects to it and
 * waits for the connect toast. Tests then feed gestures through LetoSDK.dispatchTouchEvent and
 * check toasts, alert dialogs and what the server recorded. Socket traffic happens in real time,
 * so awaitUi alternates advancing the main looper with real sleeps until a condition holds. setUp
 * hands the server url over through the leto.server.url system property before the activity is
 * built. tearDown undoes this and clears LetoSDK's static instance.
 */
package com.lanbero.support.leto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanbero.gamesdk.SdkTestSupport.findOnDecor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selbeza.qmcs.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.leto.LetoServer;

/**
 * Leto from the started app against the stand-in server on this machine. The package is
 * instrumented so that FpsMonitor's System.nanoTime() runs on Robolectric's clock, as
 * Choreographer's frame times do; Choreographer is paused so that frames come only as the clock
 * moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanbero.support.leto")
public class LetoTest {
    private LetoServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // A paused Choreographer delivers a frame only when the clock moves, one every 16 ms of
        // it, so frame timing follows idleFor.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        mServer = LetoServer.start(0);
        // Set before the activity is built and cleared again in tearDown.
        System.setProperty("leto.server.url", mServer.url());
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * LetoSDK keeps its first instance for the process: silence and drop it, so each test prepares
     * its own.
     */
    @After
    public void tearDown() throws Exception {
        Field instance = LetoSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        LetoSDK sdk = (LetoSDK) instance.get(null);
        if (sdk != null) {
            Field socket = LetoSDK.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            ClientSocket clientSocket = (ClientSocket) socket.get(sdk);
            // The listener is detached before disconnecting, and only then is the static instance
            // nulled.
            clientSocket.setSocketListener(null);
            clientSocket.disconnect();
            instance.set(null, null);
        }
        // The server is stopped even when no LetoSDK instance was created.
        mServer.stop();
        System.clearProperty("leto.server.url");
    }

    private void prepare(String gameID) {
        LetoConfig config = new LetoConfig();
        config.appID = "app-1";
        config.gameID = gameID;
        config.gameVersion = "2.1.5.1";
        LetoSDK.prepare(mActivity, config);
        // The connection completes later. The first toast is awaited and must be the
        // connect-succeeded text.
        awaitUi(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(mActivity.getString(R.string.socket_connect_succeed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lets the main looper run, 20 ms of clock at a time, until the condition holds (5 s at most).
     */
    private static void awaitUi(BooleanSupplier condition) {
        // Each round advances both the looper clock and wall time by 20 ms, since server replies
        // come in real time. The final assert fails the test if the condition still does not hold
        // after 250 rounds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Traces a closed circle of radius 100 around (200, 200). A down at angle 0 is followed by 40
     * moves in 9° steps, the last of which is back at angle 0, and then an up at the start point.
     * Each event is 1 ms after the one before.
     */
    private static void drawCircle() {
        long t = SystemClock.uptimeMillis();
        float cx = 200;
        float cy = 200;
        float r = 100;
        LetoSDK.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
        for (int i = 1; i <= 40; i++) {
            double a = 2 * Math.PI * i / 40;
            LetoSDK.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)), 0));
        }
        LetoSDK.dispatchTouchEvent(MotionEvent.obtain(t, t + 41, MotionEvent.ACTION_UP, cx + r, cy, 0));
    }

    private static void threeFingerTouch() {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 50 * i;
            coords[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        // The pointer index is OR'd in above ACTION_POINTER_INDEX_SHIFT. Index 2 marks the third
        // finger, at x 200, lifting while all three pointers are still reported.
        int action = MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The event has 3 pointers, precision 1 on both axes, and zero for meta state, button
        // state, edge flags, device, source and flags.
        LetoSDK.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 3, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void prepareConnectsToTheServer() {
        prepare("g1");
        assertEquals(Consts.VERSION, LetoSDK.version());
    }

    @Test
    public void circleStartsMonitoringAndShowsTheAssignedTestId() throws Exception {
        prepare("g1");
        drawCircle();
        // The monitoring toast appears as soon as the gesture is dispatched. The alert has to wait
        // for the server's answer.
        assertEquals(mActivity.getString(R.string.fps_start_monitor), ShadowToast.getTextOfLatestToast());
        awaitUi(() -> latestAlert() != null);

        // The first prepare request the server received names the game and reports the platform as
        // android.
        JSONObject prepare = mServer.prepares().get(0);
        assertEquals("g1", prepare.getJSONObject("game").getString("gameID"));
        assertEquals("android", prepare.getJSONObject("device").getString("platform"));
        assertEquals(mActivity.getString(R.string.alert_get_id_succeed, "g1-1"),
                shadowOf(latestAlert()).getTitle().toString());

        // Once monitoring runs, at least two fps samples reach the server.
        awaitUi(() -> mServer.fpsSamples().size() >= 2);
    }

    @Test
    public void answeredHeartbeatsKeepTheLink() throws Exception {
        prepare("g1");
        // After i steps of 2 s, i + 1 heartbeats are expected, so one heartbeat is already counted
        // before the first step.
        for (int i = 1; i <= 5; i++) {
            final int sent = i + 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            awaitUi(() -> mServer.heartbeats() >= sent);
        }
        // A short real wait plus an idle gives any pending alert time to appear. None must,
        // because every heartbeat was answered.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(latestAlert());
    }

    @Test
    public void refusedPrepareShowsTheFailureAlert() {
        // A null gameID still connects, but the server refuses prepare with CODE_NO_GAME_ID. The
        // alert's content formats that code and the server's message.
        prepare(null);
        drawCircle();
        awaitUi(() -> latestAlert() != null);
        assertEquals(mActivity.getString(R.string.alert_get_id_failed), shadowOf(latestAlert()).getTitle().toString());
        assertEquals(mActivity.getString(R.string.alert_get_id_failed_content, LetoServer.CODE_NO_GAME_ID,
                "no gameID in prepare"), shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void droppedLinkShowsTheDisconnectAlertWhoseButtonReconnects() throws Exception {
        prepare("g1");
        // Closing the server side of the link raises the disconnect alert.
        mServer.closeClients();
        awaitUi(() -> latestAlert() != null);
        assertEquals(mActivity.getString(R.string.socket_disconnect), shadowOf(latestAlert()).getMessage().toString());

        // The positive button reconnects. Success shows as a second toast and exactly one live
        // server connection.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitUi(() -> ShadowToast.shownToastCount() == 2 && mServer.getConnections().size() == 1);

        // One heartbeat every 2 s: the dropped link's heartbeat ended when the new one started.
        int before = mServer.heartbeats();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Thread.sleep(300);
        }
        assertTrue(mServer.heartbeats() - before <= 2);
    }

    @Test
    public void threeFingerGestureTogglesTheFpsOverlay() {
        prepare("g1");
        // The first three-finger gesture adds an FPSView to the decor view, and the second removes
        // it.
        threeFingerTouch();
        assertNotNull(findOnDecor(mActivity, FPSView.class));
        threeFingerTouch();
        assertNull(findOnDecor(mActivity, FPSView.class));
    }

    @Test
    public void circleAfterTheOverlayStartedMonitoringAsksForATestId() {
        prepare("g1");
        threeFingerTouch();
        // Even with monitoring already started by the overlay, the circle still asks the server
        // for a test id.
        drawCircle();
        awaitUi(() -> latestAlert() != null);
        assertEquals(mActivity.getString(R.string.alert_get_id_succeed, "g1-1"),
                shadowOf(latestAlert()).getTitle().toString());
    }
}
