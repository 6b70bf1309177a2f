/*
 * Callback pair that receives either a parsed response map or an error map.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public interface HttpHandler {
    void success(Map params);
    void fail(Map params);
}
