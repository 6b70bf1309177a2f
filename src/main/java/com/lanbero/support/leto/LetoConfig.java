/*
 * Holds the game's identifiers and turns them into the JSON sent as "game" in the prepare message.
 * Fields left null are left out, since JSONObject.put with null removes the key, and any failure
 * returns null.
 */
package com.lanbero.support.leto;

import org.json.JSONObject;

public class LetoConfig {
    public String appID;
    public String gameID;
    public String gameName;
    public String gameVersion;

    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("appID", appID);
            json.put("gameID", gameID);
            json.put("gameVersion", gameVersion);
            json.put("gameName", gameName);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
