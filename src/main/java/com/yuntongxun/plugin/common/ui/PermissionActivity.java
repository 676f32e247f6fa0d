package com.yuntongxun.plugin.common.ui;

import android.Manifest;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;

/**
 * The base of the app's screens that names the runtime permissions each kind of action asks for,
 * so that every screen reads them as its own fields, and shows each in the language chosen in the
 * settings.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /** Voice calls: microphone and storage. */
    public static final String[] needPermissionsVoiceExternal = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Video calls: camera, microphone and storage. */
    public static final String[] needPermissionsCameraExternal = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Taking pictures and videos. */
    public static final String[] needPermissionsCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] needPermissionsReadPhoneState = {
            Manifest.permission.READ_PHONE_STATE
    };

    public static final String[] needPermissionsLocations = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** Joining a conference: microphone, camera and phone state. */
    public static final String[] needPermissionsJoin = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageSettingUtil.attachBaseContext(newBase));
    }
}
