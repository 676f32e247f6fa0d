package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native library's sign-in result: the JSON the NativeInterface stand-in
 * answers a connect with.
 */
public class Connector {

    public String userId;
    public String kickoffText;
    public int personVersion;

    /**
     * null when the text is not a sign-in result.
     */
    public static Connector create(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Connector connector = new Connector();
            connector.userId = o.optString("userId");
            connector.kickoffText = o.optString("kickoffText", null);
            connector.personVersion = o.optInt("personVersion");
            return connector;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public boolean isKick() {
        return kickoffText != null && kickoffText.length() > 0;
    }
}
