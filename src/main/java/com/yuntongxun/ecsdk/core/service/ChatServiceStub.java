/*
 * Exposes the chat features of an IM service over Binder: client calls such as sending, deleting,
 * downloading and voice recording are forwarded to the IMNativeServiceImpl set by setIMService,
 * and most methods dereference it unchecked, so it must be set first. Results come back
 * asynchronously through onChatServiceCallback, which routes each event number to a handler that
 * calls the static sCallbackProxy. The proxy then broadcasts to every IChatServiceCallback
 * registered in the RemoteCallbackList of the current INSTANCE. Voice recording state lives in
 * mRecordingSerialNumber, which startVoiceRecording, stopVoiceRecording and the recorder callback
 * all read and reset. destroy tears everything down and detaches the proxy.
 */
package com.yuntongxun.ecsdk.core.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.IMNativeServiceImpl;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.base.im.AudioRecordManager;
import com.yuntongxun.ecsdk.core.base.im.InnerUploadProgress;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.filter.IFilter;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatServiceStub extends IChatService.Stub implements IMNativeServiceImpl.OnChatServiceListener {

    /**
     * Event codes compared in onChatServiceCallback; several are derived, e.g.
     * EVENT_GET_CONTACT_TOP is 258, EVENT_QUERY_MESSAGE_RECEIPT is 260 and
     * EVENT_SET_DISPLAY_DETAIL_RESULT is 261. The values must stay distinct, because the if-chain
     * acts only on the first match.
     */
    public static final int EVENT_SET_CONTACT_TOP = 257;
    public static final int EVENT_GET_CONTACT_TOP =  EVENT_SET_CONTACT_TOP+1;
    public static final int EVENT_MESSAGE_REPORT = 7;
    public static final int EVENT_QUERY_MESSAGE_RECEIPT = 0x0104;
    public static final int EVENT_SET_DISPLAY_DETAIL_RESULT = EVENT_QUERY_MESSAGE_RECEIPT + 1;
    public static final int EVENT_RED_PACKET = 544;
    /**
     * Derived from EVENT_MESSAGE_REPORT (7): upload is 20, file download 28, delete 33 and
     * progress 25.
     */
    public static final int EVENT_MESSAGE_UPLOAD_REPORT = EVENT_MESSAGE_REPORT + 13;
    public static final int EVENT_MESSAGE_FILE_DOWNLOAD_REPORT = EVENT_MESSAGE_REPORT + 21;
    private static final int EVENT_DELETE_MESSAGE = EVENT_MESSAGE_REPORT + 26;
    private static final int EVENT_RATE_OF_PROGRESS_ATTACH = EVENT_MESSAGE_REPORT + 18;

    /**
     * Static, so it outlives any single stub; each broadcast looks up INSTANCE afresh, and events
     * that arrive while INSTANCE is null reach no one.
     */
    private static final IChatServiceCallback.Stub sCallbackProxy = new IChatServiceCallback.Stub() {

        // Synchronized on the proxy so broadcasts never overlap, since RemoteCallbackList allows
        // only one beginBroadcast/finishBroadcast pair to be open at a time.
        private synchronized void broadcastCallback(ServiceCallbackWrapper callbackWrapper) {
            // INSTANCE is copied into a local so a concurrent destroy that nulls it cannot cause a
            // NullPointerException halfway through.
            final ChatServiceStub instance = INSTANCE;
            final RemoteCallbackList<IChatServiceCallback> list = instance == null ? null : instance.mCallbackList;
            if (list != null) {
                // beginBroadcast returns the number of live callbacks captured for this round;
                // indices below it are valid until finishBroadcast.
                int beginBroadcast = list.beginBroadcast();
                try {
                    for (int i = 0; i < beginBroadcast; i++) {
                        try {
                            callbackWrapper.call(list.getBroadcastItem(i));
                        } catch (RemoteException e) {
                            // The RemoteCallbackList will take care of removing
                            // the dead object for us.
                        } catch (RuntimeException e) {
                            // A RuntimeException thrown by one client is only logged, so the
                            // remaining clients still receive the event.
                            ECLogger.e(TAG, "Caught RuntimeException in broadcast", e);
                        }
                    }
                } finally {
                    // Must run even on failure; an unfinished broadcast would make the next
                    // beginBroadcast fail.
                    list.finishBroadcast();
                }
            }
        }

        @Override
        public void onSendMessageComplete(final int msgId, final int reason,
                                          final String voiceUrl, final String desc) throws RemoteException {
            // Each proxy method captures its arguments in a ServiceCallbackWrapper, and
            // broadcastCallback applies that wrapper to every registered client.
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onSendMessageComplete(msgId, reason, voiceUrl, desc);
                }
            });
        }

        @Override
        public void onDownloadMessageComplete(final int msgId,final int code) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onDownloadMessageComplete(msgId,code);
                }
            });
        }

        @Override
        public void onDeleteMessage(final int msgId, final int code) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onDeleteMessage(msgId, code);
                }
            });
        }

        @Override
        public void notifyByteProgress(final int msgId, final int totalByte,
                                       final int progressByte) throws RemoteException {
			ECLogger.d(TAG, "[notifyByteProgress] msgId :" + msgId + " , totalByte:" + totalByte + " ," +
					"progressByte:" + progressByte);
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.notifyByteProgress(msgId, totalByte, progressByte);
                }
            });
        }

        @Override
        public void notifyFileSyncResult(final int serialNumber,
                                         final boolean up, final int total, final int status, String url, final String json) throws RemoteException {
            // A relative url such as "a/b.amr" becomes UserAgent.getLVSServer() + "a/b.amr";
            // values starting with "http", and values that isNullOrNil accepts, pass through
            // unchanged. The prefix is recomputed for each client inside call.
            final String voiceUrl = url;
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    String path = voiceUrl;
                    if(!ECSDKUtils.isNullOrNil(voiceUrl) && !voiceUrl.startsWith("http")) {
                        path = UserAgent.getLVSServer() + voiceUrl;
                    }
                    callback.notifyFileSyncResult(serialNumber, up, total, status, path, json);
                }
            });
        }

        @Override
        public void onRecordingTimeOut(final int msgId, final long dur)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onRecordingTimeOut(msgId, dur);
                }
            });
        }

        @Override
        public void onRecordingAmplitude(final int msgId, final double amplitude)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onRecordingAmplitude(msgId, amplitude);
                }
            });
        }

        @Override
        public void onRecordingComplete(final int msgId) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onRecordingComplete(msgId);
                }
            });
        }

        @Override
        public void onChangeVoice(final int msgId, final int code)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onChangeVoice(msgId, code);
                }
            });
        }

        @Override
        public void onSetContactResult(final int id, final int code)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onSetContactResult(id, code);
                }
            });
        }

        @Override
        public void onGetContactResult(final int id, final int code, final String contacts)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onGetContactResult(id, code, contacts);
                }
            });
        }

        @Override
        public void onQueryMessageReceipt(final int id, final int code, final String data)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onQueryMessageReceipt(id, code, data);
                }
            });
        }

        @Override
        public void onGetRedPacketToken(final int id, final String token) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onGetRedPacketToken(id, token);
                }
            });
        }

        @Override
        public void onPushDisplayDetailResult(final int id, final int code) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IChatServiceCallback callback) throws RemoteException {
                    callback.onPushDisplayDetailResult(id, code);
                }
            });
        }
    };

    /**
     * Each new stub replaces INSTANCE, so the most recently constructed stub is the one whose
     * clients receive broadcasts.
     */
    public ChatServiceStub() {
        INSTANCE = this;
		ECLogger.d(TAG , "ChatServiceStub init");
    }

    /**
     * Requires setIMService to have been called first, otherwise mService is null.
     */
    public IFilter getFilter() {
        return mService.getMessageFilter();
    }

    public void setIMService(IMNativeServiceImpl service) {
        mService = service;
    }

    private IMNativeServiceImpl mService;
    private ISoundTouch mSoundTouchService;
    /**
     * Read by the static proxy to find the callback list; set by the constructor and cleared only
     * by destroy on the same stub.
     */
    private static ChatServiceStub INSTANCE;
    private OnControllerCommandListener mControllerCommandListener;
    /**
     * Holds clients registered through setCallback; RemoteCallbackList drops clients whose process
     * dies.
     */
    private final RemoteCallbackList<IChatServiceCallback> mCallbackList = new RemoteCallbackList<IChatServiceCallback>();

    private static final String TAG = ECLogger.getLogger(ChatServiceStub.class);

	public void setVersion(int cmdVersion , int status) {
		mService.setVersion(cmdVersion , status);
	}

	public void notifyPush() {
		mService.notifyPush();
	}

    public void setOnControllerCommandListener(OnControllerCommandListener l) {
        mControllerCommandListener = l;
    }

    /**
     * The controller listener gets the first look at a send report; if it returns true the report
     * is consumed and clients never see it. Otherwise clients get onSendMessageComplete with empty
     * voiceUrl and desc.
     */
    protected void dispatchCoreControllerCommandOrMessage(int serialNumber, int reason) throws RemoteException {
        OnControllerCommandListener l = mControllerCommandListener;
        
        if(l != null && l.onHandleControllerCommand(serialNumber, reason)) {
            ECLogger.w(TAG, "onController command callback .");
            return ;
        }
        sCallbackProxy.onSendMessageComplete(serialNumber, reason, "", "");
    }

    /**
     * Return true to consume a send report so that no onSendMessageComplete broadcast follows.
     */
    public interface OnControllerCommandListener {

        /**
         * 服务器消息回执是Controller命令时回调
         */
        boolean onHandleControllerCommand(int serialNumber, int reason);
    }

    /**
     * Returns true when the event number is one of those handled here, false for any other so the
     * caller can route it elsewhere. A RemoteException from any handler is logged and still counts
     * as handled.
     */
    @Override
    public boolean onChatServiceCallback(int event, String content, int reason, int serialNumber, String url) {
        try {
            if (event == EVENT_MESSAGE_REPORT) {
                dispatchCoreControllerCommandOrMessage(serialNumber, reason);
                return true;
            } else if (event == EVENT_MESSAGE_UPLOAD_REPORT
                    || event == EVENT_MESSAGE_FILE_DOWNLOAD_REPORT) {
				// The upload flag comes from the event number; EVENT_MESSAGE_FILE_DOWNLOAD_REPORT
				// gives false.
				notifyFileSyncResult(event == EVENT_MESSAGE_UPLOAD_REPORT , content, reason, serialNumber, url);
                return true;
            } else if (event == EVENT_RATE_OF_PROGRESS_ATTACH) {
                // Here content is a JSON progress report that InnerUploadProgress parses.
                notifyByteProgress(serialNumber, content);
                return true;
            } else if (event == EVENT_DELETE_MESSAGE) {
                handleDelMessage(serialNumber, reason);
                return true;
            } else if (event == EVENT_SET_CONTACT_TOP) {
                handleSetContact(serialNumber, reason);
                return true;
            } else if(event == EVENT_GET_CONTACT_TOP) {
                handleGetContact(serialNumber, reason, content);
                return true;
            } else if(event == EVENT_QUERY_MESSAGE_RECEIPT) {
                handleQueryMessageReceipt(serialNumber, reason, content);
                return true;
            } else if(event == EVENT_RED_PACKET) {
                handleGetRedPackToken(serialNumber, content);
                return true;
            } else if(event == EVENT_SET_DISPLAY_DETAIL_RESULT) {
                handleSetPushDisplayDetail(serialNumber, reason);
                return true;
            }
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on message send report");
            return true;
        }
        return false;
    }

    /**
     * Each handle method below is a thin forwarder that turns a native event into one proxy
     * broadcast.
     */
    private void handleGetRedPackToken(int id, String data) throws RemoteException {
        sCallbackProxy.onGetRedPacketToken(id, data);
    }

    private void handleQueryMessageReceipt(int id, int code, String json) throws RemoteException {
        sCallbackProxy.onQueryMessageReceipt(id, code, json);
    }

    private void handleGetContact(int id, int reason, String json) throws RemoteException{
        sCallbackProxy.onGetContactResult(id , reason , json);
    }
    
    private void handleSetContact(int id, int reason) throws RemoteException{
        sCallbackProxy.onSetContactResult(id , reason);
    }

    private void handleSetPushDisplayDetail(int id, int code) throws RemoteException {
        sCallbackProxy.onPushDisplayDetailResult(id, code);
    }

    @Override
    public String sendMessage(ECMessage msg) throws RemoteException {
        // Returns whatever mService returns for the send; the final outcome arrives later as an
        // EVENT_MESSAGE_REPORT event.
        return mService.sendMessage(msg);
    }

    @Override
    public String delMessage(String sessionId) {
        return mService.delMessage(sessionId);
    }

    @Override
    public String operateMessage(String msgId, int operatorId) throws RemoteException {
        return mService.operateMessage(msgId , operatorId);
    }

    @Override
    public void reportDeviceInfo(String otherSdkVer, String dtuId, String devType, String osVer, String appVer,
            String otherInfo, int displayW, int displayH) throws RemoteException {
        // Goes straight to the native layer and does not touch mService.
        NativeInterface.reportDeviceInfo(otherSdkVer, dtuId, devType, osVer, appVer, otherInfo, displayW, displayH);
    }

    @Override
    public String changeVoice(Parameters params ) throws RemoteException {
        // Created lazily on the first call and reused afterwards; its callback broadcasts the
        // result as onChangeVoice with the job's serial number.
        if(mSoundTouchService == null) {
            mSoundTouchService = new ISoundTouch(new ISoundTouch.OnSoundTouchCallback() {

                @Override
                public void onSoundTouch(int serialNumber, int result) {
                    try {
                        sCallbackProxy.onChangeVoice(serialNumber, result);
                    } catch(RemoteException e) {
                        ECLogger.printErrStackTrace(TAG , e , "get RemoteException on changeVoice ");
                    }
                }
            });
        } 
        
        // Only one voice-change job runs at a time; while getProcessSerialNum is not -1 a new
        // request returns code 170022 without starting anything.
        if(mSoundTouchService.getProcessSerialNum() != -1) {
			return RetValueSerialNumber.from(170022);
        }
        
        File file = new File(params.outFileName);
        
        // The output directory is created on demand; if mkdirs fails the call returns 170011 and
        // no job starts.
        if(!file.getParentFile().exists()) {
            if(!file.getParentFile().mkdirs()) {
                ECLogger.e(TAG , "mkdirs fail.");
				return RetValueSerialNumber.from(170011);
            }
        }
        
        // Returns the serial number of the started job, which the later onChangeVoice callback
        // carries.
        return RetValueSerialNumber.fromSerialNum(mSoundTouchService.doProcessVoice(params));
    }

    /**
     * Positive while a recording is active. It is set to -1 after completion, timeout or a failed
     * start, and starts at 0; isRecording treats 0 and -1 alike as idle.
     */
    private int mRecordingSerialNumber;

    
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public synchronized String startVoiceRecording(String mediaPath) throws RemoteException {

        try {

            // Runs on every start so the shared recorder always reports to this stub's
            // mInnerCallback.
            initRecordManager();

            // A second start while recording returns 170005 and leaves the current recording
            // untouched.
            if (isRecording()) {
                ECLogger.e(TAG, "SDK is recording now.");
                return RetValueSerialNumber.from(170005);
            }

            // The serial is stored before starting, so recorder callbacks fired during the start
            // already carry it.
            mRecordingSerialNumber = NativeInterface.getSerialNumber();
            boolean isStart = mService.startVoiceRecording(mRecordingSerialNumber, mediaPath);
            if (isStart) {
                return RetValueSerialNumber.fromSerialNum(mRecordingSerialNumber);
            } else {
                // Reset so isRecording reports idle after a failed start.
                mRecordingSerialNumber = -1;
            }

        } catch (ECRecordException e) {

            ECLogger.printErrStackTrace(TAG, e, "get ECRecordException on startVoiceRecording");

        }


        // Reached both when mService refuses to start and when it throws ECRecordException; both
        // yield 170010.
        return RetValueSerialNumber.from(170010);
    }

    @Override
    public boolean isRecording() throws RemoteException {
        return mRecordingSerialNumber > 0;
    }

    @Override
    public synchronized void stopVoiceRecording() throws RemoteException {
        // Synchronized with startVoiceRecording, so a stop cannot interleave with a start that is
        // still assigning the serial.
        boolean recording = isRecording();
        if (recording) {

            // On a successful stop, completion is reported later by the recorder through
            // onRecordComplete, so nothing is broadcast here.
            if(mService.stopVoiceRecording()) {
                return ;
            }
            ECLogger.i(TAG, "stopVoiceRecording stopResult %b", false);
        }
        ECLogger.i(TAG, "stopVoiceRecording fail ,isRecording %b", recording);
        // When not recording or when the stop fails, clients still get onRecordingComplete right
        // away, carrying whatever serial is stored, which may be 0 or -1.
        sCallbackProxy.onRecordingComplete(mRecordingSerialNumber);
    }

    @Override
    public void setCallback(IChatServiceCallback callback) throws RemoteException {
        // RemoteCallbackList ignores a second register of the same binder, so a repeated
        // setCallback does not cause duplicate deliveries.
        mCallbackList.register(callback);
    }

    @Override
    public void unregisterCallback(IChatServiceCallback callback) {
        mCallbackList.unregister(callback);
    }

    @Override
    public String queryMessageReadStatus(String userName, String msgId) throws RemoteException {
        return mService.queryMessageReadStatus(userName , msgId);
    }

    @Override
    public String readedMessage(String userName, String msgId, int status) throws RemoteException {
        return mService.readedMessage(userName , msgId , status);
    }

	@Override
	public String setContactToTop(String id, boolean tops) throws RemoteException {
		return mService.setContactToTop(id , tops);
	}

	@Override
	public String getContactisTops() throws RemoteException {
		// Asks mService for the contact list; the result arrives as EVENT_GET_CONTACT_TOP and is
		// broadcast through onGetContactResult.
		return mService.getContact();
	}

    @Override
    public void cancelSendMessage(int serialNumber) throws RemoteException {
        mService.cancelSendMessage(serialNumber);
    }

    @Override
    public String getRedpacketToken() throws RemoteException {
        return mService.getRedpacketToken();
    }

    @Override
    public String setPushDisplayDetail(int type) throws RemoteException {
        return mService.setPushDisplayDetail(type);
    }

    @Override
    public String downloadMediaMessage(boolean isChat, ECMessage message) throws RemoteException {
        return mService.downloadMediaMessage(isChat, message);
    }

    public void notifyByteProgress(int serialNumber, String json) throws RemoteException {
        
        // If the report cannot be parsed, setResult gives null and the progress event is dropped
        // without notifying anyone.
        InnerUploadProgress progress = InnerUploadProgress.setResult(json);
        if(progress == null) {
            return ;
        }
        
        notifyByteProgress(serialNumber, progress.totalByte, progress.progressByte);
        
    }

    /**
     * Both overloads end in a single proxy broadcast; this one takes counts that have already been
     * parsed.
     */
    private void notifyByteProgress(int serialNumber, int totalByte, int progressByte) throws RemoteException {

		ECLogger.d(TAG, "[notifyByteProgress] msgId :" + serialNumber + " , totalByte:" + totalByte + " ," +
				"progressByte:" + progressByte);
        sCallbackProxy.notifyByteProgress(serialNumber, totalByte, progressByte);
    }


    


    

    /**
     * <pre>
     * downloadSuccessFul or upload file
     * on upload the json keys 'offset' and 'desc' are read,
     * on download the content itself is the offset.
     * </pre>
     * @param up true for an upload report
     * @param json report content
     * @param reason status code, 0 is treated as 200
     * @param msgId serial number of the message
     * @param url file url
     * @throws RemoteException
     */
    private void notifyFileSyncResult(boolean up ,final String json, final int reason , int msgId, String url) throws RemoteException {
        
        final boolean mUp = up;
        final int serialNumber = msgId;
        // Normalizes success codes, e.g. 0 becomes 200, 200 stays 200 and 404 stays 404.
        int status = (reason == 0 || reason == 200) ? 200 : reason;
        final int status_final = status;
        String desc = "";
        int total = 0;
        // For uploads the content is a JSON object; bad JSON leaves total at 0 and desc empty, but
        // the result is still broadcast.
        if(mUp) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject.has("offset")) {
                    total = InnerUploadProgress.optOffset(jsonObject.getString("offset"));
                }
                if(jsonObject.has("desc")) {
                    desc = jsonObject.getString("desc");
                    ECLogger.d(TAG , "notifyFileSyncResult = " + desc);
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // For downloads the whole content string is parsed as the offset.
            total = InnerUploadProgress.optOffset(json);
        }
        // The url is passed raw here, and the proxy adds the server prefix for relative urls. desc
        // reaches clients in the json argument.
        sCallbackProxy.notifyFileSyncResult(serialNumber, mUp, total, status_final, url, desc);

		// Logs the raw reason, not the normalized status.
		ECLogger.d(TAG, "[notifyByteProgress] serialNumber %d: " +
				",status %d , %s , up %b "  , serialNumber, reason , json , mUp);
    }
    
    private void handleDelMessage(int serialNumber, int reason) throws RemoteException {
        
        sCallbackProxy.onDeleteMessage(serialNumber, reason);
        
    }

    /**
     * Does nothing while mService is unset. Otherwise it reuses the AudioRecordManager held by
     * YuntxPushCore, creating and storing the singleton if absent, and rebinds its callback to
     * this stub, replacing any earlier one.
     */
    private void initRecordManager() {
        if (mService != null) {
            AudioRecordManager mRecordManager = YuntxPushCore.getRecordManager();
            if (mRecordManager == null) {
                mRecordManager = AudioRecordManager.getInstance();
                YuntxPushCore.setRecordManager(mRecordManager);
            }
            mRecordManager.setAudioRecordInnerCallback(mInnerCallback);
            mService.setRecordManager(mRecordManager);
        }
    }

    /**
     * Bridges recorder events to clients and tags each event with the current
     * mRecordingSerialNumber.
     */
    private final AudioRecordManager.AudioRecordInnerCallback mInnerCallback = new AudioRecordManager.AudioRecordInnerCallback() {

        @Override
        public void onRecording(double amplitude) {
            try {
                sCallbackProxy.onRecordingAmplitude(mRecordingSerialNumber, amplitude);
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException onRecordingAmplitude");
            }
        }

        @Override
        public void onRecordInit() {
        }

        @Override
        public void onRecordComplete() {
            
            try {
                // broadcastCallback already catches each client's RemoteException, so the
                // broadcast returns normally and the reset to -1 follows, freeing the recorder for
                // the next start.
                sCallbackProxy.onRecordingComplete(mRecordingSerialNumber);
                mRecordingSerialNumber = -1;
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException onRecordingComplete");
            }
        }

        @Override
        public void onRecordTimeout(int duration) {
            try {
                // The int duration is widened to the long dur argument; the serial is reset
                // afterwards just as on completion.
                sCallbackProxy.onRecordingTimeOut(mRecordingSerialNumber, duration);
                mRecordingSerialNumber = -1;
            } catch (RemoteException e) {
                e.printStackTrace();
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException onRecordingTimeOut");
            }
        }
    };

    /**
     * One client invocation, applied to each item during a broadcast.
     */
    private interface ServiceCallbackWrapper {
        void call(IChatServiceCallback callback) throws RemoteException;
    }

    /**
     * Killing the list unregisters all clients first. If this stub is still INSTANCE, clearing it
     * turns any later broadcast from the static proxy into a no-op.
     */
    public void destroy() {
        
        if(mCallbackList != null) {
            // Killed first so that no client receives events produced while the service is being
            // torn down.
            mCallbackList.kill();
        }
        
        if(mService != null) {
            // Only the service is destroyed; mService keeps its reference, so calls made after
            // destroy still reach the destroyed service.
            mService.destroy();
        }
        
        if(mSoundTouchService != null) {
            mSoundTouchService.close();
        }
        // Nulled so that a later changeVoice builds a new ISoundTouch rather than reusing the
        // closed one.
        mSoundTouchService = null;
        // Destroying an older stub leaves a newer stub's registration in place.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
		ECLogger.d(TAG , "ChatServiceStub destroy");
    }
    
}
