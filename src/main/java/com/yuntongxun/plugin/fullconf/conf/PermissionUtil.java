/*
 * Checks through AppOpsManager whether the app holds one app-op, reaching checkOp by reflection.
 * It returns true only when the op reports MODE_ALLOWED. Below KitKat, on a missing service, or on
 * any reflection or invocation failure, it returns false, and failures are logged.
 */
package com.yuntongxun.plugin.fullconf.conf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.lang.reflect.Method;

public class PermissionUtil {
    public static final String TAG = "Conf.PermissionUtil";
    public static boolean getAppOps (Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        try{
            Object systemServiceObj = context.getSystemService(Context.APP_OPS_SERVICE);
            if(systemServiceObj == null) {return false;}
            // Looked up by its (int op, int uid, String package) signature; a missing method
            // throws and ends in the catch.
            Method checkOp = systemServiceObj.getClass().getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            if(checkOp == null) {return false;}

            // 24: OP_SYSTEM_ALERT_WINDOW
            Integer result = (Integer) checkOp.invoke(systemServiceObj , 24, Binder.getCallingUid(), context.getPackageName());
            // The result is unboxed for the comparison; a null result throws there and also yields
            // false.
            if(result == AppOpsManager.MODE_ALLOWED){
                return true;
            }
            return false;
        }catch (Exception e){
            LogUtil.e(TAG,e.getMessage());
            return false;
        }
    }
}
