/*
 * Answers sign-in, sign-out, presence, device and person-record requests from static Java state on
 * the NativeCore worker, where a class in a jni package hands them to native code.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native core library (connection and account), in plain Java, and the cloud's
 * accounts, which the application's server makes. It answers each request later on the NativeCore
 * worker, through the handler registered with setCallBackParams. The connection's settings
 * (network, DNS, keep-alive, …) tune a real link and are taken without effect. Audio and video are
 * not part of it.
 */
public class NativeInterface {

    /** Events to the registered handler; they mirror NativeCallBackHandler's. */
    static final int EVENT_AUTH = 1;
    static final int EVENT_LOGOUT = 2;
    static final int EVENT_PERSON_INFO = 4;
    static final int EVENT_USER_STATE = 5;
    static final int EVENT_PRESENCE = 6;
    static final int EVENT_SUB_STATE = 7;
    static final int EVENT_MULTI_DEVICE = 8;
    static final int EVENT_DISTURB = 9;

    /** Refused sign-in: an empty or unknown account. */
    static final int ERR_ACCOUNT_REFUSED = 520000;

    private static Object sHandler;
    private static String sHandlerMethod;
    private static boolean sInitialized;
    private static String sDeviceId;
    /** The application key of the account signed in here. */
    static String sAppKey;
    private static int sPresence = 1;
    private static final Map<String, JSONObject> sPersons = new HashMap<String, JSONObject>();
    /** The accounts the application's server made in the cloud. */
    private static final Set<String> sAccounts = Collections.synchronizedSet(new HashSet<String>());

    public static void init() {
    }

    public static String getVersion() {
        return "5.4.14#android#media,video,meeting";
    }

    public static int initialize() {
        sInitialized = true;
        return 0;
    }

    public static int unInitialize() {
        sInitialized = false;
        sHandler = null;
        return 0;
    }

    /**
     * The signature is ignored here; the method is found by reflection as (int, String, int, int),
     * unlike a JNI lookup, which needs a name and a signature.
     */
    public static void setCallBackParams(Object handler, String method, String signature) {
        sHandler = handler;
        sHandlerMethod = method;
    }

    static void answer(int event, String data, int reason, int serial) {
        NativeCore.upcall(sHandler, sHandlerMethod, event, data, reason, serial);
    }

    public static int setEncryptEnabled(boolean enable) {
        return 0;
    }

    public static int setNetworkType(int type, int subType, String ip, String other) {
        return 0;
    }

    public static int setServerArr(String path, int version, int type) {
        return 0;
    }

    public static int setSdkVersion(int version) {
        return 0;
    }

    public static int setInternalDNS(int mode, String host, int port) {
        return 0;
    }

    public static int setDNS(int mode, String host, int port, boolean balance) {
        return 0;
    }

    public static int setTraceFlag(boolean enable, int level) {
        return 0;
    }

    public static int setCycleKeepAlive(boolean enable) {
        return 0;
    }

    public static int setFrontToBack(boolean front) {
        return 0;
    }

    public static int setKeepAliveTimeout(int second, int times) {
        return 0;
    }

    public static int setMediaPacketTimeout(int second) {
        return 0;
    }

    public static int setHttpsPort(int mode, int port, int type) {
        return 0;
    }

    public static int enableSecureTansport(boolean enable, boolean w, boolean verify) {
        return 0;
    }

    public static int setNetworkProxy(String ip, int port, int type, String user, String password, int dnsMode) {
        return 0;
    }

    public static void reportDeviceInfo(String otherSdkVer, String dtuId, String devType, String osVer, String appVer,
                                        String otherInfo, int displayW, int displayH) {
    }

    public static int getSerialNumber() {
        return NativeCore.nextSerial();
    }

    public static String queryErrorDescribe(int code) {
        switch (code) {
            case 200:
                return "success";
            case ERR_ACCOUNT_REFUSED:
                return "account refused";
            case 175004:
                return "signed in on another device";
            default:
                return "error " + code;
        }
    }

    /**
     * The cloud knows accounts of 1 to 64 letters, digits and _ - . @, with an application key
     * and, for token sign-in, a token.
     */
    static boolean isKnownAccount(String userid, String token, String appkey, int authType) {
        // Only form and presence are checked: any non-empty token and application key pass,
        // whereas the cloud checks a token against the account it was issued for.
        return userid != null && userid.matches("[A-Za-z0-9_@.\\-]{1,64}")
                && appkey != null && appkey.length() > 0
                && (authType != 1 || (token != null && token.length() > 0));
    }

    /** The application's server makes an account in the cloud. */
    public static void addAccount(String account) {
        sAccounts.add(account);
    }

    static boolean hasAccount(String account) {
        return sAccounts.contains(account);
    }

    public static String connectToCCP(final String userid, String token, String appkey, int target, String deviceId,
                                      int netType, int mode, int authType, String timestamp, String pkg,
                                      String locale, String subDevice) {
        if (!sInitialized) {
            return RetValueSerialNumber.from(170003);
        }
        final boolean known = isKnownAccount(userid, token, appkey, authType);
        sDeviceId = deviceId;
        sAppKey = appkey;
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                if (!known) {
                    answer(EVENT_AUTH, "", ERR_ACCOUNT_REFUSED, serial);
                    return;
                }
                NativeCore.sSignedIn = userid;
                JSONObject result = new JSONObject();
                try {
                    result.put("userId", userid);
                    result.put("deviceId", sDeviceId);
                    JSONObject person = sPersons.get(userid);
                    result.put("personVersion", person == null ? 0 : person.optInt("version"));
                } catch (JSONException e) {
                    // keys and values are plain
                }
                answer(EVENT_AUTH, result.toString(), 200, serial);
                IMNativeInterface.deliverWaiting(userid);
                CShareMeetingCore.deliverWaiting(userid);
                IMeetingNativeInterface.deliverWaiting(userid);
            }
        });
    }

    /**
     * 0: the logout is answered later through the handler.
     */
    public static int disConnectToCCP() {
        NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                String user = NativeCore.sSignedIn;
                NativeCore.sSignedIn = null;
                answer(EVENT_LOGOUT, user == null ? "" : user, 200, serial);
            }
        });
        return 0;
    }

    public static String getUserState(final String[] users) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                JSONArray array = new JSONArray();
                for (String user : users) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("userId", user);
                        o.put("online", user != null && user.equals(NativeCore.sSignedIn));
                        o.put("presence", user != null && user.equals(NativeCore.sSignedIn) ? sPresence : 0);
                    } catch (JSONException e) {
                        // plain values
                    }
                    array.put(o);
                }
                answer(EVENT_USER_STATE, array.toString(), 200, serial);
            }
        });
    }

    public static String getOnlineMultiDevice() {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                JSONArray array = new JSONArray();
                if (NativeCore.sSignedIn != null) {
                    JSONObject o = new JSONObject();
                    try {
                        o.put("deviceId", sDeviceId);
                        o.put("online", true);
                    } catch (JSONException e) {
                        // plain values
                    }
                    array.put(o);
                }
                answer(EVENT_MULTI_DEVICE, array.toString(), 200, serial);
            }
        });
    }

    public static String publishPresence(int type, final int presence, String ext) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                sPresence = presence;
                answer(EVENT_PRESENCE, "", NativeCore.sSignedIn == null ? 170003 : 200, serial);
            }
        });
    }

    public static String setOnlineSubState(final int state) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                answer(EVENT_SUB_STATE, String.valueOf(state), NativeCore.sSignedIn == null ? 170003 : 200, serial);
            }
        });
    }

    /**
     * Stores the signed-in account's person record (JSON); its version goes up by one each time.
     */
    public static String setPersonInfo(final String json) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                String user = NativeCore.sSignedIn;
                if (user == null) {
                    answer(EVENT_PERSON_INFO, "", 170003, serial);
                    return;
                }
                try {
                    JSONObject person = new JSONObject(json);
                    JSONObject old = sPersons.get(user);
                    person.put("userId", user);
                    person.put("version", old == null ? 1 : old.optInt("version") + 1);
                    sPersons.put(user, person);
                    answer(EVENT_PERSON_INFO, person.toString(), 200, serial);
                } catch (JSONException e) {
                    answer(EVENT_PERSON_INFO, "", 170002, serial);
                }
            }
        });
    }

    public static String getPersonInfo(final String user) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                JSONObject person = sPersons.get(user);
                answer(EVENT_PERSON_INFO, person == null ? "" : person.toString(), person == null ? 170015 : 200, serial);
            }
        });
    }

    public static String reportDeviceToken(String token, int type) {
        return RetValueSerialNumber.fromSerialNum(NativeCore.nextSerial());
    }
}
