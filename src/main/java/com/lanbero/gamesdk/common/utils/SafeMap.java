/*
 * Typed lookup: returns the value for key cast to the caller's type, or defaultValue when the map
 * is null or the value is missing or null.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {
    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<?, ?> info, String key, T defaultValue) {
        if (info == null) {
            return defaultValue;
        }
        try {
            if (info.get(key) != null) {
                return (T) info.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
