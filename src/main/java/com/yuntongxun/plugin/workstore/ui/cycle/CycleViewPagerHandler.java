/*
 * Handler that keeps a Context. CycleViewPager subclasses it to run its auto-advance messages on
 * the Looper of the thread that constructs it.
 */
package com.yuntongxun.plugin.workstore.ui.cycle;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
