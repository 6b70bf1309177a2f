/*
 * Contract for the running SDK: exposes its config and takes response commands.
 */
package com.lanbero.gamesdk.common;

public interface ISDK {
    GameSDKConfig config();

    void onRespMessage(Command cmd);
}
