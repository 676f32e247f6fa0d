package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Meizu's (Flyme) push SDK (not served; its push service lives on Meizu phones).
 * Registering answers the app's {@link MzPushMessageReceiver} at once with a push id made from the
 * app's id, and sends nothing.
 */
public final class PushManager {

    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.REGISTER_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("code", "200");
        intent.putExtra("pushId", "flyme-" + appId);
        context.sendBroadcast(intent);
    }
}
