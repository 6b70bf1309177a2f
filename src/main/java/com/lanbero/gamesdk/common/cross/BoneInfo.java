/*
 * Public-field holder of three strings: bone_ske, bone_tex and bone_tex_img.
 */
package com.lanbero.gamesdk.common.cross;

public class BoneInfo {
    public String bone_ske;
    public String bone_tex;
    public String bone_tex_img;
}
