/*
 * Turns one ad entry map into an AdInfo. It reads the flat fields first, then each optional nested
 * block: jump settings, gif, full-screen image, bone and lava animation data, and bottom variants
 * of gif, bone and lava. A block is built only when its key holds a map, otherwise its field stays
 * null. Any exception during the conversion, such as a failed Integer cast, makes the method
 * return null instead of a partial object.
 */
package com.lanbero.gamesdk.common.cross;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AdInfo {
    public String prId;
    public int type; // 广告 0， 心跳广告 1
    public String appId;
    public String adPath;
    public int weight;
    public String gameId;
    public String gameName;
    public int show_duration; // 展示时长
    public String icon; // 官方 logo 图片的 url
    public String banner_url; // 文字广告 banner 图片的 url

    /**
     * Each nested field below stays null unless transFormToAdInfo found a map under its key, so
     * callers must check before use.
     */
    public JumpConfig jumpConfig_info;
    public GifInfo gif_info;
    public ScreenInfo screen_info;
    public BoneInfo bone_info;
    public LavaInfo lava_info;
    public BoneInfo bottom_bone_info;
    public LavaInfo bottom_lava_info;
    public GifInfo bottom_gif_info;

    public static AdInfo transFormToAdInfo(Map map) {
        AdInfo adInfo = null;
        try {
            adInfo = new AdInfo();
            adInfo.prId = SafeMap.transformTo(map, "prId", null);
            // The fallback passed for type is 1, while the other top-level integer fields use 0.
            adInfo.type = (Integer) SafeMap.transformTo(map, "type", (Number)1);

            adInfo.appId = SafeMap.transformTo(map, "appId", null);
            // adPath is read from the key "path", not "adPath".
            adInfo.adPath = SafeMap.transformTo(map, "path", null);
            // A weight of 5 stored as an Integer gives 5; the same 5 stored as a Long or Double
            // makes the cast throw, and the catch turns the whole result into null.
            adInfo.weight = (Integer) SafeMap.transformTo(map, "weight", (Number)0);
            adInfo.gameId = SafeMap.transformTo(map, "gameId", null);
            adInfo.gameName = SafeMap.transformTo(map, "gameName", null);
            adInfo.show_duration = (Integer) SafeMap.transformTo(map, "show_duration", (Number)0);
            adInfo.icon = SafeMap.transformTo(map, "icon", null);
            adInfo.banner_url = SafeMap.transformTo(map, "banner_url", null);

            // The key is "jumpConfig" with no _info suffix, though the field it fills is named
            // jumpConfig_info.
            Map jumpConfigInfo = SafeMap.transformTo(map, "jumpConfig", null);
            if (jumpConfigInfo != null) {
                JumpConfig configInfo = new JumpConfig();
                configInfo.appId = SafeMap.transformTo(jumpConfigInfo, "appId", null);
                configInfo.path = SafeMap.transformTo(jumpConfigInfo, "path", null);
                configInfo.wechatId = SafeMap.transformTo(jumpConfigInfo, "wechatId", null);
                configInfo.appUrl = SafeMap.transformTo(jumpConfigInfo, "appUrl", null);
                configInfo.envVersion = SafeMap.transformTo(jumpConfigInfo, "envVersion", null);
                // downloadType also falls back to 1, and the same Integer cast rule applies, so a
                // non-Integer value here discards the entire AdInfo.
                configInfo.downloadType = (Integer) SafeMap.transformTo(jumpConfigInfo, "downloadType", (Number)1);
                adInfo.jumpConfig_info = configInfo;
            }


            Map gifInfo = SafeMap.transformTo(map, "gif_info", null);
            if (gifInfo != null) {
                GifInfo gif = new GifInfo();
                gif.gif_url = SafeMap.transformTo(gifInfo, "gif_url", null);
                gif.anim_json = SafeMap.transformTo(gifInfo, "anim_json", null);
                gif.anim_img = SafeMap.transformTo(gifInfo, "anim_img", null);
                adInfo.gif_info = gif;
            }

            Map screenInfo = SafeMap.transformTo(map, "screen_info", null);
            if (screenInfo != null) {
                ScreenInfo screen = new ScreenInfo();
                screen.screenLandImgUrl = SafeMap.transformTo(screenInfo, "screenLandImgUrl", null);
                screen.screenPortImgUrl = SafeMap.transformTo(screenInfo, "screenPortImgUrl", null);
                screen.screenTitle = SafeMap.transformTo(screenInfo, "screenTitle", null);
                screen.screenOpenCnt = (Integer) SafeMap.transformTo(screenInfo, "screenOpenCnt", (Number)0);
                adInfo.screen_info = screen;
            }

            Map boneInfo = SafeMap.transformTo(map, "bone_info", null);
            if (boneInfo != null) {
                BoneInfo bone = new BoneInfo();
                bone.bone_ske = SafeMap.transformTo(boneInfo, "bone_ske", null);
                bone.bone_tex = SafeMap.transformTo(boneInfo, "bone_tex", null);
                bone.bone_tex_img = SafeMap.transformTo(boneInfo, "bone_tex_img", null);
                adInfo.bone_info = bone;
            }

            Map lavaInfo = SafeMap.transformTo(map, "lava_info", null);
            if (lavaInfo != null) {
                LavaInfo lava = new LavaInfo();
                lava.lava_img = SafeMap.transformTo(lavaInfo, "lava_img", null);
                lava.lava_ske = SafeMap.transformTo(lavaInfo, "lava_ske", null);
                adInfo.lava_info = lava;
            }

            // The bottom blocks reuse GifInfo, BoneInfo and LavaInfo with the same inner keys as
            // the top ones, read from their own bottom_* keys.
            Map bottomGifInfo = SafeMap.transformTo(map, "bottom_gif_info", null);
            if (bottomGifInfo != null) {
                GifInfo gif = new GifInfo();
                gif.gif_url = SafeMap.transformTo(bottomGifInfo, "gif_url", null);
                gif.anim_json = SafeMap.transformTo(bottomGifInfo, "anim_json", null);
                gif.anim_img = SafeMap.transformTo(bottomGifInfo, "anim_img", null);
                adInfo.bottom_gif_info = gif;
            }

            Map bottomBoneInfo = SafeMap.transformTo(map, "bottom_bone_info", null);
            if (bottomBoneInfo != null) {
                BoneInfo bottomBone = new BoneInfo();
                bottomBone.bone_ske = SafeMap.transformTo(bottomBoneInfo, "bone_ske", null);
                bottomBone.bone_tex = SafeMap.transformTo(bottomBoneInfo, "bone_tex", null);
                bottomBone.bone_tex_img = SafeMap.transformTo(bottomBoneInfo, "bone_tex_img", null);
                adInfo.bottom_bone_info = bottomBone;
            }

            Map bottomLavaInfo = SafeMap.transformTo(map, "bottom_lava_info", null);
            if (bottomLavaInfo != null) {
                LavaInfo lava = new LavaInfo();
                lava.lava_img = SafeMap.transformTo(bottomLavaInfo, "lava_img", null);
                lava.lava_ske = SafeMap.transformTo(bottomLavaInfo, "lava_ske", null);
                adInfo.bottom_lava_info = lava;
            }
        } catch (Exception e) {
            // Reset so that a half-filled object is never returned; any nested blocks set before
            // the failure are discarded with it.
            adInfo = null;
            e.printStackTrace();
        }
        return adInfo;
    }
}
