/*
 * Rotates the attached activity between portrait and landscape as the device turns, or pins one
 * orientation on request. One shared instance owns a listener built on the application context.
 * start attaches an activity and enables the listener, and stop disables it and drops the
 * activity. setDeviceRotation disables the listener before forcing an orientation, so following
 * the device resumes only after start is called again.
 */
package com.yuntongxun.plugin.im.ui.multi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 跟随手机转动切换横竖屏
 */
public class ScreenSwitchUtils {

    private static ScreenSwitchUtils mInstance;
    private final OrientationEventListener mListener;
    private Activity mActivity;
    private boolean isPortrait = true;

    private ScreenSwitchUtils(Context context) {
        mListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown is reported while the device lies flat, and returning keeps the current
                // orientation.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 45°~135° 与 225°~315° 为横屏
                boolean portrait = !((orientation > 45 && orientation < 135) || (orientation > 225 && orientation < 315));
                // Only a switch between the two states re-requests. For example, 100° is landscape
                // and under 180, so it gives reverse landscape; 270° gives plain landscape; 10° or
                // 350° gives portrait. Boundary values such as 45 count as portrait.
                if (portrait != isPortrait && mActivity != null) {
                    isPortrait = portrait;
                    mActivity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : (orientation < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
                }
            }
        };
    }

    /**
     * The context is used only on the first call, and later calls return the existing instance.
     */
    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenSwitchUtils(context);
        }
        return mInstance;
    }

    public void start(Activity activity) {
        mActivity = activity;
        mListener.enable();
    }

    public void stop() {
        mListener.disable();
        mActivity = null;
    }

    /** Turns the screen as a work web app asks (1 landscape, else portrait) and keeps it there. */
    public void setDeviceRotation(int rotation) {
        if (mActivity != null) {
            mListener.disable();
            isPortrait = rotation != 1;
            mActivity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isPortrait() {
        return isPortrait;
    }
}
