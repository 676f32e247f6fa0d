/*
 * Reads the active network through ConnectivityManager and maps it to the SDK's numeric network
 * codes; failing to reach the service counts as having no network.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * The device's network as the SDK reports it: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class NetStatusUtil {

    private static final String TAG = ECLogger.getLogger(NetStatusUtil.class);

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, or any exception such as a SecurityException when the
            // network-state permission is absent, gives null, and both callers read null as not
            // connected.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int transferNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A network that is connected but neither wifi nor mobile, such as ethernet, maps to 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static void dumpNetStatus(Context context) {
        // Queries the network twice, so if it changes between the two calls the logged type and
        // the connected flag can disagree.
        ECLogger.d(TAG, "net type %d , connected %b", transferNetType(context), isConnected(context));
    }
}
