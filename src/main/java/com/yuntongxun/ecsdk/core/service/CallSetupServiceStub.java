/*
 * Binder stub for IVoIPSetupService that passes each remote call to one of two in-process objects.
 * Settings, codec, statistics and snapshot calls go to mServiceImpl, while current-call, recording
 * and camera operations go to mCallService. setSetupServiceImpl must run before any forwarding
 * method, because those methods dereference the fields directly; it also hands the setup
 * implementation to the call service. Enum-typed settings cross the binder as strings and are
 * turned back into constants with valueOf, so a name that matches no constant throws
 * IllegalArgumentException. getStreamType, setAudioManagerMode and initDeviceInApp work with
 * static objects rather than the two fields.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.CallStatisticsInfo;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.NetworkStatistic;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.base.sound.RingPlayer;
import com.yuntongxun.ecsdk.core.call.CallSetupServiceImpl;
import com.yuntongxun.ecsdk.core.call.NativeVoIPServiceImpl;
import com.yuntongxun.ecsdk.core.call.voip.CallServiceUserData;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.voip.AudioManagerForceSetter;
import com.yuntongxun.ecsdk.core.voip.IStreamType;
import com.yuntongxun.ecsdk.core.voip.VideoCaptureDeviceInfoAndroid;
import com.yuntongxun.ecsdk.pcloud.AudioDataProxy;

public class CallSetupServiceStub extends IVoIPSetupService.Stub {

	/**
	 * Target of the settings and media-configuration calls; stays null until setSetupServiceImpl
	 * runs.
	 */
	protected CallSetupServiceImpl mServiceImpl;

	/**
	 * Target of the per-call operations such as recording, camera selection and current-call
	 * queries; also null until setSetupServiceImpl.
	 */
	protected NativeVoIPServiceImpl mCallService;
	/**
	 * Fallback source for getStreamType when no call ring is playing; if it is never set, that
	 * method falls through to 0.
	 */
	private IStreamType mAudioDevice;

	public AudioDataProxy getProxy() {
		return proxy;
	}

	public void setProxy(AudioDataProxy proxy) {
		this.proxy = proxy;
	}

	public AudioDataProxy proxy;
	

	/**
	 * Stores both implementations. Only a non-null call service is handed the setup
	 * implementation, so passing null for callService skips that link.
	 */
	public void setSetupServiceImpl(NativeVoIPServiceImpl callService,
			CallSetupServiceImpl serviceImpl) {
		this.mCallService = callService;
		this.mServiceImpl = serviceImpl;
		if (mCallService != null) {
			mCallService.setCallSetupServiceImpl(mServiceImpl);
		}
	}

	public void setAudioDevice(IStreamType audioDevice) {
		this.mAudioDevice = audioDevice;
	}

	@Override
	public int setMute(boolean isMute) throws RemoteException {
		return mServiceImpl.setMute(isMute);
	}

	@Override
	public void setSipCallTimeout(int timeout) throws RemoteException {
		mServiceImpl.setSipCallTimeout(timeout);
	}

	@Override
	public int setShieldMosaic(boolean isShieldMosaic) throws RemoteException {
		return mServiceImpl.setShieldMosaic(isShieldMosaic);
	}

	@Override
	public int setReportEngineEnable(boolean reportEngine) throws RemoteException {
		return mServiceImpl.setReportEngineEnable(reportEngine);
	}

	@Override
	public void appendUserData(String key, String value) throws RemoteException {
		// Logs the key and the value as two separate entries under the same tag, then stores the
		// pair through the static CallServiceUserData.setUserData.
		ECLogger.d("appendUserData",key);
		ECLogger.d("appendUserData",value);
		CallServiceUserData.setUserData(key,value);
	}

	@Override
	public void setNetSize(float scale) throws RemoteException {
		// The float is passed on as the audio codec packet-size scale, the only place this stub
		// renames a setting.
		mServiceImpl.setAudioCodecPacsizeScale(scale);
	}

	@Override
	public int setMagicSound(String peer, boolean enable, int type, int keep) throws RemoteException {
		return mServiceImpl.setMagicSound(peer, enable, type, keep);
	}

	@Override
	public int setAudiolevelStatus(boolean report, boolean peer) throws RemoteException {
		return mServiceImpl.setAudiolevelStatus(report, peer);
	}

	@Override
	public int setPlayoutGain(String peer, float gain) throws RemoteException {
		return mServiceImpl.setPlayoutGain(peer, gain);
	}

	@Override
	public int setAudioMicrophoneGain(String peer, float gain) throws RemoteException {
		return mServiceImpl.setAudioMicrophoneGain(peer, gain);
	}

	@Override
	public int enableLoudSpeaker(boolean enable) throws RemoteException {
		return mServiceImpl.enableLoudSpeaker(enable);
	}

	@Override
	public String inviteJoinThreePartConf(String callid, String callid2, String appId)
			throws RemoteException {
		return mServiceImpl.inviteJoinThreePartConf(callid, callid2, appId);
	}

	@Override
	public String sendCmdToRest(int action, String url, String data) throws RemoteException {
		return mServiceImpl.sendCmdToRest(action, url, data);
	}

	@Override
	public String getNativeCallId() throws RemoteException {
		return mServiceImpl.getNativeCallId();
	}

	@Override
	public String getStatsReports() throws RemoteException {
		return mServiceImpl.getStatsReports();
	}

	@Override
	public void setSrtpEnable(int type, int modeid) throws RemoteException {
		mServiceImpl.setSrtpEnable(type, modeid);
	}

	@Override
	public boolean getLoudSpeakerStatus() throws RemoteException {
		return mServiceImpl.getLoudSpeakerStatus();
	}

	@Override
	public boolean getMuteStatus() throws RemoteException {
		return mServiceImpl.getMuteStatus();
	}

	@Override
	public int setSrtpEnabled(boolean enabled, String mode, int keyLen, String overdueTime) throws RemoteException {
		// The mode string must exactly match a SrtpMode constant name, as produced by name() on
		// the calling side; keyLen and overdueTime pass through unchanged.
		return mServiceImpl.setSrtpEnabled(enabled, ECVoIPSetupManager.SrtpMode.valueOf(mode), keyLen, overdueTime);
	}

	@Override
	public String getCurrentCall() throws RemoteException {
		return this.mCallService.getCurrentCallId();
	}



	@Override
	public void stopIncomingMedia() throws RemoteException {
		this.mCallService.stopIncomingMedia();
		
	}

	@Override
	public String getCallType(String callId) throws RemoteException {
		// The call type comes from the call service's current call.
		ECVoIPCallManager.CallType ret = this.mCallService.getCallType();
		// Returns the enum constant's name so the client can rebuild it with valueOf, or null when
		// the call service reports no type.
		if (ret != null) {
			return ret.name();
		}
		return null;
	}

	@Override
	public CameraInfo[] getCameraInfos() throws RemoteException {
		return mCallService.getCameraInfos();
	}

	@Override
	public int startRecordPlayout(String callId, String path) throws RemoteException {
		return mCallService.startRecordPlayout(callId, path);
	}

	@Override
	public int stopRecordPlayout(String callId) throws RemoteException {
		return mCallService.stopRecordPlayout(callId);
	}

	@Override
	public int startRecordMicrophone(String path) throws RemoteException {
		return mCallService.startRecordMicrophone(path);
	}

	@Override
	public int stopRecordMicrophone() throws RemoteException {
		return mCallService.stopRecordMicrophone();
	}

	@Override
	public int startRecordSendVoice(String callId) throws RemoteException {
		return mCallService.startRecordSendVoice(callId);
	}

	@Override
	public int stopRecordSendVoice() throws RemoteException {
		return mCallService.stopRecordSendVoice();
	}

	@Override
	public void selectCamera(int cameraIndex, int sendSizeIndex, int localSizeIndex,
			String rotate, boolean flip, float refresh) throws RemoteException {
		// The rotate string is converted with Rotate.valueOf before forwarding; every other
		// argument passes through as given.
		mCallService.selectCamera(cameraIndex, sendSizeIndex, localSizeIndex,
				ECVoIPSetupManager.Rotate.valueOf(rotate), flip, refresh);
	}

	@Override
	public int openVideoPermissionInCall(String callId) { 
		return mCallService.openVideoPermissionInCall(callId);
	}

	@Override
	public void setVoIPCallUserInfo(VoIPCallUserInfo callUserInfo) throws RemoteException {
		mCallService.setVoIPCallUserInfo(callUserInfo);
	}

	@Override
	public void setCallRingToneUri(boolean isUseDefaultRing, String localPath,
			String remoteAddress) {
		mServiceImpl.setCallRingToneUri(isUseDefaultRing, localPath, 
				remoteAddress);
	}



	@Override
	public String enableVideoView(boolean enabled, boolean loudSpeaker)
			throws RemoteException {
		return null;
	}

	@Override
	public void setHangUpRingToneUri(boolean isUseDefaultRing, String localPath,
			String remoteAddress) throws RemoteException {
		mServiceImpl.setHangUpRingToneUri(isUseDefaultRing, localPath, 
				remoteAddress);
	}

	@Override
	public int setAudioConfigEnabled(String audioType, boolean enabled,
									 String audioMode) throws RemoteException {
		// Both strings are converted, AudioType and AudioMode, so either one failing to match a
		// constant aborts the call before mServiceImpl is reached.
		return mServiceImpl.setAudioConfigEnabled(
				ECVoIPSetupManager.AudioType.valueOf(audioType), enabled,
				ECVoIPSetupManager.AudioMode.valueOf(audioMode));
	}

	@Override
	public boolean getAudioConfig(String audioType) throws RemoteException {
		return mServiceImpl.getAudioConfig(ECVoIPSetupManager.AudioType.valueOf(audioType));
	}

	@Override
	public String getAudioConfigMode(String audioType) throws RemoteException {
		// The mode comes back as its constant name, mirroring the string form
		// setAudioConfigEnabled accepts.
		return mServiceImpl.getAudioConfigMode(
				ECVoIPSetupManager.AudioType.valueOf(audioType)).name();
	}

	@Override
	public void setVideoBitRates(int bandwidth) throws RemoteException {
		mServiceImpl.setVideoBitRates(bandwidth);
	}

	@Override
	public void setCodecEnabled(String code, boolean enabled) throws RemoteException {
		mServiceImpl.setCodecEnabled(ECVoIPSetupManager.Codec.valueOf(code), enabled);
	}

	@Override
	public boolean getCodecEnabled(String code) throws RemoteException {
		return mServiceImpl.getCodecEnabled(ECVoIPSetupManager.Codec.valueOf(code));
	}

	@Override
	public CallStatisticsInfo getCallStatistics(String nativeCallID, boolean clean)
			throws RemoteException {
		return mServiceImpl.getCallStatistics(nativeCallID, clean);
	}

	@Override
	public NetworkStatistic getNetworkStatistic(String callName)
            throws RemoteException {
        return mServiceImpl.getNetworkStatistic(callName);
    }

	/**
	 * Picks the stream type in priority order. If the push core's ring player exists and is
	 * playing a call ring, its stream type wins. Otherwise the audio device's track stream type is
	 * used. With neither, the result is 0. For example, a ring player that exists but is not
	 * playing a call ring is skipped in favour of mAudioDevice.
	 */
	@Override
	public int getStreamType() {
		RingPlayer player = YuntxPushCore.getRingPlayer();
		if(player != null && player.isCallRing()) {
			return player.getStreamType();
		}
		if(mAudioDevice != null) {
			return mAudioDevice.getTrackStreamType();
		}
		return 0;
	}

	@Override
	public int getLocalVideoSnapshot(String callId, String pictornPath)
			throws RemoteException {
		return mServiceImpl.getLocalVideoSnapshot(callId, pictornPath);
	}

	@Override
	public int getRemoteVideoSnapshot(String callId, String pictornPath)
			throws RemoteException {
		return mServiceImpl.getRemoteVideoSnapshot(callId, pictornPath);
	}

	@Override
	public String queryCall() throws RemoteException {
		return this.mServiceImpl.queryCall();
	}

	@Override
	public int setEasyMagicSound(String callid, boolean enable, int micBalance) throws RemoteException {
		return this.mServiceImpl.setEasyMagicSound(callid, enable, micBalance);
	}

	/**
	 * Any mode above -10, such as 0 or 3, builds a new AudioManagerForceSetter with that mode and
	 * registers it statically on CallSetupServiceImpl. A mode of -10 or lower unregisters the
	 * setter. The result is 0 in both branches.
	 */
	@Override
	public int setAudioManagerMode(int mode) throws RemoteException {
		if(mode > -10) {
			AudioManagerForceSetter setter = new AudioManagerForceSetter();
			setter.setAudioMode(mode);
			CallSetupServiceImpl.registAudioModeForceSetter(setter);
		} else {
			CallSetupServiceImpl.unregistAudioModeForceSetter();
		}
		return 0;
	}

	@Override
	public int setLevelIdc(int codec, int level, float step, int h264numRef) throws RemoteException {
		return this.mServiceImpl.setLevelIdc(codec,level,step,h264numRef);
	}

	@Override
	public int setSDPProfile(int codec, int profile) throws RemoteException {
		return this.mServiceImpl.setSDPProfile(codec,profile);
	}

	@Override
	public void setNatTraversal(boolean enable) throws RemoteException {
		this.mServiceImpl.setNatTraversal(enable);
	}

	@Override
	public int setRtpKeepaliveInterval(int payload, int delay) throws RemoteException {
		return this.mServiceImpl.setRtpKeepaliveInterval(payload,delay);
	}

	@Override
	public int setMTU(int byteValue) throws RemoteException {
		return this.mServiceImpl.setMTU(byteValue);
	}

	@Override
	public int setVideoWatermark(String callId, String filename, int levelIdx, String srcName, int locX, int locY, String fontName, String testUrl, int fontSize, int fontColor, int userLabel) {
		return mServiceImpl.setVideoWatermark(callId,filename,levelIdx,srcName,locX,locY,fontName,testUrl,fontSize,fontColor,userLabel);
	}

	/**
	 * Gives the native layer the push core's context for audio first. Then, only if the static
	 * video capture device info instance exists, runs Init followed by reInit and returns 1. With
	 * no instance it returns 0 and leaves video capture untouched.
	 */
	@Override
	public int initDeviceInApp() throws RemoteException {
		IVoIPNative.setAudioContext(YuntxPushCore.getContext());
		if(VideoCaptureDeviceInfoAndroid.sInstance != null) {
			VideoCaptureDeviceInfoAndroid.sInstance.Init();
			VideoCaptureDeviceInfoAndroid.sInstance.reInit();
			return 1;
		}
		return 0;
	}

}
