package com.yuntongxun.rongxin.lite.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view the main screen shows while no one is signed in. The host calls onInitialized once it is
 * attached, and forwards its own onResume and onPause.
 */
public abstract class WelcomeView extends FrameLayout {

    public WelcomeView(Context context) {
        super(context);
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onInitialized();

    public abstract void onResume();

    public abstract void onPause();
}
