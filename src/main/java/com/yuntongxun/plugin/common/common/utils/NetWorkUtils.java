/*
 * Reads the active network from ConnectivityManager and sorts it into coarse classes. Nothing
 * connected gives none, Wi-Fi gives wifi, and a cellular link gives a generation picked from its
 * radio subtype. getCurrentNetworkStatus returns one of the int constants, and
 * getNetworkStatusDescription turns such a constant into a short label.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's network connection.
 */
public class NetWorkUtils {

    /**
     * These are the status codes returned by getCurrentNetworkStatus. NETWORK_MOBILE also covers
     * connected types that are neither Wi-Fi nor cellular, and cellular subtypes not listed in the
     * switch.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean IsNetWorkEnable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * One of the NETWORK_ constants.
     */
    public static int getCurrentNetworkStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected yet counts as none, which matches what
        // IsNetWorkEnable reports.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi and cellular, such as Ethernet, is reported as
        // generic mobile without reading the subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any subtype not listed above, including an unknown one, falls back to generic
            // mobile.
            default:
                return NETWORK_MOBILE;
        }
    }

    /**
     * The status as text: "none", "wifi", "2g", "3g", "4g" or "mobile".
     */
    public static String getNetworkStatusDescription(Context context, int status) {
        // The context is not read here, and any code outside 0..4 gives "mobile".
        switch (status) {
            case NETWORK_NONE:
                return "none";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
            default:
                return "mobile";
        }
    }
}
