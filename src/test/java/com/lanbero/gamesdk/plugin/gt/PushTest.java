/*
 * Checks push through AppSDK after the app has started and initPush has returned true. The tests
 * cover three things: pass-through messages reaching a registered IObserver, results of tag
 * setting, and the true or false answers of alias binding. Messages are injected with
 * PushService.sendPassThrough and reach the observer only after a short idleFor.
 */
package com.lanbero.gamesdk.plugin.gt;

import static com.lanbero.gamesdk.SdkTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbero.gamesdk.AppSDK;
import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Consts;
import com.lanbero.gamesdk.common.ICallback;
import com.lanbero.gamesdk.common.IObserver;
import com.selbeza.qmcs.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.push.PushService;

/**
 * Push from the started app, against the stand-in push service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Collects each Command handed to mTagCallback in call order, so each setPushTags call is
     * matched to its result by index.
     */
    private final List<Command> mTagResults = new ArrayList<>();
    private final ICallback mTagCallback = new ICallback() {
        @Override
        public void onCompleted(Object result, Command command) {
            mTagResults.add(command);
        }
    };

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppSDK.initPush());
    }

    @Test
    public void passThroughMessagesReachTheRegisteredObserverUntilUnregistered() {
        final List<String> received = new ArrayList<>();
        assertTrue(AppSDK.registerGtPenetratePush(new IObserver() {
            @Override
            public void onMessage(String message) {
                received.add(message);
            }
        }));
        PushService.sendPassThrough("hello");
        idleFor(10);
        assertEquals(1, received.size());
        assertEquals("hello", received.get(0));

        assertTrue(AppSDK.unregisterPenetratePush());
        // After unregistering, a new message no longer reaches the observer, so the count stays at
        // 1.
        PushService.sendPassThrough("again");
        idleFor(10);
        assertEquals(1, received.size());
    }

    @Test
    public void pushTagsReportSuccessOrTheRejectingRule() {
        AppSDK.setPushTags(new String[]{"vip", "level-10"}, mTagCallback);
        AppSDK.setPushTags(new String[0], mTagCallback);
        AppSDK.setPushTags(new String[]{"vip", ""}, mTagCallback);
        // The results are read right after the calls, so setPushTags answers synchronously. Index
        // 0 is the valid tags, index 1 the empty array, and index 2 the array that holds an empty
        // tag.
        assertEquals(0, mTagResults.get(0).meta.errCode);
        assertEquals(Consts.META_CODE_GT_SET_TAG_FAL2, mTagResults.get(1).meta.errCode);
        assertEquals(Consts.META_CODE_GT_SET_TAG_FAL3, mTagResults.get(2).meta.errCode);
    }

    @Test
    public void aliasBindAndUnbindReturnTheClientsAnswers() {
        // An empty alias is refused. Unbinding succeeds only for the alias currently bound, and
        // only once.
        assertFalse(AppSDK.bindPushAlias(""));
        assertTrue(AppSDK.bindPushAlias("player-1"));
        assertFalse(AppSDK.unbindPushAlias("player-2"));
        assertTrue(AppSDK.unbindPushAlias("player-1"));
        assertFalse(AppSDK.unbindPushAlias("player-1"));
    }
}
