/*
 * Checks one app-op for this package through a reflective call to AppOpsManager.checkOp and
 * returns true only when the mode is MODE_ALLOWED. Before KitKat, when the service is absent, or
 * when the reflective call fails in any way, the result is false.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.lang.reflect.Method;

public class PermissionUtil {
    public static final String TAG = "RongXin.PermissionUtil";

    public static boolean getAppOps(Context context) {
        // AppOpsManager exists only from KitKat (API 19), so older devices report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class appOpsClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            // Reflection reaches the checkOp(int, int, String) overload; if it is absent,
            // getMethod throws and the catch leads to false.
            Method method = appOpsClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];

            // 24 -> AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            arrayOfObject[0] = Integer.valueOf(24);
            // Outside an incoming binder call, this is the app's own uid.
            arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
            return (m == AppOpsManager.MODE_ALLOWED);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
        return false;
    }

}
