/*
 * Public-field holder of lava_img and lava_ske; AdInfo fills one from a nested map.
 */
package com.lanbero.gamesdk.common.cross;

public class LavaInfo {
    public String lava_img;
    public String lava_ske;
}
