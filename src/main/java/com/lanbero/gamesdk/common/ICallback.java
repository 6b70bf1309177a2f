package com.lanbero.gamesdk.common;

/**
 * Result of an asynchronous SDK call; command.meta tells success (errCode 0) from failure.
 */
public interface ICallback {
    void onCompleted(Object result, Command command);
}
