/*
 * Parses a JSON response string into its action name, its optional content object, and a status
 * code and message read from the content's meta object.
 */
package com.lanbero.support.leto;

import org.json.JSONObject;

public class Resp {

    public String action;
    public JSONObject content;
    public RespMeta meta;

    public static class RespMeta {

        int code;
        String msg;

        public RespMeta(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Returns null on any parse failure: text that is not JSON, a missing action, or content that
     * lacks a meta object holding both code and msg.
     */
    public static Resp transform(String respContent) {
        try {
            Resp resp = new Resp();
            JSONObject msgObj = new JSONObject(respContent);
            resp.action = msgObj.getString("action");
            JSONObject content = msgObj.optJSONObject("content");
            // Content is optional, so when it is absent both content and meta stay null.
            if (content != null) {
                JSONObject meta = content.getJSONObject("meta");
                int code = meta.getInt("code");
                String msg = meta.getString("msg");
                resp.meta = new RespMeta(code, msg);
            }
            resp.content = content;
            return resp;
        } catch (Exception e) {
            // malformed response yields null
        }
        return null;
    }
}
