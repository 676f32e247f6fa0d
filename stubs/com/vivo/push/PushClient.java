package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for vivo's push SDK (not served; its push service lives on vivo phones). Turning push on
 * answers success at once with a registration id made from the app's id, and sends nothing.
 */
public class PushClient {

    private static PushClient sInstance;
    private final Context mContext;
    private String mRegId;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        mRegId = "vivo-" + mContext.getPackageName();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return mRegId;
    }
}
