/*
 * Turns an org.json tree into plain Java collections by recursion: toMap and toList each hand
 * every value to toValue, which descends into nested objects and arrays and returns leaves as they
 * are.
 */
package com.lanbero.gamesdk.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonHelper {

    /**
     * Nested objects become Maps and arrays ArrayLists; numbers, strings and booleans stay as
     * org.json gives them, and JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // A HashMap keeps no key order, so the result need not follow the order of the JSON text.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a sentinel object rather than null, so it is swapped here. For
        // example, {"a": null} gives a map where containsKey("a") is true and get("a") is null.
        return value == JSONObject.NULL ? null : value;
    }
}
