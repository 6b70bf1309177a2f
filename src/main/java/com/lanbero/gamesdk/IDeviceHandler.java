package com.lanbero.gamesdk;

/**
 * Implemented by processors that keep a device record; GameSDK.tryWriteSdcard calls each of them.
 */
public interface IDeviceHandler {
    void tryWriteDevice();
}
