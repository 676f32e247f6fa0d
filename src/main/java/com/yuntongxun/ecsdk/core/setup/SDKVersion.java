/*
 * setVersion keeps the text and extracts the features after the last '#', wrapped in commas. For
 * example, "5.0#android#media,video" gives ",media,video,", so media and video are true, meeting
 * is false, and isOnlyVoice is false.
 */
package com.yuntongxun.ecsdk.core.setup;

/**
 * What the native library was built with, read from its version text
 * "version#platform#feature,feature..." (features media, video, meeting).
 */
public class SDKVersion {

    private static String sVersion = "";
    private static String sFeatures = "";

    public static void setVersion(String version) {
        sVersion = version == null ? "" : version;
        int index = sVersion.lastIndexOf('#');
        // The surrounding commas make matches exact, so "videox" does not count as video. Text
        // with no '#' has no features at all.
        sFeatures = index < 0 ? "" : "," + sVersion.substring(index + 1) + ",";
    }

    public static String getVersion() {
        return sVersion;
    }

    public static boolean isSupportMedia() {
        return sFeatures.contains(",media,");
    }

    public static boolean isSupportVideo() {
        return isSupportMedia() && sFeatures.contains(",video,");
    }

    public static boolean isSupportMeeting() {
        return isSupportMedia() && sFeatures.contains(",meeting,");
    }

    public static boolean isOnlyVoice() {
        return isSupportMedia() && !isSupportVideo();
    }
}
