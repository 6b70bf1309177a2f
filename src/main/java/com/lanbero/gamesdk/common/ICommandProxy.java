package com.lanbero.gamesdk.common;

/**
 * Carries a processor's reply back to the game layer.
 */
public interface ICommandProxy {
    void sendCommand(Command command);
}
