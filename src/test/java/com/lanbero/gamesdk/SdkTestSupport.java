package com.lanbero.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanbero.gamesdk.common.Command;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared by the SDK tests. GameSDK and AppSDK's pending handlers live for the whole run, so each test
 * initialises AppSDK again (which also registers AppSDK's own GameSDKHandler) and lets every call
 * it makes finish.
 */
public class SdkTestSupport {

    /**
     * A CompletionHandler that keeps what it is handed.
     */
    public static class Reply<T> implements CompletionHandler<T> {
        public int calls;
        public T extra;
        public Command.CommandMeta meta;

        @Override
        public void completed(T extra, Command.CommandMeta meta) {
            calls++;
            this.extra = extra;
            this.meta = meta;
        }
    }

    public static void initialize(String json) {
        AppSDK.initialize(RuntimeEnvironment.getApplication(), json);
    }

    /**
     * Replaces AppSDK's handler with one that records every reply; initialize() puts AppSDK's back.
     */
    public static List<Command> captureReplies() {
        final List<Command> replies = new ArrayList<>();
        GameSDK.getInstance().registerHandler(new GameSDKHandler() {
            @Override
            public void sendMsg(String msg) {
                try {
                    replies.add(new ObjectMapper().readValue(msg, Command.class));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
        return replies;
    }

    /**
     * Runs the main looper while the clock moves on by millis.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A banner style, in dp, as AppSDK.showBannerAd takes it.
     */
    public static Map<String, Number> style(int left, int top, int width, int height) {
        Map<String, Number> style = new HashMap<>();
        style.put("left", left);
        style.put("top", top);
        style.put("width", width);
        style.put("height", height);
        return style;
    }

    /**
     * The first child of the decor view of the given type, or null.
     */
    public static <V extends View> V findOnDecor(android.app.Activity activity, Class<V> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }
}
