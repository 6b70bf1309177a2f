/*
 * Checks the app as opened through its launcher intent. The tests cover GameSDK's config, which ad
 * plugins are loaded, push, and a banner shown with no initAd of their own. They also check that
 * back presses pass through the SDK's loading state and that the Leto string resources resolve.
 * launch builds MainActivity from the package's launch intent, so each test fails early if no
 * launch intent is found.
 */
package com.selbeza.qmcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;

import com.google.android.gms.ads.AdView;
import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.GameSDK;
import com.lanbero.gamesdk.SdkTestSupport;
import com.lanbero.gamesdk.common.GameSDKConfig;
import com.lanbero.support.leto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.class.getPackage().getName());
        assertNotNull(launch);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherInitialisesTheSdkFromItsConfigAndBindsItself() {
        MainActivity activity = launch();
        GameSDKConfig config = GameSDK.getInstance().gameConfig();
        assertEquals("qmcs", config.GameID);
        // Version and channel are compared with the build's own values rather than with fixed
        // text.
        assertEquals(BuildConfig.Game_Version, config.GameVersion);
        assertEquals(BuildConfig.Channel, config.channel);
        assertEquals("qmcs-google-ads", config.GoogleAppID);

        // Google (3) and AppLovin (4) are loaded, the WeChat and GDT ad plugins (0, 1) are not.
        assertEquals(3, GameSDK.getInstance().currentAdType(new int[]{1, 3, 4}));
        // Order decides: with 4 listed before 3, 4 is returned.
        assertEquals(4, GameSDK.getInstance().currentAdType(new int[]{4, 3}));
        // When no listed type is loaded the answer is 0.
        assertEquals(0, GameSDK.getInstance().currentAdType(new int[]{1, 2}));
        assertTrue(AppSDK.initPush());

        SdkTestSupport.Reply<Object> shown = new SdkTestSupport.Reply<>();
        // No initAd runs in this test, so the launch alone has set up Google ads for this banner.
        AppSDK.showBannerAd("banner-1", SdkTestSupport.style(0, 0, 320, 50), shown);
        SdkTestSupport.idleFor(1000);
        assertEquals(0, shown.meta.errCode);
        assertNotNull(SdkTestSupport.findOnDecor(activity, AdView.class));
        AppSDK.hideBannerAd(new SdkTestSupport.Reply<>());
    }

    @Test
    public void backPressGoesThroughTheSdk() {
        MainActivity activity = launch();
        // While loading is shown, back is consumed and the activity keeps running. After
        // hideLoading, back finishes it.
        AppSDK.showLoading();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        AppSDK.hideLoading();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void letoStringsResolveByTheirCommittedIds() {
        Resources res = launch().getResources();
        assertEquals("qmcs", res.getString(com.lanbero.gamesdk.R.string.app_name));
        // The format arguments place the code and the message into the resource text.
        assertEquals("错误码：40001，错误信息：no game",
                res.getString(R.string.alert_get_id_failed_content, 40001, "no game"));
        assertEquals("测试ID：g1-1", res.getString(R.string.alert_get_id_succeed, "g1-1"));
        // Strings without format arguments only need to resolve to non-empty text.
        int[] plain = {R.string.alert_btn_confirm, R.string.alert_btn_reconnect, R.string.alert_get_id_failed,
                R.string.alert_get_id_succeed_content, R.string.alert_title, R.string.fps_not_support,
                R.string.fps_start_monitor, R.string.socket_connect_succeed, R.string.socket_disconnect,
                R.string.socket_error_timeout, R.string.socket_error_unknow};
        for (int id : plain) {
            assertFalse(res.getString(id).isEmpty());
        }
    }
}
