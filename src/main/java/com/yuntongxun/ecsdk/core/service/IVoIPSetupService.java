/*
 * Declares device and media settings held by the SDK service. These include mute and loud speaker,
 * playout and microphone gains, SRTP, codecs and bitrates, camera selection, ring tones, recording
 * of playout, microphone and sent voice, snapshots, statistics and a video watermark. Most setters
 * return an int status code, some return nothing, and queries return strings or objects such as
 * CameraInfo[], CallStatisticsInfo and NetworkStatistic. The interface is obtained through
 * Stub.asInterface in the same way as the call interface.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

/**
 * Audio and video device settings in the SDK service.
 */
public interface IVoIPSetupService extends IInterface {

    /**
     * getMuteStatus reads back the state set here.
     */
    int setMute(boolean isMute) throws RemoteException;
    void setSipCallTimeout(int timeout) throws RemoteException;
    int setShieldMosaic(boolean isShieldMosaic) throws RemoteException;
    int setReportEngineEnable(boolean reportEngine) throws RemoteException;
    void appendUserData(String key, String value) throws RemoteException;
    void setNetSize(float scale) throws RemoteException;
    int setMagicSound(String peer, boolean enable, int type, int keep) throws RemoteException;
    int setAudiolevelStatus(boolean report, boolean peer) throws RemoteException;
    int setPlayoutGain(String peer, float gain) throws RemoteException;
    int setAudioMicrophoneGain(String peer, float gain) throws RemoteException;
    /**
     * getLoudSpeakerStatus reads back the state set here.
     */
    int enableLoudSpeaker(boolean enable) throws RemoteException;
    String inviteJoinThreePartConf(String callid, String callid2, String appId) throws RemoteException;
    String sendCmdToRest(int action, String url, String data) throws RemoteException;
    String getNativeCallId() throws RemoteException;
    String getStatsReports() throws RemoteException;
    /**
     * This is one of two SRTP setters. It takes a type and a mode id, while setSrtpEnabled takes a
     * flag, a mode name, a key length and an expiry time and returns a status code.
     */
    void setSrtpEnable(int type, int modeid) throws RemoteException;
    boolean getLoudSpeakerStatus() throws RemoteException;
    boolean getMuteStatus() throws RemoteException;
    int setSrtpEnabled(boolean enabled, String mode, int keyLen, String overdueTime) throws RemoteException;
    String getCurrentCall() throws RemoteException;
    void stopIncomingMedia() throws RemoteException;
    String getCallType(String callId) throws RemoteException;
    CameraInfo[] getCameraInfos() throws RemoteException;
    /**
     * Playout recording is tied to a call id. stopRecordPlayout takes that same id.
     */
    int startRecordPlayout(String callId, String path) throws RemoteException;
    int stopRecordPlayout(String callId) throws RemoteException;
    /**
     * Microphone recording takes no call id, and its stop method takes no arguments.
     */
    int startRecordMicrophone(String path) throws RemoteException;
    int stopRecordMicrophone() throws RemoteException;
    /**
     * Recording the sent voice starts by call id, but its stop method takes no arguments.
     */
    int startRecordSendVoice(String callId) throws RemoteException;
    int stopRecordSendVoice() throws RemoteException;
    void selectCamera(int cameraIndex, int sendSizeIndex, int localSizeIndex, String rotate, boolean flip, float refresh) throws RemoteException;
    int openVideoPermissionInCall(String callId) throws RemoteException;
    void setVoIPCallUserInfo(VoIPCallUserInfo callUserInfo) throws RemoteException;
    void setCallRingToneUri(boolean isUseDefaultRing, String localPath, String remoteAddress) throws RemoteException;
    String enableVideoView(boolean enabled, boolean loudSpeaker) throws RemoteException;
    void setHangUpRingToneUri(boolean isUseDefaultRing, String localPath, String remoteAddress) throws RemoteException;
    /**
     * getAudioConfig and getAudioConfigMode take the same audioType string as their key.
     */
    int setAudioConfigEnabled(String audioType, boolean enabled, String audioMode) throws RemoteException;
    boolean getAudioConfig(String audioType) throws RemoteException;
    String getAudioConfigMode(String audioType) throws RemoteException;
    void setVideoBitRates(int bandwidth) throws RemoteException;
    /**
     * getCodecEnabled reads a codec's state by the same code string.
     */
    void setCodecEnabled(String code, boolean enabled) throws RemoteException;
    boolean getCodecEnabled(String code) throws RemoteException;
    CallStatisticsInfo getCallStatistics(String nativeCallID, boolean clean) throws RemoteException;
    NetworkStatistic getNetworkStatistic(String callName) throws RemoteException;
    int getStreamType() throws RemoteException;
    /**
     * Local and remote snapshots take the same arguments: the call id and the path of the picture
     * file.
     */
    int getLocalVideoSnapshot(String callId, String pictornPath) throws RemoteException;
    int getRemoteVideoSnapshot(String callId, String pictornPath) throws RemoteException;
    String queryCall() throws RemoteException;
    int setEasyMagicSound(String callid, boolean enable, int micBalance) throws RemoteException;
    int setAudioManagerMode(int mode) throws RemoteException;
    int setLevelIdc(int codec, int level, float step, int h264numRef) throws RemoteException;
    int setSDPProfile(int codec, int profile) throws RemoteException;
    void setNatTraversal(boolean enable) throws RemoteException;
    int setRtpKeepaliveInterval(int payload, int delay) throws RemoteException;
    int setMTU(int byteValue) throws RemoteException;
    int setVideoWatermark(String callId, String filename, int levelIdx, String srcName, int locX, int locY, String fontName, String testUrl, int fontSize, int fontColor, int userLabel) throws RemoteException;
    int initDeviceInApp() throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IVoIPSetupService {

        /**
         * Must match the string passed to attachInterface and queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPSetupService";

        public Stub() {
            // Registers this object so that asInterface on its own binder returns the object
            // itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or when nothing was attached under DESCRIPTOR in this
         * process.
         */
        public static IVoIPSetupService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IVoIPSetupService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The setup service object is its own binder.
            return this;
        }
    }
}
