/*
 * Public-field holder of two image URLs by orientation, a title and screenOpenCnt.
 */
package com.lanbero.gamesdk.common.cross;

public class ScreenInfo {
    public String screenLandImgUrl;
    public String screenPortImgUrl;
    public String screenTitle;
    public int screenOpenCnt;
}
