/*
 * Keeps each call as a JSON object in a static map until a RELEASED or FAILED state removes it,
 * and stores each setting as its arguments joined by commas under the method's name. Events reach
 * the registered object by reflection on the NativeCore worker, where a library reached over JNI
 * would call back from native code.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.content.Context;

import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native call and media engine, a device that can't be had here. Calls are
 * plain records: a call made goes through PROCEEDING, then FAILED with the SDK's "not online"
 * reason when the callee is no account of the cloud or its devices are off (switchOff; a direct
 * call rings any phone), else ALERTING, and the far end answers it (ANSWERED); ending or refusing
 * it gives RELEASED. The far end takes a switch of the call's media at once. A call from another
 * device (callIn) reaches the account signed in here as an incoming call that waits for its
 * answer; a meeting's invite rings the same way, and its answer goes to the meeting stand-in.
 * Each event comes later on the NativeCore worker, through the object registered with
 * setCallBackParams. The device settings are kept and read back; no sound or picture is made.
 * Holding a call, recording it on the server, three-party calls and REST commands have no
 * service here and are refused.
 */
public class IVoIPNative {

    static final int EVENT_CALL_STATE = 1;
    static final int EVENT_MAKE_CALLBACK = 2;
    static final int EVENT_INCOMING_CALL = 3;
    static final int EVENT_SWITCH_MEDIA_RESPONSE = 4;
    /** The callee is not online: here, no account of the cloud. */
    static final int ERR_CALLEE_OFFLINE = 175404;
    /** A request of a service the engine has not got. */
    static final int ERR_UNSUPPORTED = 170005;

    private static Object sTarget;
    private static String sMethod;
    private static int sNextCall = 0;
    /** Calls by id: {"callId","state","callType","caller","callee","start"}. */
    private static final Map<String, JSONObject> sCalls = new HashMap<String, JSONObject>();
    private static final Map<String, String> sSettings = new HashMap<String, String>();
    /** Accounts whose devices are all off. */
    private static final Set<String> sOffline = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The signature is ignored in this stub: upcall finds the method by reflection as (int,
     * String, int, int), whereas native code calling back through JNI needs the name and signature
     * to look a method up.
     */
    public static void setCallBackParams(Object target, String method, String signature) {
        sTarget = target;
        sMethod = method;
    }

    public static int setAudioContext(Context context) {
        return 0;
    }

    public static int setVideoView(String account) {
        return setting("videoView", account);
    }

    public static int setAudioMode(int mode) {
        return setting("audioMode", mode);
    }

    private static int setting(String name, Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        synchronized (sSettings) {
            sSettings.put(name, sb.toString());
        }
        return 0;
    }

    private static String get(String name, String def) {
        synchronized (sSettings) {
            String value = sSettings.get(name);
            return value == null ? def : value;
        }
    }

    private static void event(String callId, String state, int reason) {
        JSONObject call;
        synchronized (sCalls) {
            call = sCalls.get(callId);
            if (call == null) {
                return;
            }
            try {
                call.put("state", state);
            } catch (JSONException e) {
                return;
            }
            if ("ECCALL_RELEASED".equals(state) || "ECCALL_FAILED".equals(state)) {
                sCalls.remove(callId);
            }
        }
        NativeCore.upcall(sTarget, sMethod, EVENT_CALL_STATE, call.toString(), reason, 0);
    }

    /**
     * A new call's id; its events follow on the worker.
     */
    public static String makeCall(final String callType, final String called, String userData) {
        final String caller = NativeCore.sSignedIn;
        if (caller == null) {
            return null;
        }
        final String callId = "call" + (++sNextCall) + "-" + System.currentTimeMillis();
        try {
            JSONObject call = new JSONObject().put("callId", callId).put("callType", callType).put("caller", caller)
                    .put("callee", called).put("userData", userData).put("start", System.currentTimeMillis());
            synchronized (sCalls) {
                sCalls.put(callId, call);
            }
        } catch (JSONException e) {
            return null;
        }
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                event(callId, "ECCALL_PROCEEDING", 0);
                if (!"DIRECT".equals(callType) && (!NativeInterface.hasAccount(called) || sOffline.contains(called))) {
                    event(callId, "ECCALL_FAILED", ERR_CALLEE_OFFLINE);
                    return;
                }
                event(callId, "ECCALL_ALERTING", 0);
                event(callId, "ECCALL_ANSWERED", 0);
            }
        });
        return callId;
    }

    /** The account's devices are switched off: a call to it fails as not online. */
    public static void switchOff(String account) {
        sOffline.add(account);
    }

    /**
     * Another device (caller, shown as nickName) calls the account signed in here; the new call's
     * id, or null when nobody is signed in. The far end ends it with releaseCall.
     */
    public static String callIn(String caller, String callType, String nickName) {
        return callIn(caller, callType, nickName, null, null);
    }

    /**
     * A meeting's invite (meetingNo) rings as such a call, with the meeting's entries for the
     * application (remote); answering or refusing it answers the invite.
     */
    static String callIn(String caller, String callType, String nickName, String meetingNo, String[] remote) {
        String callee = NativeCore.sSignedIn;
        if (callee == null) {
            return null;
        }
        final String callId = "call" + (++sNextCall) + "-" + System.currentTimeMillis();
        try {
            final JSONObject call = new JSONObject().put("callId", callId).put("callType", callType).put("caller", caller)
                    .put("callee", callee).put("nickName", nickName).put("state", "ECCALL_ALERTING")
                    .put("start", System.currentTimeMillis()).put("meetingNo", meetingNo)
                    .put("remote", remote == null ? null : new JSONArray(Arrays.asList(remote)));
            synchronized (sCalls) {
                sCalls.put(callId, call);
            }
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    NativeCore.upcall(sTarget, sMethod, EVENT_INCOMING_CALL, call.toString(), 0, 0);
                }
            });
        } catch (JSONException e) {
            return null;
        }
        return callId;
    }

    /**
     * A plain stand-in for the telephone network's call-back, which rings the caller's and the
     * called phone and joins them: it only answers that the call-back was placed (signed in).
     */
    public static String makeCallBack(final String caller, String called, String callerSerNum, String calledSerNum) {
        return NativeCore.accept(new NativeCore.AnswerWithSerial() {
            @Override
            public void run(int serial) {
                NativeCore.upcall(sTarget, sMethod, EVENT_MAKE_CALLBACK, "", NativeCore.sSignedIn == null ? 170003 : 200, serial);
            }
        });
    }

    private static void later(final String callId, final String state, final int reason) {
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                event(callId, state, reason);
            }
        });
    }

    public static int acceptCall(String callId) {
        String meetingNo;
        synchronized (sCalls) {
            if (!sCalls.containsKey(callId)) {
                return -1;
            }
            meetingNo = sCalls.get(callId).optString("meetingNo", null);
        }
        if (meetingNo != null) {
            IMeetingNativeInterface.answerInvite(meetingNo, true);
        }
        later(callId, "ECCALL_ANSWERED", 0);
        return 0;
    }

    public static void rejectCall(String callId, int reason) {
        String meetingNo;
        synchronized (sCalls) {
            meetingNo = sCalls.containsKey(callId) ? sCalls.get(callId).optString("meetingNo", null) : null;
        }
        if (meetingNo != null) {
            IMeetingNativeInterface.answerInvite(meetingNo, false);
        }
        later(callId, "ECCALL_RELEASED", reason);
    }

    public static void releaseCall(String callId) {
        later(callId, "ECCALL_RELEASED", 0);
    }

    public static int getCallRtt(String callId) {
        synchronized (sCalls) {
            return sCalls.containsKey(callId) ? 0 : -1;
        }
    }

    public static long getCallDuration(String callId) {
        synchronized (sCalls) {
            JSONObject call = sCalls.get(callId);
            return call == null ? 0 : System.currentTimeMillis() - call.optLong("start");
        }
    }

    public static int setMute(boolean mute) {
        return setting("mute", mute);
    }

    public static boolean getMuteStatus() {
        return Boolean.parseBoolean(get("mute", "false"));
    }

    public static int enableLoudSpeaker(boolean enable) {
        return setting("loudSpeaker", enable);
    }

    public static boolean getLoudSpeakerStatus() {
        return Boolean.parseBoolean(get("loudSpeaker", "false"));
    }

    public static int setAudioConfigEnabled(String audioType, boolean enabled, String audioMode) {
        setting("audioConfig." + audioType, enabled);
        return setting("audioConfigMode." + audioType, audioMode);
    }

    public static boolean getAudioConfig(String audioType) {
        return Boolean.parseBoolean(get("audioConfig." + audioType, "false"));
    }

    public static String getAudioConfigMode(String audioType) {
        return get("audioConfigMode." + audioType, "kNsDefault");
    }

    public static void setCodecEnabled(String codec, boolean enabled) {
        setting("codec." + codec, enabled);
    }

    public static boolean getCodecEnabled(String codec) {
        return Boolean.parseBoolean(get("codec." + codec, "true"));
    }

    /** The id of the call in progress, or "". */
    public static String getNativeCallId() {
        synchronized (sCalls) {
            return sCalls.isEmpty() ? "" : sCalls.keySet().iterator().next();
        }
    }

    public static String queryCall() {
        return getNativeCallId();
    }

    /** The calls in progress as JSON. */
    public static String getStatsReports() {
        synchronized (sCalls) {
            return new JSONObject(sCalls).toString();
        }
    }

    public static String getData(int type, String param) {
        return get("data." + type + "." + param, "");
    }

    public static void setVideoType(int videoType) {
        setting("setVideoType", videoType);
    }

    public static int setLocalCamera(String callId, boolean isOpenCamera) {
        return setting("setLocalCamera", callId, isOpenCamera);
    }

    public static int setSoftSpeak(String callId, boolean speakOn) {
        return setting("setSoftSpeak", callId, speakOn);
    }

    public static int resetMicCapture(String callId, boolean micOn) {
        return setting("resetMicCapture", callId, micOn);
    }

    public static int resetVideoView(String callId, String peerNumber) {
        return setting("resetVideoView", callId, peerNumber);
    }

    public static int setLocalShareDevice(String callId, boolean isShareDevice) {
        return setting("setLocalShareDevice", callId, isShareDevice);
    }

    public static int setRequestKeyFrameMode(int requestKeyFrameMode) {
        return setting("setRequestKeyFrameMode", requestKeyFrameMode);
    }

    public static int setBeautyFilter(boolean isOpen) {
        return setting("setBeautyFilter", isOpen);
    }

    public static String pauseCall(String callId) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String resume(String callId) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String startRecordP2P(String callId, String caller, String called, String callType, String recordPath, String userId, String deviceId, String vencType, String authorCaller) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String stopRecordP2P(String callId, String jsonContent) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String recordP2pSwitchMember(String callId, String jsonContent, String called, String authoCaller, String authorNone) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String recordP2pGetFileList(String callId, String jsonContent) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String recordP2pDelete(String callId, String jsonContent, String type, String fileId) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static int setCodecRed(boolean enabled) {
        return setting("setCodecRed", enabled);
    }

    public static int startRtpDump(String sdCardPath, int type, String callId, int mediaDumpType) {
        return setting("startRtpDump", sdCardPath, type, callId, mediaDumpType);
    }

    public static int stopRtpDump(String callId, int videoType, int speexType) {
        return setting("stopRtpDump", callId, videoType, speexType);
    }

    public static void stopIncomingMedia() {
        setting("stopIncomingMedia");
    }

    public static int startRecordPlayout(String callId, String path) {
        return setting("startRecordPlayout", callId, path);
    }

    public static int stopRecordPlayout(String callId) {
        return setting("stopRecordPlayout", callId);
    }

    public static int startRecordMicrophone(String path) {
        return setting("startRecordMicrophone", path);
    }

    public static int stopRecordMicrophone() {
        return setting("stopRecordMicrophone");
    }

    public static int startRecordSendVoice(String callId) {
        return setting("startRecordSendVoice", callId);
    }

    public static int stopRecordSendVoice() {
        return setting("stopRecordSendVoice");
    }

    public static void selectCamera(int cameraIndex, int sendSizeIndex, int localSizeIndex, String rotate, boolean flag, float value) {
        setting("selectCamera", cameraIndex, sendSizeIndex, localSizeIndex, rotate, flag, value);
    }

    public static int openVideoPermissionInCall(String callId) {
        return setting("openVideoPermissionInCall", callId);
    }

    public static void setVoIPCallUserInfo(VoIPCallUserInfo callUserInfo) {
        setting("setVoIPCallUserInfo", callUserInfo);
    }

    public static void sendDTMF(String callid, char dtmf) {
        setting("sendDTMF", callid, dtmf);
    }

    /** The call goes on as callType, and the requester hears that the far end took the switch. */
    public static void requestSwitchCallMediaType(String callid, String callType) {
        final String data;
        synchronized (sCalls) {
            JSONObject call = sCalls.get(callid);
            if (call == null) {
                return;
            }
            try {
                data = call.put("callType", callType).toString();
            } catch (JSONException e) {
                return;
            }
        }
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                NativeCore.upcall(sTarget, sMethod, EVENT_SWITCH_MEDIA_RESPONSE, data, 200, 0);
            }
        });
    }

    /** The far end asks for no switch, so there is none to answer. */
    public static void responseSwitchCallMediaType(String callid, String action) {
    }

    public static void setSipCallTimeout(int timeout) {
        setting("setSipCallTimeout", timeout);
    }

    public static int setShieldMosaic(boolean isShieldMosaic) {
        return setting("setShieldMosaic", isShieldMosaic);
    }

    public static int setReportEngineEnable(boolean reportEngine) {
        return setting("setReportEngineEnable", reportEngine);
    }

    public static void setAudioCodecPacsizeScale(float scale) {
        setting("setAudioCodecPacsizeScale", scale);
    }

    public static int setMagicSound(String peer, boolean enable, int type, int keep) {
        return setting("setMagicSound", peer, enable, type, keep);
    }

    public static int setAudiolevelStatus(boolean report, boolean peer) {
        return setting("setAudiolevelStatus", report, peer);
    }

    public static int setPlayoutGain(String peer, float gain) {
        return setting("setPlayoutGain", peer, gain);
    }

    public static int setAudioMicrophoneGain(String peer, float gain) {
        return setting("setAudioMicrophoneGain", peer, gain);
    }

    public static String inviteJoinThreePartConf(String callid, String callid2, String appId) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static String sendCmdToRest(int action, String url, String data) {
        return RetValueSerialNumber.from(ERR_UNSUPPORTED);
    }

    public static void setSrtpEnable(int type, int modeid) {
        setting("setSrtpEnable", type, modeid);
    }

    public static int setSrtpEnabled(boolean enabled, String mode, int keyLen, String overdueTime) {
        return setting("setSrtpEnabled", enabled, mode, keyLen, overdueTime);
    }

    public static void setCallRingToneUri(boolean isUseDefaultRing, String localPath, String value) {
        setting("setCallRingToneUri", isUseDefaultRing, localPath, value);
    }

    public static void setHangUpRingToneUri(boolean isUseDefaultRing, String localPath, String value) {
        setting("setHangUpRingToneUri", isUseDefaultRing, localPath, value);
    }

    public static void setVideoBitRates(int bandwidth) {
        setting("setVideoBitRates", bandwidth);
    }

    public static int getLocalVideoSnapshot(String callId, String pictornPath) {
        return setting("getLocalVideoSnapshot", callId, pictornPath);
    }

    public static int getRemoteVideoSnapshot(String callId, String pictornPath) {
        return setting("getRemoteVideoSnapshot", callId, pictornPath);
    }

    public static int setEasyMagicSound(String callid, boolean enable, int micBalance) {
        return setting("setEasyMagicSound", callid, enable, micBalance);
    }

    public static int setLevelIdc(int codec, int level, float step, int h264numRef) {
        return setting("setLevelIdc", codec, level, step, h264numRef);
    }

    public static int setSDPProfile(int codec, int profile) {
        return setting("setSDPProfile", codec, profile);
    }

    public static void setNatTraversal(boolean enable) {
        setting("setNatTraversal", enable);
    }

    public static int setRtpKeepaliveInterval(int payload, int delay) {
        return setting("setRtpKeepaliveInterval", payload, delay);
    }

    public static int setMTU(int byteValue) {
        return setting("setMTU", byteValue);
    }

    public static int setVideoWatermark(String callId, String filename, int levelIdx, String srcName, int locX, int locY, String fontName, String testUrl, int fontSize, int fontColor, int userLabel) {
        return setting("setVideoWatermark", callId, filename, levelIdx, srcName, locX, locY, fontName, testUrl, fontSize, fontColor, userLabel);
    }

}
