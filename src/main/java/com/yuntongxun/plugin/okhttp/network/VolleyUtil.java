package com.yuntongxun.plugin.okhttp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, on the platform's HTTP stack and trusted certificates.
 */
public class VolleyUtil {

    private static RequestQueue sRequestQueue;

    public static synchronized RequestQueue getRequestQueueWithDefaultSsl(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
}
