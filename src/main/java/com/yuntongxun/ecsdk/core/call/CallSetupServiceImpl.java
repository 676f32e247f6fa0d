/*
 * Maps each device and call-setting request onto a static IVoIPNative call, passing enum arguments
 * as their constant names and returning the native result unchanged. Setting, getting and
 * recording have no state here: the class has no fields, so any instance behaves like any other.
 * The two static methods set or release the audio mode that the native core forces during calls.
 * The statistics methods build fresh result objects and fill only the values the native core is
 * asked for.
 */
package com.yuntongxun.ecsdk.core.call;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.voip.AudioManagerForceSetter;

/**
 * The device side of calls in the native core: speaker, microphone, codecs, recordings and the
 * other settings the setup service hands on.
 */
public class CallSetupServiceImpl {

    /**
     * The audio mode calls force on the device; -10 hands the choice back to the device.
     */
    public static void registAudioModeForceSetter(AudioManagerForceSetter setter) {
        // The setter's mode is read once, at registration; later changes to the setter are not
        // seen until it is registered again.
        IVoIPNative.setAudioMode(setter.getAudioMode());
    }

    public static void unregistAudioModeForceSetter() {
        IVoIPNative.setAudioMode(-10);
    }

    public CallStatisticsInfo getCallStatistics(String nativeCallID, boolean clean) {
        // Only rttMs is filled; every other field keeps the default the CallStatisticsInfo
        // constructor gives it.
        CallStatisticsInfo info = new CallStatisticsInfo();
        info.rttMs = IVoIPNative.getCallRtt(nativeCallID);
        return info;
    }

    public NetworkStatistic getNetworkStatistic(String callName) {
        NetworkStatistic statistic = new NetworkStatistic();
        // Only duration is filled on the new NetworkStatistic.
        statistic.duration = IVoIPNative.getCallDuration(callName);
        return statistic;
    }

    public void sendDTMF(String callid, char dtmf) {
        IVoIPNative.sendDTMF(callid, dtmf);
    }

    public void requestSwitchCallMediaType(String callid, ECVoIPCallManager.CallType callType) {
        // callType must be non-null; the native core receives its constant name, for example the
        // name of VOICE if that constant exists.
        IVoIPNative.requestSwitchCallMediaType(callid, callType.name());
    }

    public void responseSwitchCallMediaType(String callid, ECVoIPCallManager.SwitchMediaTypeAction action) {
        // The action also crosses by constant name.
        IVoIPNative.responseSwitchCallMediaType(callid, action.name());
    }

    public int setMute(boolean isMute) {
        return IVoIPNative.setMute(isMute);
    }

    public void setSipCallTimeout(int timeout) {
        IVoIPNative.setSipCallTimeout(timeout);
    }

    public int setShieldMosaic(boolean isShieldMosaic) {
        return IVoIPNative.setShieldMosaic(isShieldMosaic);
    }

    public int setReportEngineEnable(boolean reportEngine) {
        return IVoIPNative.setReportEngineEnable(reportEngine);
    }

    public void setAudioCodecPacsizeScale(float scale) {
        IVoIPNative.setAudioCodecPacsizeScale(scale);
    }

    public int setMagicSound(String peer, boolean enable, int type, int keep) {
        return IVoIPNative.setMagicSound(peer, enable, type, keep);
    }

    public int setAudiolevelStatus(boolean report, boolean peer) {
        return IVoIPNative.setAudiolevelStatus(report, peer);
    }

    public int setPlayoutGain(String peer, float gain) {
        return IVoIPNative.setPlayoutGain(peer, gain);
    }

    public int setAudioMicrophoneGain(String peer, float gain) {
        return IVoIPNative.setAudioMicrophoneGain(peer, gain);
    }

    public int enableLoudSpeaker(boolean enable) {
        return IVoIPNative.enableLoudSpeaker(enable);
    }

    public String inviteJoinThreePartConf(String callid, String callid2, String appId) {
        return IVoIPNative.inviteJoinThreePartConf(callid, callid2, appId);
    }

    public String sendCmdToRest(int action, String url, String data) {
        return IVoIPNative.sendCmdToRest(action, url, data);
    }

    public String getNativeCallId() {
        return IVoIPNative.getNativeCallId();
    }

    public String getStatsReports() {
        return IVoIPNative.getStatsReports();
    }

    public void setSrtpEnable(int type, int modeid) {
        IVoIPNative.setSrtpEnable(type, modeid);
    }

    public boolean getLoudSpeakerStatus() {
        return IVoIPNative.getLoudSpeakerStatus();
    }

    public boolean getMuteStatus() {
        return IVoIPNative.getMuteStatus();
    }

    public int setSrtpEnabled(boolean enabled, ECVoIPSetupManager.SrtpMode mode, int keyLen, String overdueTime) {
        // The SRTP mode goes by constant name, while the key length and expiry string are passed
        // as given.
        return IVoIPNative.setSrtpEnabled(enabled, mode.name(), keyLen, overdueTime);
    }

    public void setCallRingToneUri(boolean isUseDefaultRing, String localPath, String value) {
        IVoIPNative.setCallRingToneUri(isUseDefaultRing, localPath, value);
    }

    public void setHangUpRingToneUri(boolean isUseDefaultRing, String localPath, String value) {
        IVoIPNative.setHangUpRingToneUri(isUseDefaultRing, localPath, value);
    }

    public int setAudioConfigEnabled(ECVoIPSetupManager.AudioType audioType, boolean flag, ECVoIPSetupManager.AudioMode audioMode) {
        // Both the audio type and the mode go to the native core by constant name.
        return IVoIPNative.setAudioConfigEnabled(audioType.name(), flag, audioMode.name());
    }

    public boolean getAudioConfig(ECVoIPSetupManager.AudioType audioType) {
        return IVoIPNative.getAudioConfig(audioType.name());
    }

    public ECVoIPSetupManager.AudioMode getAudioConfigMode(ECVoIPSetupManager.AudioType audioType) {
        // The string the native core returns must be an AudioMode constant name; valueOf throws
        // IllegalArgumentException for any other string and NullPointerException for null.
        return ECVoIPSetupManager.AudioMode.valueOf(IVoIPNative.getAudioConfigMode(audioType.name()));
    }

    public void setVideoBitRates(int bandwidth) {
        IVoIPNative.setVideoBitRates(bandwidth);
    }

    public void setCodecEnabled(ECVoIPSetupManager.Codec codec, boolean enabled) {
        // Codec state is set and read by the codec's constant name, so setCodecEnabled and
        // getCodecEnabled address the same native entry.
        IVoIPNative.setCodecEnabled(codec.name(), enabled);
    }

    public boolean getCodecEnabled(ECVoIPSetupManager.Codec codec) {
        return IVoIPNative.getCodecEnabled(codec.name());
    }

    public int getLocalVideoSnapshot(String callId, String pictornPath) {
        // Snapshots are written to the path given; the int is the native result code.
        return IVoIPNative.getLocalVideoSnapshot(callId, pictornPath);
    }

    public int getRemoteVideoSnapshot(String callId, String pictornPath) {
        return IVoIPNative.getRemoteVideoSnapshot(callId, pictornPath);
    }

    public String queryCall() {
        return IVoIPNative.queryCall();
    }

    public int setEasyMagicSound(String callid, boolean enable, int micBalance) {
        return IVoIPNative.setEasyMagicSound(callid, enable, micBalance);
    }

    public int setLevelIdc(int codec, int level, float step, int h264numRef) {
        return IVoIPNative.setLevelIdc(codec, level, step, h264numRef);
    }

    public int setSDPProfile(int codec, int profile) {
        return IVoIPNative.setSDPProfile(codec, profile);
    }

    public void setNatTraversal(boolean enable) {
        IVoIPNative.setNatTraversal(enable);
    }

    public int setRtpKeepaliveInterval(int payload, int delay) {
        return IVoIPNative.setRtpKeepaliveInterval(payload, delay);
    }

    public int setMTU(int byteValue) {
        return IVoIPNative.setMTU(byteValue);
    }

    public int setVideoWatermark(String callId, String filename, int levelIdx, String srcName, int locX, int locY, String fontName, String testUrl, int fontSize, int fontColor, int userLabel) {
        // All eleven watermark arguments pass straight through, in the same order.
        return IVoIPNative.setVideoWatermark(callId, filename, levelIdx, srcName, locX, locY, fontName, testUrl, fontSize, fontColor, userLabel);
    }

}
