// Stand-in for the host app's PluginCallback: the script's callback that the host hands in.
package com.lt.plugin;

import org.json.JSONObject;

public interface PluginCallback {

    /** Hands the script a result; keepAlive says whether the callback stays to receive more. */
    void callback(JSONObject result, boolean keepAlive);
}
