/*
 * Declares the device side of calls. It covers speaker and mute switches with their getters,
 * camera listing and selection, the views video is drawn into, and start-and-stop pairs for
 * recording. The nested enums name choices such as the rotation selectCamera takes.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

/**
 * The audio and video devices of calls: speaker, microphone, cameras, views and recordings.
 */
public interface ECVoIPSetupManager {

    enum Rotate {
        ROTATE_AUTO, ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
    }

    enum AudioType {
        AUDIO_AGC, AUDIO_EC, AUDIO_NS
    }

    enum AudioMode {
        kNsDefault, kNsConference, kNsLowSuppression, kNsModerateSuppression, kNsHighSuppression
    }

    enum Codec {
        Codec_iLBC, Codec_G729, Codec_PCMU, Codec_PCMA, Codec_H264, Codec_SILK8K, Codec_AMR, Codec_VP8, Codec_SILK16K, Codec_OPUS48
    }

    enum SrtpMode {
        AES_256_SHA1_80, AES_256_SHA1_32
    }

    /**
     * Setting returns an int, while getLoudSpeakerStatus reads the state back as a boolean.
     */
    int enableLoudSpeaker(boolean enable);

    boolean getLoudSpeakerStatus();

    void setMute(boolean mute);

    boolean getMuteStatus();

    CameraInfo[] getCameraInfos();

    void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate, boolean force, float refresh);

    void setCaptureView(ECCaptureView view);

    /**
     * Two overloads accept the two capture view kinds, a plain view and a texture view.
     */
    void setCaptureView(ECCaptureTextureView view);

    void setGlDisplayWindow(ECOpenGlView local, ECOpenGlView remote);

    int initDeviceInApp();

    String getStatsReports();

    int getStreamType();

    void setIncomingCallRingSilent();

    void setVoIPCallUserInfo(VoIPCallUserInfo info);

    /**
     * Recording comes in pairs, each start with its stop. Playout names the call in both start and
     * stop, sent voice names it only at start, and the microphone names it in neither.
     */
    int startRecordPlayout(String callId, String path);

    int stopRecordPlayout(String callId);

    int startRecordMicrophone(String path);

    int stopRecordMicrophone();

    int startRecordSendVoice(String callId);

    int stopRecordSendVoice();
}
