package com.yuntongxun.ecsdk.core.platformtools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Checks that the application declares what calls need; a missing permission is logged, since
 * the call itself reports it when it is used.
 */
public class PermissionWorker {

    private static final String TAG = ECLogger.getLogger(PermissionWorker.class);

    public static boolean checkMediaPermission(Context context, boolean video) {
        boolean ok = granted(context, Manifest.permission.RECORD_AUDIO);
        if (video) {
            ok &= granted(context, Manifest.permission.CAMERA);
        }
        return ok;
    }

    private static boolean granted(Context context, String permission) {
        boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ECLogger.w(TAG, "permission not granted: " + permission);
        }
        return granted;
    }
}
