/*
 * Exposes call control and device settings to the application by forwarding nearly every request
 * to one of two remote service interfaces, mCallService for calls and mSetupService for audio,
 * camera and recording. A RemoteException never escapes: it is logged, or not, and the method
 * returns a fallback such as null, -1 or false. Construction registers the mCallback stub with the
 * call service, and the service then reports events through it on its own threads. Call events go
 * first to the meeting controller, synchronously, and then to the application's listener posted
 * onto the UI thread. Video frames skip the UI post and are handed to frame listeners and GL views
 * on the callback thread. destroy unregisters the stub and clears the shared instance, so a later
 * getInstance builds and registers a fresh controller.
 */
package com.yuntongxun.ecsdk.core.call;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.VideoCaptureController;
import com.yuntongxun.ecsdk.core.call.meeting.MeetingController;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IVoIPService;
import com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback;
import com.yuntongxun.ecsdk.core.service.IVoIPSetupService;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The client side of calls and their devices. Call events come from the call service and go to
 * the application's OnVoIPListener on the UI thread, and to the meeting controller, whose media
 * legs are calls too.
 */
public class CallController implements ECVoIPCallManager, ECVoIPSetupManager {

    private static final String TAG = ECLogger.getLogger(CallController.class);

    /**
     * The one shared controller; getInstance and destroy both touch it under the class lock.
     */
    private static CallController sInstance;

    /**
     * Fixed at construction; all call control goes through mCallService and every device setting
     * through mSetupService.
     */
    private final IVoIPService mCallService;
    private final IVoIPSetupService mSetupService;
    /**
     * Null until setSurfaceCapture is called; both setCaptureView overloads do nothing before
     * that.
     */
    private VideoCaptureController mCaptureController;
    /**
     * Receives every call event synchronously on the callback thread, before the application
     * listener sees it.
     */
    private MeetingController mBridge;
    /**
     * These three listeners may be null or replaced at any time; each delivery checks the current
     * value when it runs.
     */
    private OnVoIPListener mVoIPListener;
    private OnFrameChangeListener mFrameListener;
    private OnMultiFrameChangeListener mMultiFrameListener;
    /**
     * Targets for onReDraw: frames with an empty user go to mLocalView, all others to mRemoteView.
     */
    private ECOpenGlView mLocalView;
    private ECOpenGlView mRemoteView;

    private CallController(IVoIPService callService, IVoIPSetupService setupService) {
        mCallService = callService;
        mSetupService = setupService;
        try {
            // mCallback is already built here, because Java runs field initializers before the
            // constructor body whatever their position in the class.
            mCallService.setCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    /**
     * Once an instance exists the arguments are ignored and the existing controller is returned.
     * With no instance and a null service, the result is null.
     */
    public static synchronized CallController getInstance(IVoIPService callService, IVoIPSetupService setupService) {
        if (sInstance == null && callService != null && setupService != null) {
            sInstance = new CallController(callService, setupService);
        }
        return sInstance;
    }

    public void setSurfaceCapture(VideoCaptureController controller) {
        mCaptureController = controller;
    }

    public void setBridge(MeetingController bridge) {
        mBridge = bridge;
    }

    public void setIncomingCallIntent(PendingIntent intent) {
        try {
            mCallService.setIncomingCallIntent(intent);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setIncomingCallIntent");
        }
    }

    public void destroy() {
        try {
            // The stub is unregistered before the instance is cleared. Listeners set on this
            // object stay set, but they get no further events from the service.
            mCallService.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unregisterCallback");
        }
        synchronized (CallController.class) {
            sInstance = null;
        }
    }

    @Override
    public String makeCall(CallType callType, String called) {
        // Forwards with an empty user-data string.
        return makeCall(callType, called, "");
    }

    @Override
    public String makeCall(CallType callType, String called, String userData) {
        // A null type or an empty callee fails locally, returning null without contacting the
        // service. Otherwise the result is the string the service returns, or null on a remote
        // failure.
        if (callType == null || ECSDKUtils.isNullOrNil(called)) {
            ECLogger.e(TAG, "makeCall params error");
            return null;
        }
        try {
            // The call type crosses to the service as its enum constant name.
            return mCallService.makeCall(callType.name(), called, userData);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on makeCall");
            return null;
        }
    }

    @Override
    public void makeCallBack(final CallBackEntity entity, OnMakeCallBackListener listener) {
        // CallBackMgr.request runs send and returns a status code. A non-zero code is reported to
        // the listener at once. Otherwise the answer arrives later through
        // mCallback.onMakeCallback, which finds the listener again by serial number.
        int code = CallBackMgr.request(entity, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The service takes its own entity built from the caller, the called party and
                // their two serial numbers.
                return mCallService.makeCallBack(
                        new InnerCallBackEntity(entity.caller, entity.called, entity.callerSerNum, entity.calledSerNum));
            }
        });
        // The synchronous error report needs a listener; without one, a failed request is silent.
        if (code != 0 && listener != null) {
            listener.onMakeCallback(ECSDKUtils.buildError(code), entity.caller, entity.called);
        }
    }

    @Override
    public void acceptCall(String callId) {
        try {
            mCallService.acceptCall(callId);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on acceptCall");
        }
    }

    @Override
    public void rejectCall(String callId, int reason) {
        try {
            mCallService.rejectCall(callId, reason);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on rejectCall");
        }
    }

    @Override
    public void releaseCall(String callId) {
        try {
            mCallService.releaseCall(callId);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on releaseCall");
        }
    }

    @Override
    public void requestSwitchCallMediaType(String callId, CallType callType) {
        try {
            mCallService.requestSwitchCallMediaType(callId, callType.name());
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on requestSwitchCallMediaType");
        }
    }

    @Override
    public void setOnVoIPCallListener(OnVoIPListener listener) {
        mVoIPListener = listener;
    }

    @Override
    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        mFrameListener = listener;
    }

    @Override
    public void setOnMultiFrameChangeListener(OnMultiFrameChangeListener listener) {
        mMultiFrameListener = listener;
    }

    /**
     * -1 stands for a remote failure; any other value is the service's result.
     */
    @Override
    public int enableLoudSpeaker(boolean enable) {
        try {
            return mSetupService.enableLoudSpeaker(enable);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on enableLoudSpeaker");
            return -1;
        }
    }

    @Override
    public boolean getLoudSpeakerStatus() {
        // A remote failure reads as false, the same as speaker off; getMuteStatus behaves the same
        // way.
        try {
            return mSetupService.getLoudSpeakerStatus();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void setMute(boolean mute) {
        try {
            mSetupService.setMute(mute);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setMute");
        }
    }

    @Override
    public boolean getMuteStatus() {
        try {
            return mSetupService.getMuteStatus();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public CameraInfo[] getCameraInfos() {
        try {
            return mSetupService.getCameraInfos();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force, float refresh) {
        try {
            // A null rotate is sent as ROTATE_AUTO; the rotation crosses to the service by its
            // enum name.
            mSetupService.selectCamera(cameraIndex, capabilityIndex, fps, (rotate == null ? Rotate.ROTATE_AUTO : rotate).name(), force, refresh);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on selectCamera");
        }
    }

    @Override
    public void setCaptureView(ECCaptureView view) {
        if (mCaptureController != null) {
            mCaptureController.setCaptureView(view);
        }
    }

    @Override
    public void setCaptureView(ECCaptureTextureView view) {
        if (mCaptureController != null) {
            mCaptureController.setCaptureView(view);
        }
    }

    @Override
    public void setGlDisplayWindow(ECOpenGlView local, ECOpenGlView remote) {
        // Only stored here; onReDraw reads both views on every frame, and either may be null.
        mLocalView = local;
        mRemoteView = remote;
    }

    @Override
    public int initDeviceInApp() {
        try {
            return mSetupService.initDeviceInApp();
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public String getStatsReports() {
        try {
            return mSetupService.getStatsReports();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public int getStreamType() {
        try {
            return mSetupService.getStreamType();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Incoming calls ring with no tone.
     */
    @Override
    public void setIncomingCallRingSilent() {
        try {
            mSetupService.setCallRingToneUri(false, "", "");
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setIncomingCallRingSilent");
        }
    }

    @Override
    public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
        try {
            mSetupService.setVoIPCallUserInfo(info);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setVoIPCallUserInfo");
        }
    }

    /**
     * Like the other recording methods below, this returns the setup service's code, or -1 when
     * the remote call fails.
     */
    @Override
    public int startRecordPlayout(String callId, String path) {
        try {
            return mSetupService.startRecordPlayout(callId, path);
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int stopRecordPlayout(String callId) {
        try {
            return mSetupService.stopRecordPlayout(callId);
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int startRecordMicrophone(String path) {
        try {
            return mSetupService.startRecordMicrophone(path);
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int stopRecordMicrophone() {
        try {
            return mSetupService.stopRecordMicrophone();
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int startRecordSendVoice(String callId) {
        try {
            return mSetupService.startRecordSendVoice(callId);
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int stopRecordSendVoice() {
        try {
            return mSetupService.stopRecordSendVoice();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Implements the service's callback interface. Its methods are invoked from the service's
     * binder threads, which is why listener calls are posted to the UI thread.
     */
    private final IVoIPServiceCallback.Stub mCallback = new IVoIPServiceCallback.Stub() {

        @Override
        public void onCallEvents(CallEvents events) {
            // The event is copied into a final VoIPCall so that the bridge and the posted runnable
            // share one object.
            final VoIPCall call = new VoIPCall();
            call.callId = events.callId;
            call.callType = events.callType;
            call.callState = events.state;
            call.caller = events.caller;
            call.callee = events.callee;
            call.reason = events.reason;
            // The meeting controller is called inline, so it handles the event before the
            // UI-thread listener runs.
            if (mBridge != null) {
                mBridge.onCallEvents(call);
            }
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, so a listener set or cleared
                    // after the post decides who gets the event.
                    if (mVoIPListener != null) {
                        mVoIPListener.onCallEvents(call);
                    }
                }
            });
        }

        @Override
        public void onMakeCallback(int serialNum, int statusCode) {
            // The serial number links this result to the request made in makeCallBack. A missing
            // entry, or a listener of another type, drops the result.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
            if (entry == null || !(entry.listener instanceof OnMakeCallBackListener)) {
                return;
            }
            final CallBackEntity entity = (CallBackEntity) entry.obj;
            // The status code becomes an ECError here on the binder thread; only the listener call
            // is posted.
            final ECError error = ECSDKUtils.buildError(statusCode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnMakeCallBackListener) entry.listener).onMakeCallback(error, entity.caller, entity.called);
                }
            });
        }

        @Override
        public void onDtmfReceived(final String callid, final char dtmf) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoIPListener != null) {
                        mVoIPListener.onDtmfReceived(callid, dtmf);
                    }
                }
            });
        }

        @Override
        public void onVideoRatioChanged(final VideoRatio ratio) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoIPListener != null) {
                        mVoIPListener.onVideoRatioChanged(ratio);
                    }
                }
            });
        }

        @Override
        public void onSwitchCallMediaTypeRequest(final String callid, final String callType) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoIPListener != null) {
                        // The service sends the media type as a CallType constant name, the same
                        // form requestSwitchCallMediaType sends.
                        mVoIPListener.onSwitchCallMediaTypeRequest(callid, CallType.valueOf(callType));
                    }
                }
            });
        }

        @Override
        public void onSwitchCallMediaTypeResponse(final String callid, final String callType) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoIPListener != null) {
                        mVoIPListener.onSwitchCallMediaTypeResponse(callid, CallType.valueOf(callType));
                    }
                }
            });
        }

        @Override
        public void onMediaChanged(final VoipMediaChangedInfo info) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mVoIPListener != null) {
                        // Service media changes reach the listener as onMediaDestinationChanged.
                        mVoIPListener.onMediaDestinationChanged(info);
                    }
                }
            });
        }

        @Override
        public void onReDraw(String user, int width, int height, byte[] frameData, int length, boolean softCapture) {
            // Frames are not posted to the UI thread; listeners and renderers run on the callback
            // thread. The single-frame listener gets rotation 0, and the multi-frame listener gets
            // the frame length.
            if (mFrameListener != null) {
                mFrameListener.onRemoteVideoFrameEvent(user, frameData, width, height, 0);
            }
            if (mMultiFrameListener != null) {
                mMultiFrameListener.onRemoteVideoFrameEvent(user, null, frameData, width, height, length);
            }
            // For example, a user of "" renders into mLocalView, while "1001" renders into
            // mRemoteView. A null view skips rendering.
            ECOpenGlView view = ECSDKUtils.isNullOrNil(user) ? mLocalView : mRemoteView;
            if (view != null) {
                view.getRenderer().renderFrame(frameData, width, height, 0);
            }
        }

        // This event and the others below with empty bodies are accepted from the service and not
        // passed on.
        @Override
        public void onFloorStatusNotify(String callid, int reason) {
        }

        @Override
        public void onFloorEventNotify(String callid, int callType, int eventType) {
        }

        @Override
        public void onInviteResult(int state, int seri) {
        }

        @Override
        public void onCmdSend(int state, int seri) {
        }

        @Override
        public void onProvideAudioData(InnerCallBytes bytes) {
        }

        @Override
        public void onPauseCall(String callId, int type, int state) {
        }

        @Override
        public void onResumeCall(String callId, int type, int state) {
        }

        @Override
        public void onStartRecordP2P(int tcpMsgIdOut, String callid, int reason, String jsonContent) {
        }

        @Override
        public void onStopRecordP2P(int tcpMsgIdOut, String callid, int reason, String jsonContent) {
        }

        @Override
        public void onRecordP2pSwitchMember(int tcpMsgIdOut, String callid, int reason, String jsonContent) {
        }

        @Override
        public void onRecordP2pGetFileList(int tcpMsgIdOut, String callid, int reason, String jsonContent) {
        }

        @Override
        public void onRecordP2pDelete(int tcpMsgIdOut, String callid, int reason, String jsonContent) {
        }

        @Override
        public void onThirdIncomingCallReceived(String callId, int type, String caller) {
        }

        @Override
        public void onAudioDataCb(String message, byte[] data) {
        }

        @Override
        public void onVideoDataCb(String message, byte[] data) {
        }

        @Override
        public void onInitSurfaceView(String account) {
        }

        @Override
        public void onDrawBitmap(String account, Bitmap bitmap, Rect inRect) {
        }

        @Override
        public void SetCoordinates(String account, float left, float top, float right, float bottom) {
        }

        @Override
        public void deleteRender(String account) {
        }

        @Override
        public void onThirdReceMessage(String message, int val) {
        }

        @Override
        public void deleteAllCaptureRender() {
        }

        @Override
        public void onCallProcessData(boolean isVideo, InnerCallBytes bytes) {
        }

        @Override
        public boolean isUseOpenGL2(String param) {
            // Always reports false to the service.
            return false;
        }
    };
}
