/*
 * Plain holder of the game's SDK settings: game id, run environment, version, channel, key and
 * request timeout; env takes an AppEnv_* value, 0 product, 1 test or 2 development.
 */
package com.lanbero.gamesdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppSDKConfig {
    public String gameID;
    public int env; // AppEnv, 当前游戏运行环境
    public String gameVersion;
    public String channel;
    public String key;
    public int requestTimeout;


    // 环境变量的类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppEnv{}
    public static final int AppEnv_Product = 0;
    public static final int AppEnv_Test = 1;
    public static final int AppEnv_Development = 2;
}
