/*
 * Public-field holder of the gif_url, anim_json and anim_img strings, with no behaviour.
 */
package com.lanbero.gamesdk.common.cross;

public class GifInfo {
    public String gif_url;
    public String anim_json;
    public String anim_img;
}
