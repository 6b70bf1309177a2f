package com.lanbero.gamesdk.common;

/**
 * Receives each pass-through push message.
 */
public interface IObserver {
    void onMessage(String message);
}
