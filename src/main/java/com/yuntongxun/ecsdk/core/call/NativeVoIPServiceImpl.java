/*
 * Wraps the native call core: requests go straight to IVoIPNative, and the core answers through
 * onCallEvent, which init registers by name and JNI signature. One current call (id, type, remote
 * user) is tracked. makeCall and incoming-call events set it, and a released or failed state for
 * that same id clears the id and remote user. releaseCurrentCall and onPermissionFail read it.
 * Incoming calls become an Intent for the application, and other events become CallEvents or
 * direct OnCallEvent calls. Events reach an instance only between init and release.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.voip.OnPermissionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call side of the native core: makes, answers and ends calls, and turns the core's call
 * events into CallEvents for the service.
 */
public class NativeVoIPServiceImpl implements OnPermissionCallback {

    private static final String TAG = ECLogger.getLogger(NativeVoIPServiceImpl.class);

    /** A call changed state: {"callId","state","callType","caller","callee"}. */
    public static final int EVENT_CALL_STATE = 1;
    /** A call-back request was answered. */
    public static final int EVENT_MAKE_CALLBACK = 2;
    /** Another device calls this one: {"callId","callType","caller","callee","nickName"}. */
    public static final int EVENT_INCOMING_CALL = 3;
    /** The far end took a switch of the call's media: the call as now, with its new callType. */
    public static final int EVENT_SWITCH_MEDIA_RESPONSE = 4;

    /**
     * Receives every event this class turns out; fixed at construction.
     */
    private final OnCallEvent mCallEvent;
    private final Context mContext;
    private CallSetupServiceImpl mCallSetupService;
    /**
     * Id of the one tracked call. makeCall sets it only on success, onIncomingCall always sets it,
     * and a RELEASED or FAILED event for this id sets it back to null.
     */
    private String mCurrentCallId;
    /**
     * Unlike the id and remote user, this is never cleared, so after a call ends getCallType still
     * returns the last call's type.
     */
    private ECVoIPCallManager.CallType mCurrentCallType;
    private String mRemoteUser;

    /**
     * The core's call events, as the service receives them.
     */
    public interface OnCallEvent {
        void onCallEvents(CallEvents events);

        void onDtmfReceived(String callid, char dtmf);

        void onVideoRatioChanged(VideoRatio ratio);

        void onSwitchCallMediaTypeRequest(String callid, String callType);

        void onSwitchCallMediaTypeResponse(String callid, String callType);

        void onMakeCallback(int serialNum, int statusCode);

        void onMediaChanged(VoipMediaChangedInfo info);

        void onFloorStatusNotify(String callid, int reason);

        void onSendCmd(int state, int seri);

        void onInviteResult(int state, int seri);

        void onThirdReceMessage(String message, int value);

        void onStartRecordP2P(int tcpMsgIdOut, String callid, int reason, String jsonContent);

        void onStopRecordP2P(int tcpMsgIdOut, String callid, int reason, String jsonContent);

        void onRecordP2pSwitchMember(int tcpMsgIdOut, String callid, int reason, String jsonContent);

        void onRecordP2pGetFileList(int tcpMsgIdOut, String callid, int reason, String jsonContent);

        void onRecordP2pDelete(int tcpMsgIdOut, String callid, int reason, String jsonContent);

        void onPauseCall(String callId, int type, int state);

        void onResumeCall(String callId, int type, int state);

        void onThirdIncomingReceived(String callId, int type, String caller);

        void onFloorEventNotify(String jsonContent, String callId);
    }

    /**
     * Private, so every instance comes from init and is registered with the core.
     */
    private NativeVoIPServiceImpl(Context context, OnCallEvent callEvent) {
        mContext = context;
        mCallEvent = callEvent;
    }

    public static NativeVoIPServiceImpl init(Context context, OnCallEvent callEvent) {
        NativeVoIPServiceImpl impl = new NativeVoIPServiceImpl(context, callEvent);
        // The descriptor "(ILjava/lang/String;II)V" means (int, String, int, int) returning void,
        // which matches onCallEvent(event, data, reason, serialNum); renaming that method or
        // changing its parameters breaks delivery.
        IVoIPNative.setCallBackParams(impl, "onCallEvent", "(ILjava/lang/String;II)V");
        return impl;
    }

    public void setCallSetupServiceImpl(CallSetupServiceImpl setupService) {
        mCallSetupService = setupService;
    }

    public void release() {
        // After this the core has no Java target for events; the tracked-call fields are left as
        // they are.
        IVoIPNative.setCallBackParams(null, null, null);
    }

    /**
     * The new call's id, or null when the core refused it.
     */
    public String makeCall(ECVoIPCallManager.CallType callType, String called, String userData) {
        // The call type goes to the core as its enum constant name, and nullAsNil keeps a null
        // userData from reaching native code.
        String callId = IVoIPNative.makeCall(callType.name(), called, ECSDKUtils.nullAsNil(userData));
        // A refused call (null id) leaves the previously tracked call in place.
        if (callId != null) {
            mCurrentCallId = callId;
            mCurrentCallType = callType;
            mRemoteUser = called;
        }
        return callId;
    }

    public String makeCallBack(InnerCallBackEntity entity) {
        return IVoIPNative.makeCallBack(entity.getCaller(), entity.getCalled(), entity.getCallerSerNum(), entity.getCalledSerNum());
    }

    /**
     * 0 when the call is known and answered, -1 otherwise.
     */
    public int acceptCall(String callId) {
        return IVoIPNative.acceptCall(callId);
    }

    public void rejectCall(String callId, int reason) {
        IVoIPNative.rejectCall(callId, reason);
    }

    public void releaseCall(String callId) {
        IVoIPNative.releaseCall(callId);
    }

    public void releaseCurrentCall() {
        // Does nothing when no call is tracked. It does not clear the tracking itself; that waits
        // for the core to report RELEASED or FAILED for this id.
        if (mCurrentCallId != null) {
            releaseCall(mCurrentCallId);
        }
    }

    public String getCurrentCallId() {
        return mCurrentCallId;
    }

    public ECVoIPCallManager.CallType getCallType() {
        return mCurrentCallType;
    }

    public String getRemoteUser() {
        return mRemoteUser;
    }

    public CameraInfo[] getCameraInfos() {
        // One entry per camera Android reports, each with an empty capability list; two cameras
        // give "camera0" and "camera1" at indexes 0 and 1, and no camera gives an empty array.
        int count = android.hardware.Camera.getNumberOfCameras();
        CameraInfo[] infos = new CameraInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = new CameraInfo();
            infos[i].index = i;
            infos[i].name = "camera" + i;
            infos[i].caps = new CameraInfo.CameraCapability[0];
        }
        return infos;
    }

    @Override
    public void onPermissionFail() {
        // Reports the failure as a state of the tracked call; callId is null if no call is
        // tracked.
        CallEvents events = new CallEvents();
        events.callId = mCurrentCallId;
        events.callType = mCurrentCallType;
        events.state = ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION;
        mCallEvent.onCallEvents(events);
    }

    /**
     * Called by the native core on its own thread.
     */
    @SuppressWarnings("unused")
    public void onCallEvent(int event, String data, int reason, int serialNum) {
        // These two events are handled before any JSON parsing: the call-back answer uses only
        // serialNum and reason, and the incoming call has its own parser.
        if (event == EVENT_MAKE_CALLBACK) {
            mCallEvent.onMakeCallback(serialNum, reason);
            return;
        }
        if (event == EVENT_INCOMING_CALL) {
            onIncomingCall(data);
            return;
        }
        try {
            // Every remaining event needs data as JSON; malformed text or a missing key read by
            // getString throws JSONException, which is logged and the event dropped.
            JSONObject o = new JSONObject(data);
            if (event == EVENT_SWITCH_MEDIA_RESPONSE) {
                // The tracked type changes on any switch response, whatever callId it carries.
                mCurrentCallType = ECVoIPCallManager.CallType.valueOf(o.getString("callType"));
                mCallEvent.onSwitchCallMediaTypeResponse(o.getString("callId"), o.getString("callType"));
                return;
            }
            CallEvents events = new CallEvents();
            events.callId = o.getString("callId");
            // The "state" and "callType" strings must equal enum constant names exactly for
            // valueOf to accept them.
            events.state = ECVoIPCallManager.ECCallState.valueOf(o.getString("state"));
            events.callType = ECVoIPCallManager.CallType.valueOf(o.getString("callType"));
            // optString yields an empty string, not null, when caller or callee is absent.
            events.caller = o.optString("caller");
            events.callee = o.optString("callee");
            events.reason = reason;
            boolean ringing = events.state == ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
            // The ring is on only while ALERTING; every other state turns it off.
            YuntxPushCore.getRingPlayer().setCallRing(ringing);
            // Only an ending state of the tracked call clears it; events for other call ids pass
            // through without touching the tracked fields.
            if (events.state == ECVoIPCallManager.ECCallState.ECCALL_RELEASED
                    || events.state == ECVoIPCallManager.ECCallState.ECCALL_FAILED) {
                if (events.callId.equals(mCurrentCallId)) {
                    mCurrentCallId = null;
                    mRemoteUser = null;
                }
            }
            // Dispatched after clearing, so a listener calling getCurrentCallId for an ended
            // tracked call already gets null.
            mCallEvent.onCallEvents(events);
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "bad call event %s", data);
        }
    }

    /**
     * Rings and hands the call to the application: through the incoming-call PendingIntent when
     * one is set, else as a broadcast "<package>.action.CALL" that ECNotifyReceiver takes (option
     * type 1).
     */
    private void onIncomingCall(String data) {
        try {
            JSONObject o = new JSONObject(data);
            // An incoming call replaces whatever call was tracked before, without checking it.
            mCurrentCallId = o.getString("callId");
            mCurrentCallType = ECVoIPCallManager.CallType.valueOf(o.getString("callType"));
            mRemoteUser = o.getString("caller");
            YuntxPushCore.getRingPlayer().setCallRing(true);
            Intent intent = new Intent(mContext.getPackageName() + ".action.CALL");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("sdk_notify_option_type", 1);
            intent.putExtra("com.ccp.phone.callId", mCurrentCallId);
            intent.putExtra("com.ccp.phone.caller", mRemoteUser);
            intent.putExtra("com.ccp.phone.call_type", mCurrentCallType);
            JSONArray meeting = o.optJSONArray("remote");
            // Slot 0 always holds the nickname and each entry of "remote" follows it. For nickName
            // "Al" and remote ["a","b"] the result is ["nickname=Al","a","b"]; with no "remote"
            // array it is just ["nickname=Al"], and a missing nickName gives "nickname=".
            String[] remote = new String[meeting == null ? 1 : meeting.length() + 1];
            remote[0] = "nickname=" + o.optString("nickName");
            for (int i = 1; i < remote.length; i++) {
                // meeting is non-null here, because the loop runs only when the array length was
                // taken from it.
                remote[i] = meeting.getString(i - 1);
            }
            intent.putExtra("com.ccp.phone.remote", remote);
            // When a PendingIntent is set it is sent with this Intent as fill-in, and no broadcast
            // goes out; if it was cancelled the error is logged and the call is not delivered.
            PendingIntent pi = YuntxPushCore.getCallIntent();
            if (pi != null) {
                pi.send(mContext, 0, intent);
            } else {
                // setPackage limits the broadcast to this application's own package.
                mContext.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "bad incoming call %s", data);
        } catch (PendingIntent.CanceledException e) {
            ECLogger.printErrStackTrace(TAG, e, "incoming call intent canceled");
        }
    }

    public void setVideoType(int videoType) {
        IVoIPNative.setVideoType(videoType);
    }

    public int setLocalCamera(String callId, boolean isOpenCamera) {
        return IVoIPNative.setLocalCamera(callId, isOpenCamera);
    }

    public int setSoftSpeak(String callId, boolean speakOn) {
        return IVoIPNative.setSoftSpeak(callId, speakOn);
    }

    public int resetMicCapture(String callId, boolean micOn) {
        return IVoIPNative.resetMicCapture(callId, micOn);
    }

    public int resetVideoView(String callId, String peerNumber) {
        return IVoIPNative.resetVideoView(callId, peerNumber);
    }

    public int setLocalShareDevice(String callId, boolean isShareDevice) {
        return IVoIPNative.setLocalShareDevice(callId, isShareDevice);
    }

    public int setRequestKeyFrameMode(int requestKeyFrameMode) {
        return IVoIPNative.setRequestKeyFrameMode(requestKeyFrameMode);
    }

    public int setBeautyFilter(boolean isOpen) {
        return IVoIPNative.setBeautyFilter(isOpen);
    }

    /**
     * Like resume and the P2P recording calls below, this returns the core's string reply
     * unchanged.
     */
    public String pauseCall(String callId) {
        return IVoIPNative.pauseCall(callId);
    }

    public String resume(String callId) {
        return IVoIPNative.resume(callId);
    }

    public String startRecordP2P(String callId, String caller, String called, String callType, String recordPath, String userId, String deviceId, String vencType, String authorCaller) {
        return IVoIPNative.startRecordP2P(callId, caller, called, callType, recordPath, userId, deviceId, vencType, authorCaller);
    }

    public String stopRecordP2P(String callId, String jsonContent) {
        return IVoIPNative.stopRecordP2P(callId, jsonContent);
    }

    public String recordP2pSwitchMember(String callId, String jsonContent, String called, String authoCaller, String authorNone) {
        return IVoIPNative.recordP2pSwitchMember(callId, jsonContent, called, authoCaller, authorNone);
    }

    public String recordP2pGetFileList(String callId, String jsonContent) {
        return IVoIPNative.recordP2pGetFileList(callId, jsonContent);
    }

    public String recordP2pDelete(String callId, String jsonContent, String type, String fileId) {
        return IVoIPNative.recordP2pDelete(callId, jsonContent, type, fileId);
    }

    public String getData(int type, String param) {
        return IVoIPNative.getData(type, param);
    }

    public int setCodecRed(boolean enabled) {
        return IVoIPNative.setCodecRed(enabled);
    }

    public int startRtpDump(String sdCardPath, int type, String callId, int mediaDumpType) {
        return IVoIPNative.startRtpDump(sdCardPath, type, callId, mediaDumpType);
    }

    public int stopRtpDump(String callId, int videoType, int speexType) {
        return IVoIPNative.stopRtpDump(callId, videoType, speexType);
    }

    public void stopIncomingMedia() {
        IVoIPNative.stopIncomingMedia();
    }

    public int startRecordPlayout(String callId, String path) {
        return IVoIPNative.startRecordPlayout(callId, path);
    }

    public int stopRecordPlayout(String callId) {
        return IVoIPNative.stopRecordPlayout(callId);
    }

    public int startRecordMicrophone(String path) {
        return IVoIPNative.startRecordMicrophone(path);
    }

    public int stopRecordMicrophone() {
        return IVoIPNative.stopRecordMicrophone();
    }

    public int startRecordSendVoice(String callId) {
        return IVoIPNative.startRecordSendVoice(callId);
    }

    public int stopRecordSendVoice() {
        return IVoIPNative.stopRecordSendVoice();
    }

    public void selectCamera(int cameraIndex, int sendSizeIndex, int localSizeIndex, ECVoIPSetupManager.Rotate rotate, boolean flag, float value) {
        // The rotation goes to the core as its enum constant name.
        IVoIPNative.selectCamera(cameraIndex, sendSizeIndex, localSizeIndex, rotate.name(), flag, value);
    }

    public int openVideoPermissionInCall(String callId) {
        return IVoIPNative.openVideoPermissionInCall(callId);
    }

    public void setVoIPCallUserInfo(VoIPCallUserInfo callUserInfo) {
        IVoIPNative.setVoIPCallUserInfo(callUserInfo);
    }

}
