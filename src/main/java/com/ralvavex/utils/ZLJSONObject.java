/*
 * Parses text into a JSONObject, and on any parse failure logs and returns null, so callers must
 * check for null.
 */
package com.ralvavex.utils;

import org.json.JSONObject;

public class ZLJSONObject {

    /**
     * 把返回内容转成 JSONObject，不是 JSON 对象时返回 null
     */
    public static JSONObject createJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            KLLog.e("createJsonObject Exception " + e);
            return null;
        }
    }
}
