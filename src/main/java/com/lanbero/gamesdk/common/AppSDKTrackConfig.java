/*
 * Public-field holder of TTTrackID and TTAppName, with no behaviour of its own.
 */
package com.lanbero.gamesdk.common;

public class AppSDKTrackConfig {
    public String TTTrackID;
    public String TTAppName;
}
