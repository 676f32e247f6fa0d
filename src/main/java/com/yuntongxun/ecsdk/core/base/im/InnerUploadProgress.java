package com.yuntongxun.ecsdk.core.base.im;

import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attachment transfer's progress as the native core reports it:
 * {"totalByte":..,"progressByte":..}.
 */
public class InnerUploadProgress {

    public int totalByte;
    public int progressByte;

    /**
     * null when the report can't be read.
     */
    public static InnerUploadProgress setResult(String json) {
        try {
            JSONObject o = new JSONObject(json);
            InnerUploadProgress progress = new InnerUploadProgress();
            progress.totalByte = o.getInt("totalByte");
            progress.progressByte = o.getInt("progressByte");
            return progress;
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * The byte offset a transfer ended at, 0 when it is not a number.
     */
    public static int optOffset(String offset) {
        return ECSDKUtils.getInt(offset, 0);
    }
}
