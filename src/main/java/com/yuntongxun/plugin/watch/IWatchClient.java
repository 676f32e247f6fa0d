package com.yuntongxun.plugin.watch;

import android.content.Context;

/**
 * Keeps the app's watch processes running; started from Application.attachBaseContext.
 */
public interface IWatchClient {

    void onAttachBaseContext(Context base);
}
