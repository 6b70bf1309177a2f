package com.lanbero.gamesdk.common;

import java.util.Map;

/**
 * One message between the game layer and the SDK, written to and read from JSON by Jackson:
 * {"action": ..., "extra": {...}, "meta": {"errCode": ..., "errMsg": ...}}.
 */
public class Command {
    public String action;
    public Map extra;
    public CommandMeta meta;

    /**
     * errCode 0 (Consts.META_CODE_SUCCEED) means success.
     */
    public static class CommandMeta {
        public int errCode;
        public String errMsg;
    }
}
