package com.lanbero.gamesdk.common.cross;

/**
 * Where a cross-promotion entry leads: a mini program (wechatId, path, envVersion) or an app
 * download (appUrl).
 */
public class JumpConfig {
    public String appId;
    public String path;
    public String wechatId;
    public String appUrl;
    public String envVersion;
    public int downloadType;
}
