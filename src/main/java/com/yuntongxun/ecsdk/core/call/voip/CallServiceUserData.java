package com.yuntongxun.ecsdk.core.call.voip;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key-value data the application adds to the calls it makes.
 */
public class CallServiceUserData {

    private static final Map<String, String> sData = new LinkedHashMap<String, String>();

    public static synchronized void setUserData(String key, String value) {
        if (value == null) {
            sData.remove(key);
        } else {
            sData.put(key, value);
        }
    }

    /**
     * The data as "key=value" pairs joined by ';'.
     */
    public static synchronized String getUserData() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sData.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
