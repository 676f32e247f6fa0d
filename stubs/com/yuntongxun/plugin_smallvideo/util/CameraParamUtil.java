package com.yuntongxun.plugin_smallvideo.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Stand-in for the small-video plug-in's camera helper (not served): picks a camera size for a
 * screen. Camera sizes are given long side first, so a size fits a portrait screen whose height
 * over width is the rate when its width over height is near that rate.
 */
public class CameraParamUtil {

    private static final float RATE_TOLERANCE = 0.2f;
    private static CameraParamUtil sInstance;

    public static synchronized CameraParamUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CameraParamUtil();
        }
        return sInstance;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return pick(sizes, minWidth, rate);
    }

    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return pick(sizes, minWidth, rate);
    }

    /**
     * The smallest size at least minWidth wide with the screen's shape; else the largest size.
     */
    private Camera.Size pick(List<Camera.Size> sizes, int minWidth, float rate) {
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            boolean fits = size.width >= minWidth && Math.abs((float) size.width / size.height - rate) <= RATE_TOLERANCE;
            if (fits && (best == null || size.width < best.width)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }
}
