/*
 * Lets a test change host resource values without new resource files. The test puts a value in
 * REPLACED under its resource id and runs with App as the application or Activity as the screen.
 * Their resources answer getString and getBoolean from the map first and fall back to the real
 * values. Recorder keeps every callback in the order it arrives.
 */
package com.lt.plugin.ttad;

import android.app.Application;
import android.content.res.Resources;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.PluginCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's resource values with some replaced, as another host app would set them: App and
 * Activity read them. Also holds Recorder, a callback that keeps what the plug-in sends it.
 */
class HostValues extends Resources {

    /**
     * Static and shared by all tests, so each test clears it afterwards; a value must be a String
     * for string ids and a Boolean for bool ids, or the getter's cast throws.
     */
    static final Map<Integer, Object> REPLACED = new HashMap<>();

    HostValues(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    @Override
    public String getString(int id) {
        return REPLACED.containsKey(id) ? (String) REPLACED.get(id) : super.getString(id);
    }

    @Override
    public boolean getBoolean(int id) {
        return REPLACED.containsKey(id) ? (Boolean) REPLACED.get(id) : super.getBoolean(id);
    }

    public static class App extends Application {
        private Resources values;

        @Override
        public Resources getResources() {
            // Made once and kept, so every caller gets the same wrapper.
            if (values == null) values = new HostValues(super.getResources());
            return values;
        }
    }

    public static class Activity extends BaseActivity {
        private Resources values;

        @Override
        public Resources getResources() {
            if (values == null) values = new HostValues(super.getResources());
            return values;
        }
    }

    static class Recorder implements PluginCallback {
        /**
         * Parallel lists: index i of both comes from the same callback.
         */
        final List<JSONObject> results = new ArrayList<>();
        final List<Boolean> keptAlive = new ArrayList<>();

        @Override
        public void callback(JSONObject result, boolean keepAlive) {
            results.add(result);
            keptAlive.add(keepAlive);
        }

        JSONObject last() {
            return results.get(results.size() - 1);
        }

        /** "action codeId code message" of each event under that tag, in order. */
        List<String> events(String tag) {
            List<String> events = new ArrayList<>();
            for (JSONObject result : results) {
                JSONObject e = result.optJSONObject(tag);
                if (e != null) {
                    // trim drops the space an empty message leaves: onAdShow, 945, 0 and "" give
                    // "onAdShow 945 0"; an absent codeId still leaves two spaces inside, as in
                    // "onAdClose  0".
                    events.add((e.optString("action") + " " + e.optString("codeId") + " " + e.optInt("code") + " " + e.optString("message")).trim());
                }
            }
            return events;
        }
    }
}
