package com.lanbero.gamesdk.common.interf;

/**
 * Answer to a back press: true lets the host go on with its default back behaviour.
 */
public interface BackPressedSink {
    void onCompleted(boolean consume);
}
