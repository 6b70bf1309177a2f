/*
 * Factories for Command objects. Every builder goes through newCommand, so each result carries its
 * own non-null meta, and only buildError can set a non-zero code and a message.
 */
package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.Command;
import com.lanbero.gamesdk.common.Consts;

import java.util.Map;

public class CommandUtil {

    /**
     * A successful command (meta.errCode 0) carrying extra as given.
     */
    public static Command build(String action, Map extra) {
        return newCommand(action, extra, Consts.META_CODE_SUCCEED, null);
    }

    public static Command buildSuccess(String action) {
        return newCommand(action, null, Consts.META_CODE_SUCCEED, null);
    }

    public static Command buildError(String action, int errCode, String errMsg) {
        return newCommand(action, null, errCode, errMsg);
    }

    /**
     * meta is never null here, so callers can read meta.errCode without a check; buildSuccess and
     * buildError leave extra null.
     */
    private static Command newCommand(String action, Map extra, int errCode, String errMsg) {
        Command command = new Command();
        command.action = action;
        command.extra = extra;
        command.meta = new Command.CommandMeta();
        command.meta.errCode = errCode;
        command.meta.errMsg = errMsg;
        return command;
    }
}
