package com.lanbero.gamesdk;

/**
 * Receives every reply of the SDK as a JSON command.
 */
public interface GameSDKHandler {
    void sendMsg(String msg);
}
