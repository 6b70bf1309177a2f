/*
 * Public-field holder of two flags, isMute and isAutoPlay, with no behaviour.
 */
package com.lanbero.gamesdk.common;

public class AdInteractionOption {
    public boolean isMute;
    public boolean isAutoPlay;
}
