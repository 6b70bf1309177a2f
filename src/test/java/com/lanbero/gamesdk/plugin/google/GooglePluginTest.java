/*
 * Exercises the Google plugin's rewarded video, banner, interstitial and sign-in on a started
 * MainActivity whose own config already selects Google ads, so most tests make no initAd call.
 * Some tests read answers from a Reply passed to AppSDK. Others send JSON to GameSDK.onMessage and
 * read the list from captureReplies, which fills with the reply Commands. The tests that call
 * initAd replace the ad config only for their own run, and tearDown unbinds the activity after
 * each test.
 */
package com.lanbero.gamesdk.plugin.google;

import static com.lanbero.gamesdk.SdkTestSupport.captureReplies;
import static com.lanbero.gamesdk.SdkTestSupport.findOnDecor;
import static com.lanbero.gamesdk.SdkTestSupport.idleFor;
import static com.lanbero.gamesdk.SdkTestSupport.style;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.SdkTestSupport.Reply;
import com.lanbero.gamesdk.common.AppSDKAdConfig;
import com.lanbero.gamesdk.common.Command;
import com.selbeza.qmcs.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The Google plugin from the started app, whose shipped config selects Google ads (adType 6).
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePluginTest {
    /**
     * Kept past setUp so the pause test can pause and resume the activity.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        AppSDK.unbindActivity();
    }

    @Test
    public void rewardedVideoRepliesOnceAfterTheReward() {
        List<Command> replies = captureReplies();
        // The action names the plugin command, and the slot id travels in extra.
        GameSDK.getInstance().onMessage("{\"action\": \"google-rewardedvideo\", \"extra\": {\"slotId\": \"rv-1\"}}");
        idleFor(1000);
        assertEquals(0, replies.size());
        // The video is rewarded and then closed: only the reward answers the show.
        idleFor(20000);
        // Exactly one reply after 21 s of clock shows that the close following the reward sends no
        // second answer.
        assertEquals(1, replies.size());
        assertEquals(0, replies.get(0).meta.errCode);
    }

    @Test
    public void failedPreloadDoesNotAnswerARunningShow() {
        AppSDKAdConfig adConfig = new AppSDKAdConfig();
        adConfig.adType = AppSDKAdConfig.AdType_GOOGLE;
        adConfig.adAppId = "qmcs-google-ads";
        // A single empty slot id makes the preload fail while rv-1 is being shown. The show must
        // still end with errCode 0, not with the preload's failure.
        adConfig.preloadRewardVideoSlotIDs = new ArrayList<>(Arrays.asList(""));
        AppSDK.initAd(adConfig);

        Reply<Map> reply = new Reply<>();
        AppSDK.showRewardVideoAd("rv-1", reply);
        idleFor(20000);
        assertEquals(0, reply.meta.errCode);
    }

    @Test
    public void rewardedVideoFailsForAnEmptySlot() {
        Reply<Map> reply = new Reply<>();
        AppSDK.showRewardVideoAd("", reply);
        idleFor(1000);
        assertEquals(-20001, reply.meta.errCode);
        assertTrue(reply.meta.errMsg.startsWith("onRewardedVideoAdFailedToLoad"));
    }

    @Test
    public void preloadedSlotPlaysFromCacheWhileAFreshLoadTimesOut() {
        AppSDKAdConfig adConfig = new AppSDKAdConfig();
        adConfig.adType = AppSDKAdConfig.AdType_GOOGLE;
        adConfig.adAppId = "qmcs-google-ads";
        // A 100 ms wait limit. The preloaded slot plays anyway, while rv-fresh has to load within
        // 100 ms and so ends with errMsg "timeout".
        adConfig.videoAdMaxWaitTime = 100;
        adConfig.preloadRewardVideoSlotIDs = new ArrayList<>(Arrays.asList("rv-cached"));
        AppSDK.initAd(adConfig);
        // 6 s of clock lets the preload of rv-cached finish before the show asks for it.
        idleFor(6000);

        Reply<Map> cached = new Reply<>();
        AppSDK.showRewardVideoAd("rv-cached", cached);
        idleFor(20000);
        assertEquals(0, cached.meta.errCode);

        Reply<Map> fresh = new Reply<>();
        AppSDK.showRewardVideoAd("rv-fresh", fresh);
        idleFor(20000);
        assertEquals(-20001, fresh.meta.errCode);
        assertEquals("timeout", fresh.meta.errMsg);
    }

    @Test
    public void pausingTheAppHoldsThePlayingVideo() {
        Reply<Map> reply = new Reply<>();
        AppSDK.showRewardVideoAd("rv-1", reply);
        idleFor(1000);
        // While paused, 60 s of clock passes with no reply at all, so playback is held rather than
        // timed out.
        mController.pause();
        idleFor(60000);
        assertEquals(0, reply.calls);

        mController.resume();
        // After resume the rest of the video plays and the reward answers with 0.
        idleFor(20000);
        assertEquals(0, reply.meta.errCode);
    }

    @Test
    public void bannerIsPlacedOnTheDecorViewAndRemoved() {
        Reply<Object> shown = new Reply<>();
        AppSDK.showBannerAd("banner-1", style(10, 20, 320, 100), shown);
        idleFor(1000);
        assertEquals(0, shown.meta.errCode);
        AdView banner = findOnDecor(mActivity, AdView.class);
        assertNotNull(banner);
        // A banner taller than 640:100 shrinks to it and keeps its bottom edge: top 20 + 100 - 50.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(70, lp.topMargin);
        assertEquals(320, lp.width);
        // The height of 50 is 320 × 100 / 640 at the kept width of 320.
        assertEquals(50, lp.height);

        // A second show replaces the first banner, so one hide clears the decor view.
        AppSDK.showBannerAd("banner-2", style(10, 20, 320, 100), new Reply<>());
        idleFor(1000);
        Reply<Object> hidden = new Reply<>();
        AppSDK.hideBannerAd(hidden);
        assertEquals(0, hidden.meta.errCode);
        assertNull(findOnDecor(mActivity, AdView.class));
    }

    @Test
    public void interstitialRepliesSuccessWhenShown() {
        Reply<Object> reply = new Reply<>();
        AppSDK.showInteractionAd("inter-1", null, reply);
        // The interstitial is given 5 s of clock before its reply is read.
        idleFor(5000);
        assertEquals(0, reply.meta.errCode);
    }

    @Test
    public void signInResultRepliesWithTheIdToken() {
        List<Command> replies = captureReplies();
        GameSDK.getInstance().onMessage(
                "{\"action\": \"google-login\", \"extra\": {\"googleSignInID\": \"client-1\"}}");
        // The login starts a sign-in activity for result. Its intent carries the sign-in action
        // and the client id taken from googleSignInID.
        Intent signIn = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        assertEquals("client-1", signIn.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID));

        // Feeding back RESULT_OK with an id token completes the login at once. The first captured
        // Command is the google-login reply, with the token under idToken.
        shadowOf(mActivity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-1"));
        assertEquals("google-login", replies.get(0).action);
        assertEquals("token-1", replies.get(0).extra.get("idToken"));
    }

    @Test
    public void signInWithoutABoundActivityRepliesWithAnError() {
        // With the activity unbound there is nothing to start sign-in from. The reply is an
        // immediate -20001, with no activity result needed.
        AppSDK.unbindActivity();
        List<Command> replies = captureReplies();
        GameSDK.getInstance().onMessage(
                "{\"action\": \"google-login\", \"extra\": {\"googleSignInID\": \"client-1\"}}");
        assertEquals(-20001, replies.get(0).meta.errCode);
    }

    @Test
    public void signInWithoutAnAccountEndsGoogleLoginWithTheStatusCode() {
        Reply<Object> reply = new Reply<>();
        AppSDK.googleLogin("client-1", reply);
        Intent signIn = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data ends the login with -20001, and errMsg ends with the
        // numeric value of GoogleSignIn.SIGN_IN_FAILED.
        shadowOf(mActivity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(-20001, reply.meta.errCode);
        assertTrue(reply.meta.errMsg.endsWith(String.valueOf(GoogleSignIn.SIGN_IN_FAILED)));
    }
}
