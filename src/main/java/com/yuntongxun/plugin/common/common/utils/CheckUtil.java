package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

import org.json.JSONObject;

/**
 * Checks on input, devices and message payloads.
 */
public class CheckUtil {

    /** SIP accounts of meeting-room terminals start with this. */
    private static final String MEETING_ROOM_PREFIX = "conf";

    /**
     * True for a favourite domain whose user data holds a merged (multi) message:
     * "customtype=501," followed by Base64 JSON.
     */
    public static boolean isMultiMessage(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        try {
            String userData = new JSONObject(domain).optString("userData", "");
            return userData.startsWith("customtype=501");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An input filter that drops emoji and other characters outside the basic plane.
     */
    public static InputFilter getNoEmoFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    boolean emoji = Character.isSurrogate(c) || type == Character.OTHER_SYMBOL;
                    if (emoji && sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    } else if (!emoji && sb != null) {
                        sb.append(c);
                    }
                }
                return sb == null ? null : sb;
            }
        };
    }

    /**
     * Whether the camera can really be opened (a granted permission may still be blocked).
     */
    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Opens this app's system settings page, where the camera permission can be granted.
     */
    public static void setCameraPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static boolean isMobileNO(String number) {
        return BackwardSupportUtil.isMobileNO(number);
    }

    /**
     * True when the SIP account is that of an offline meeting room.
     */
    public static boolean checkCoffMeetingNo(String sipAccount) {
        return sipAccount != null && sipAccount.toLowerCase().startsWith(MEETING_ROOM_PREFIX);
    }
}
