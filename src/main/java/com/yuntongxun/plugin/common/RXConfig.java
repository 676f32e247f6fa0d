package com.yuntongxun.plugin.common;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

/**
 * The app's build settings and server addresses. Every host derives from one server address, the
 * setting {@link ECPreferenceSettings#SETTINGS_SERVERIP} ("host:port"), or else
 * {@link #DEFAULT_SERVER}; {@link #initBaseIp()} recomputes them after the setting changes.
 */
public class RXConfig {

    public static final String DEFAULT_SERVER = "127.0.0.1:8181";

    public static String APP_NAME = "企业通讯";
    /** The SDK application of this app, and its token. */
    public static String APP_ID = "rongxin_lite";
    public static String APP_TOKEN = "rongxin_lite_token";
    public static String WBSS_APP_ID = "rongxin_lite_wbss";
    public static String DEFAULT_SIGNATURE = "";

    public static String REST_HOST;
    public static String BASE_URL;
    public static String CIRCLE_IP;
    public static String APPROVE_IP;
    public static String WBSS_IP;
    public static String WORK_RUL;
    /** The attendance server: its pages (/webhtml/kaoqing/) and quick clock-in. */
    public static String ATTENDANCE_URL;
    public static String FILESERVER_ARRAY;

    public static boolean BIG_ADDRESS_BOOK = false;
    public static boolean SHOW_WBSS = true;
    public static boolean VOICE_MEETING = true;
    public static boolean SHOW_INTER_PHONE = true;
    public static boolean SHOW_PHONE_CALL = true;
    public static boolean UPDATE_PROFILE = true;
    public static boolean SEND_FILE_ENCREYPYTE = false;
    public static boolean SCAN_CODE_GROUP = true;
    public static boolean RED_PACKET = true;
    public static boolean LIVE = true;
    public static boolean CLOSE_REPLY_INVITE = false;
    public static boolean BUILD_GROUP = true;

    static {
        initBaseIp();
    }

    public static void initBaseIp() {
        String server = null;
        if (RongXinApplicationContext.getContext() != null) {
            server = ECPreferences.getSharedPreferences().getString(ECPreferenceSettings.SETTINGS_SERVERIP.getId(), null);
        }
        if (TextUtil.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        String host = server.contains(":") ? server.substring(0, server.indexOf(':')) : server;
        REST_HOST = "http://" + server;
        BASE_URL = "http://" + server + "/";
        CIRCLE_IP = "http://" + server;
        APPROVE_IP = server;
        WBSS_IP = host;
        WORK_RUL = "http://" + server + "/work/";
        ATTENDANCE_URL = "http://" + server;
        FILESERVER_ARRAY = "[\"http://" + server + "\"]";
    }

    /** Whether sign-in is the quick demo sign-in by phone number. */
    public static boolean isRongXinPlatform() {
        return false;
    }

    public static boolean isRongXin() {
        return true;
    }
}
