/*
 * Drives the AppLovin ad plugin through the AppSDK facade on a fully started MainActivity. setUp
 * starts the activity and then calls AppSDK.initAd with an AppLovin config, so every test runs
 * with that ad type. tearDown unbinds the activity, so the next test binds its own. Each test
 * passes a Reply to a show call, advances the clock with idleFor, and reads the reply's call count
 * and meta fields to check when and how the plugin answered.
 */
package com.lanbero.gamesdk.plugin.applovin;

import static com.lanbero.gamesdk.SdkTestSupport.findOnDecor;
import static com.lanbero.gamesdk.SdkTestSupport.idleFor;
import static com.lanbero.gamesdk.SdkTestSupport.style;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.SdkTestSupport.Reply;
import com.lanbero.gamesdk.common.AppSDKAdConfig;
import com.selbeza.qmcs.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The AppLovin plugin from the started app, switched to AppLovin ads (adType 7 with an app id).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplovinPluginTest {
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSDKAdConfig adConfig = new AppSDKAdConfig();
        adConfig.adType = AppSDKAdConfig.AdType_APPLOVIN;
        adConfig.adAppId = "max-app";
        AppSDK.initAd(adConfig);
    }

    @After
    public void tearDown() {
        AppSDK.unbindActivity();
    }

    @Test
    public void rewardedVideoRepliesAfterTheRewardAndFailsForAnEmptySlot() {
        Reply<Map> reply = new Reply<>();
        AppSDK.showRewardVideoAd("max-rv", reply);
        // After 1 s the rewarded show has not answered yet. The reply comes only within the next 5
        // s of clock, with errCode 0.
        idleFor(1000);
        assertEquals(0, reply.calls);
        idleFor(5000);
        assertEquals(0, reply.meta.errCode);

        Reply<Map> failed = new Reply<>();
        // An empty slot id makes the load fail. The reply carries -20001 and a message that starts
        // with the failed-load callback name.
        AppSDK.showRewardVideoAd("", failed);
        idleFor(1000);
        assertEquals(-20001, failed.meta.errCode);
        assertTrue(failed.meta.errMsg.startsWith("onRewardedVideoAdFailedToLoad"));
    }

    @Test
    public void bannerIsPlacedOnTheDecorViewAndRemoved() {
        Reply<Object> shown = new Reply<>();
        AppSDK.showBannerAd("max-banner", style(10, 300, 320, 30), shown);
        idleFor(1000);
        assertEquals(0, shown.meta.errCode);
        MaxAdView banner = findOnDecor(mActivity, MaxAdView.class);
        assertNotNull(banner);
        // A banner shorter than 6.4:1 grows to it and keeps its bottom edge: top 300 + 30 - 50.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(280, lp.topMargin);
        // The height of 50 is the kept width divided by the ratio: 320 / 6.4 = 50.
        assertEquals(50, lp.height);

        // A second show replaces the first banner, so one hide clears the decor view.
        AppSDK.showBannerAd("max-banner-2", style(10, 300, 320, 30), new Reply<>());
        idleFor(1000);
        Reply<Object> hidden = new Reply<>();
        // hideBannerAd answers without any idle, so the reply is read at once.
        AppSDK.hideBannerAd(hidden);
        assertEquals(0, hidden.meta.errCode);
        assertNull(findOnDecor(mActivity, MaxAdView.class));
    }

    @Test
    public void interstitialRepliesSuccessWhenShown() {
        Reply<Object> reply = new Reply<>();
        // The second argument may be null. Success arrives within 1 s of clock.
        AppSDK.showInteractionAd("max-inter", null, reply);
        idleFor(1000);
        assertEquals(0, reply.meta.errCode);
    }
}
