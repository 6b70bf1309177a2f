/*
 * Stores maps as JSON strings through StorageUtil under keys prefixed by environment, and keeps an
 * in-memory copy of what this instance has written. setStorage writes to both the cache and
 * storage, getStorage reads the cache first and otherwise parses the stored string with Jackson,
 * and clearStorage removes both.
 */
package com.lanbero.gamesdk.common;

import android.content.Context;

import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StorageUtil;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class StorageHelper {
    private Map mCache = new HashMap();
    private GameSDKConfig config;
    private Context mContext;

    public StorageHelper(GameSDKConfig latestConfig, Context context) {
        this.config = latestConfig;
        this.mContext = context;
    }

    private String getEnvString() {
        if (this.config == null) {
            return "Prod";
        }
        // Only Test gets its own prefix; Development, Release, a null config and any other env all
        // map to Prod, so key "user" becomes "Prod_user" or "Test_user".
        switch (this.config.env) {
            case GameSDKConfig.App_Env_Type_Development:
                return "Prod";
            case GameSDKConfig.App_Env_Type_Test:
                return "Test";
            case GameSDKConfig.App_Env_Type_Release:
                return "Prod";
        }
        return "Prod";
    }

    private String getEnvKey(String key) {
        return this.getEnvString() + "_" + key;
    }

    private boolean isExisted(String key) {
        String value = StorageUtil.getStorage(key, this.mContext);

        if (value != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setStorage(final String key, final Map map) {
        String envKey = this.getEnvKey(key);
        // The cache holds the caller's own map object, so later changes to that map show up in
        // getStorage without another setStorage.
        mCache.put(envKey, map);
        String value = new JSONObject(map).toString();
        StorageUtil.setStorage(envKey, value, this.mContext);
    }

    public void clearStorage(final String key, final Context context) {
        String envKey = this.getEnvKey(key);
        mCache.remove(envKey);
        StorageUtil.clearStorage(envKey, context);
    }

    public Map getStorage(final String key) {
        String envKey = this.getEnvKey(key);

        // A cache hit returns the cached instance; a miss parses a fresh map on every call and
        // does not add it to the cache.
        Map map = SafeMap.transformTo(this.mCache, envKey, null);
        if (map != null) {
            return map;
        }

        String value = StorageUtil.getStorage(envKey, this.mContext);
        if (value == null) {
            return null;
        }

        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(value, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
