/*
 * Declares one-to-one calls. makeCall returns the new call's id straight away, and the other call
 * methods take that id to answer, refuse, end or switch the call's media. The OnVoIPListener set
 * with setOnVoIPCallListener receives VoIPCall objects that carry the id, type, state, both
 * parties and a reason. Remote video frames go to separate frame listeners, and makeCallBack
 * reports through a listener of its own.
 */
package com.yuntongxun.ecsdk;

/**
 * Calls between two accounts: make, answer, refuse and end them, and hear their states.
 */
public interface ECVoIPCallManager {

    enum CallType {
        VOICE, VIDEO, DIRECT
    }

    enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED,
        ECCALL_AUDIO_PERMISSION, ECCALL_CAMERA_PERMISSION
    }

    enum SwitchMediaTypeAction {
        ACCEPT, REJECT
    }

    /**
     * A plain holder with public fields; callState is one of ECCallState, and reason is a bare int
     * code.
     */
    class VoIPCall {
        public String callId;
        public CallType callType;
        public ECCallState callState;
        public String caller;
        public String callee;
        public int reason;
    }

    /**
     * The input to makeCallBack; its listener reports the caller and callee back along with the
     * error.
     */
    class CallBackEntity {
        public String caller;
        public String called;
        public String callerSerNum;
        public String calledSerNum;
    }

    interface OnVoIPListener {
        void onCallEvents(VoIPCall voipCall);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onVideoRatioChanged(VideoRatio videoRatio);

        void onMediaDestinationChanged(VoipMediaChangedInfo info);

        void onDtmfReceived(String callId, char dtmf);
    }

    interface OnMakeCallBackListener {
        void onMakeCallback(ECError error, String caller, String callee);
    }

    /**
     * The two frame listeners identify frames differently. This one names the account and gives a
     * rotation; the multi one names the call and the device type and gives a size instead.
     */
    interface OnFrameChangeListener {
        void onRemoteVideoFrameEvent(String account, byte[] frame, int width, int height, int rotationDegree);
    }

    interface OnMultiFrameChangeListener {
        void onRemoteVideoFrameEvent(String callId, ECDeviceType deviceType, byte[] data, int width, int height, int size);
    }

    /**
     * The new call's id, or null when it could not be made.
     */
    String makeCall(CallType callType, String called);

    /**
     * Same as the two-argument form, plus a userData string.
     */
    String makeCall(CallType callType, String called, String userData);

    void makeCallBack(CallBackEntity entity, OnMakeCallBackListener listener);

    void acceptCall(String callId);

    void rejectCall(String callId, int reason);

    void releaseCall(String callId);

    void requestSwitchCallMediaType(String callId, CallType callType);

    void setOnVoIPCallListener(OnVoIPListener listener);

    void setOnFrameChangeListener(OnFrameChangeListener listener);

    void setOnMultiFrameChangeListener(OnMultiFrameChangeListener listener);
}
