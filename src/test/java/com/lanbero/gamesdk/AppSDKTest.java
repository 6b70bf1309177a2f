/*
 * Robolectric tests of AppSDK and GameSDK working together. Each test initialises the SDK from a
 * JSON config with external storage mounted and binds a freshly built activity. It then checks
 * replies that arrive either through CompletionHandlers or as JSON commands captured from
 * GameSDKHandler. The tests cover config parsing, dispatch and error codes, the rule against two
 * pending calls for one action, device records, the loading indicator with the back press, and
 * what unbinding the activity stops.
 */
package com.lanbero.gamesdk;

import static com.lanbero.gamesdk.SdkTestSupport.captureReplies;
import static com.lanbero.gamesdk.SdkTestSupport.findOnDecor;
import static com.lanbero.gamesdk.SdkTestSupport.idleFor;
import static com.lanbero.gamesdk.SdkTestSupport.initialize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ProgressBar;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.gamesdk.common.interf.BackPressedSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSDKTest {
    /**
     * requestTimeout and env 1 map to RequestTimeout and App_Env_Type_Test, adAppId lands in
     * GoogleAppID, and prRVAdIds in PreloadRVSlotIDs.
     */
    private static final String CONFIG = "{\"appConfig\": {\"gameId\": \"g-7\", \"gameVersion\": \"3.0\","
            + " \"requestTimeout\": 5000, \"env\": 1, \"key\": \"k\", \"channel\": \"test\"},"
            + " \"wechatConfig\": {\"wechatAppId\": \"wx-app\"},"
            + " \"adConfig\": {\"adType\": 6, \"adAppId\": \"g-ads\", \"prRVAdIds\": [\"rv-a\", \"rv-b\"]}}";

    private Activity mActivity;

    @Before
    public void setUp() {
        // Mounted storage lets the SD card copy of the device record be written, which the
        // device-record test relies on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        initialize(CONFIG);
        // setup() drives the activity through create, start and resume, so it has a window and
        // decor view for findOnDecor.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSDK.bindActivity(mActivity);
    }

    @After
    public void tearDown() {
        // Unbinding after each test keeps the process-wide SDK from holding this activity into the
        // next test.
        AppSDK.unbindActivity();
    }

    @Test
    public void initializeFromJsonFillsTheConfigAndRunsGameInit() {
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        assertEquals("g-7", config.GameID);
        assertEquals("3.0", config.GameVersion);
        assertEquals(5000, config.RequestTimeout);
        assertEquals(GameSDKConfig.App_Env_Type_Test, config.env);
        assertEquals("k", config.key);
        assertEquals("test", config.channel);
        assertEquals("wx-app", config.WeChatAppID);
        assertEquals("g-ads", config.GoogleAppID);
        assertEquals(Arrays.asList("rv-a", "rv-b"), config.PreloadRVSlotIDs);
        // CONFIG has no key for VideoAdMaxWaitTime, so 10000 is the value left when it is absent.
        assertEquals(10000, config.VideoAdMaxWaitTime);

        // game-init looks the device record up again on every initialize.
        AppSDK.clearUserData();
        initialize(CONFIG);
        // The first initialize after clearUserData reports no record and the next one does, so a
        // run in between leaves one behind.
        assertFalse(AppSDK.isHaveRecord());
        initialize(CONFIG);
        assertTrue(AppSDK.isHaveRecord());
    }

    @Test
    public void jsonCommandsAreAnsweredThroughTheHandler() {
        List<Command> replies = captureReplies();
        // Raw JSON goes through the same dispatch as typed calls; the extra's gameId replaces
        // CONFIG's g-7, as the last assertion shows.
        GameSDK.getInstance().onMessage("{\"action\": \"game-init\", \"extra\": {\"gameId\": \"g-json\"}}");
        assertEquals(1, replies.size());
        assertEquals("game-init", replies.get(0).action);
        assertEquals(0, replies.get(0).meta.errCode);
        assertNotNull(replies.get(0).extra.get("deviceID"));
        assertEquals("android", ((Map) replies.get(0).extra.get("deviceInfo")).get("platform"));
        assertEquals("g-json", GameSDK.getInstance().gameConfig().GameID);

        GameSDK.getInstance().onMessage("{\"action\": \"no-such-action\"}");
        // An unknown action still gets a reply under its own name, with code -20002.
        assertEquals("no-such-action", replies.get(1).action);
        assertEquals(-20002, replies.get(1).meta.errCode);

        // Malformed JSON is dropped without a reply; set_deviceid without extra is a -20001.
        GameSDK.getInstance().onMessage("{not json");
        GameSDK.getInstance().onMessage("{\"action\": \"set_deviceid\"}");
        // Three, not four: the malformed message added nothing.
        assertEquals(3, replies.size());
        assertEquals(-20001, replies.get(2).meta.errCode);
    }

    @Test
    public void aSecondPendingCallForTheSameActionGets1001() {
        SdkTestSupport.Reply<Object> first = new SdkTestSupport.Reply<>();
        SdkTestSupport.Reply<Object> second = new SdkTestSupport.Reply<>();
        AppSDK.showInteractionAd("inter-1", null, first);
        // This second call for the same action arrives while the first is pending, so it is
        // answered at once with 1001 and the first stays open.
        AppSDK.showInteractionAd("inter-2", null, second);
        assertEquals(0, first.calls);
        assertEquals(1001, second.meta.errCode);

        // Moving the main looper on by 5000 ms lets the first call finish with success, and calls
        // staying at 1 shows it is answered only once.
        idleFor(5000);
        assertEquals(1, first.calls);
        assertEquals(0, first.meta.errCode);
    }

    @Test
    public void deviceRecordsFollowSetCheckWriteAndClear() {
        List<Command> replies = captureReplies();
        AppSDK.clearUserData();
        // With replies captured, index 0 is this game-init and index 1 the check; each later index
        // counts the commands sent since.
        GameSDK.getInstance().onMessage("game-init", null);
        GameSDK.getInstance().onMessage("check_device_records", null);
        assertEquals(false, replies.get(1).extra.get("existed"));
        assertFalse(AppSDK.isHaveRecord());

        // Without the storage permission the SD card copy, written by game-init, decides.
        AppSDK.tryWriteSdcard();
        assertTrue(AppSDK.isHaveRecord());

        GameSDK.getInstance().onMessage("set_deviceid", Collections.singletonMap("deviceID", "dev-42"));
        assertEquals(0, replies.get(2).meta.errCode);
        GameSDK.getInstance().onMessage("game-init", null);
        // Reply 3 is the game-init after set_deviceid, and it reports the ID that was set.
        assertEquals("dev-42", replies.get(3).extra.get("deviceID"));

        GameSDK.getInstance().storageHelper.setStorage(Consts.STORAGE_KEY_USERINFO,
                Collections.singletonMap("userId", 7));
        // clearUserData drops the stored user info and the set ID, so the next game-init, reply 4,
        // reports some ID other than dev-42.
        AppSDK.clearUserData();
        assertNull(GameSDK.getInstance().storageHelper.getStorage(Consts.STORAGE_KEY_USERINFO));
        GameSDK.getInstance().onMessage("game-init", null);
        assertFalse("dev-42".equals(replies.get(4).extra.get("deviceID")));
    }

    @Test
    public void loadingShowsOverTheBoundActivityAndHoldsTheBackPress() {
        final Boolean[] answer = new Boolean[1];
        BackPressedSink sink = new BackPressedSink() {
            @Override
            public void onCompleted(boolean consume) {
                answer[0] = consume;
            }
        };

        AppSDK.showLoading();
        // runOnUiThread runs at once on Robolectric's main thread, so the indicator is already on
        // the decor view.
        assertNotNull(findOnDecor(mActivity, ProgressBar.class));
        AppSDK.onBackPressed(sink);
        // false: the visible indicator holds the press.
        assertEquals(false, answer[0]);

        AppSDK.hideLoading();
        assertNull(findOnDecor(mActivity, ProgressBar.class));
        AppSDK.onBackPressed(sink);
        // true once hidden: the press goes on to the host.
        assertEquals(true, answer[0]);
    }

    @Test
    public void unbindingTheActivityStopsAdsAndLoading() {
        AppSDK.unbindActivity();
        SdkTestSupport.Reply<Map> reply = new SdkTestSupport.Reply<>();
        AppSDK.showRewardVideoAd("rv-a", reply);
        // With no activity bound, the ad call fails at once with -20001 and a message naming
        // bindActivity.
        assertEquals(-20001, reply.meta.errCode);
        assertTrue(reply.meta.errMsg.contains("bindActivity first"));
        // Nothing was drawn on the former activity either.
        assertNull(findOnDecor(mActivity, ProgressBar.class));
    }
}
