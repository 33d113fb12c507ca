// Stand-in for the host app's CallbackUtil: turns answers and events into the JSON the script
// receives.
package com.lt.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CallbackUtil {

    public static void sendResult(int code, String message, PluginCallback callback) {
        sendResultKeepAlive(code, message, callback, false);
    }

    /** Answers {"code": code, "message": message}. */
    public static void sendResultKeepAlive(int code, String message, PluginCallback callback, boolean keepAlive) {
        try {
            callback.callback(new JSONObject().put("code", code).put("message", message), keepAlive);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends {tag: data} and keeps the callback alive for the events that follow. */
    public static void sendEvent(String tag, Map<String, Object> data, PluginCallback callback) {
        try {
            callback.callback(new JSONObject().put(tag, new JSONObject(data)), true);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
