// Stand-in for the host app's PluginUtils.
package com.lt.plugin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginUtils {

    private static final Gson GSON = new Gson();

    /** The object that the JSON describes, or null for JSON it can't read. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static MapBuilder mapBuilder(int size) {
        return new MapBuilder(size);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        MapBuilder(int size) {
            map = new LinkedHashMap<>(size);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
