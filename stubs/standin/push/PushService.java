package standin.push;

/**
 * Stand-in for the push service's sending side: a pass-through message sent here reaches this
 * device's PushClient.
 */
public class PushService {

    public static void sendPassThrough(String payload) {
        PushClient.getInstance().deliver(payload);
    }
}
