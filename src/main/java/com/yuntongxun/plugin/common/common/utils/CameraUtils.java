package com.yuntongxun.plugin.common.common.utils;

import com.yuntongxun.ecsdk.CameraInfo;

/**
 * Picks a camera capture size.
 */
public class CameraUtils {

    /**
     * The index of the capability whose pixel count (width x height) is closest to pixels; the
     * first such one on a tie, 0 when there is none.
     */
    public static int comportCapabilityIndex2(CameraInfo.CameraCapability[] caps, int pixels) {
        if (caps == null || caps.length == 0) {
            return 0;
        }
        int best = 0;
        long bestDiff = Long.MAX_VALUE;
        for (int i = 0; i < caps.length; i++) {
            long diff = Math.abs((long) caps[i].width * caps[i].height - pixels);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }
}
