package com.lanbero.gamesdk;

import com.lanbero.gamesdk.common.Command;

/**
 * Reply to an AppSDK call: extra is the reply's data and meta its result code and message.
 */
public interface CompletionHandler<T> {
    void completed(T extra, Command.CommandMeta meta);
}
