package standin.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the push service's client library. A push service is a server that commands other
 * machines, so it is not rebuilt: this client keeps the device's tags and alias itself and hands
 * the pass-through messages that PushService sends to the receiver given at initialize, on the main
 * looper.
 */
public class PushClient {
    /**
     * Tag request answers: 0 takes the set, any other number names the rule that rejected it.
     */
    public static final int TAG_OK = 0;
    public static final int TAG_NOT_INITIALIZED = 1;
    public static final int TAG_EMPTY_SET = 2;
    public static final int TAG_INVALID = 3;
    public static final int MAX_TAG_LENGTH = 40;

    public interface Receiver {
        void onReceivePassThrough(String payload);
    }

    private static final PushClient sInstance = new PushClient();

    private Receiver mReceiver;
    private final Set<String> mTags = new HashSet<>();
    private String mAlias;

    public static PushClient getInstance() {
        return sInstance;
    }

    public void initialize(Receiver receiver) {
        mReceiver = receiver;
    }

    /**
     * Replaces the device's tags. A set is rejected before initialize, when it is empty, or when a
     * tag is empty or longer than MAX_TAG_LENGTH.
     */
    public int setTag(String[] tags) {
        if (mReceiver == null) {
            return TAG_NOT_INITIALIZED;
        }
        if (tags == null || tags.length == 0) {
            return TAG_EMPTY_SET;
        }
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag) || tag.length() > MAX_TAG_LENGTH) {
                return TAG_INVALID;
            }
        }
        mTags.clear();
        mTags.addAll(Arrays.asList(tags));
        return TAG_OK;
    }

    /**
     * Refused before initialize and for an empty alias.
     */
    public boolean bindAlias(String alias) {
        if (mReceiver == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        mAlias = alias;
        return true;
    }

    /**
     * Only the alias this device is bound to can be unbound. With one device here, isSelf (this
     * device only, or every device under the alias) makes no difference.
     */
    public boolean unBindAlias(String alias, boolean isSelf) {
        if (alias == null || !alias.equals(mAlias)) {
            return false;
        }
        mAlias = null;
        return true;
    }

    void deliver(final String payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mReceiver != null) {
                    mReceiver.onReceivePassThrough(payload);
                }
            }
        });
    }
}
