package com.yuntongxun.ecsdk.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the third-party plugins hand the SDK and read back, by name.
 */
public class ThirdPluginDataCache {

    private static final Map<String, String> sValues = new HashMap<String, String>();

    public static synchronized void putValue(String name, String value) {
        sValues.put(name, value);
    }

    /** "" for a name never set. */
    public static synchronized String getValue(String name) {
        String value = sValues.get(name);
        return value == null ? "" : value;
    }

    /**
     * null for a name never set; otherwise whether its value reads "true".
     */
    public static synchronized Boolean getBValue(String name) {
        String value = sValues.get(name);
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * All values as one JSON object, for the red packet plugin.
     */
    public static synchronized String buildRedData() {
        return new JSONObject(sValues).toString();
    }
}
