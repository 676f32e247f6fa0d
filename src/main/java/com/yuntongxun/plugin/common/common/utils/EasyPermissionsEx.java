/*
 * Checks and requests Android runtime permissions. hasPermissions reports whether every permission
 * is already granted. requestPermissions looks for an Activity behind the given context. If the
 * system wants a rationale for any of the permissions, it shows that rationale in a dialog first.
 * The actual request is made only when the user taps OK.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;

/**
 * Runtime permission checks and requests. When the system says a rationale is due, it is shown
 * first and the request follows its OK.
 */
public class EasyPermissionsEx {

    /**
     * With an empty list the loop never runs, so the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the result comes to the activity's onRequestPermissionsResult
     * with requestCode.
     *
     * @param context an activity, or a context that wraps one
     */
    public static void requestPermissions(Context context, String rationale, final int requestCode,
                                          final String... permissions) {
        // Without an activity the method returns silently: no request is made and no result
        // callback will ever come.
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        // The flags are OR-ed, so one permission that needs a rationale is enough to show the
        // dialog for the whole group.
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // A null rationale sends the request directly, even when the system asks for an
        // explanation.
        if (!showRationale || rationale == null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        // The dialog can't be dismissed by touching outside it. Cancel closes it without
        // requesting, so onRequestPermissionsResult is not called in that case.
        new RXAlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel, null)
                .create().show();
    }

    /**
     * Unwraps ContextWrapper layers, for example a themed wrapper around an activity, until it
     * reaches an Activity. It returns null when the chain ends in a non-wrapper context such as
     * the application's base context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
