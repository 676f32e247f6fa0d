/*
 * Drives Android 16-bit PCM capture and playback for VoIP calls. It builds an AudioRecord and an
 * AudioTrack with rates and buffer sizes adjusted per device, starts and stops them, and moves
 * frames through two 960-byte direct buffers. The constructor registers this object with the
 * call-setup stub and takes an audio proxy from the call service; when isSetProxy is on, captured
 * frames come from that proxy instead of the microphone. Starting either direction switches the
 * audio mode to call mode, and it is switched back only once both have stopped. When the call
 * service is available, failures to create or start the recorder are reported to it through
 * onPermissionFail.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.util.Log;

import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.base.suppressor.AudioPreProcess;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.service.CallSetupServiceStub;
import com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback;
import com.yuntongxun.ecsdk.core.service.VoIPServiceStub;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class AudioDeviceAndroid implements IStreamType{

    public static final String TAG = "ECDeviceSDK.AudioDeviceAndroid";
    final String logTag = "AudioDeviceAndroid";
    protected Context _context;
    private AudioManager _audioManager;
    private AudioTrack _audioTrack = null;
    private AudioRecord _audioRecord = null;

    private final ReentrantLock _playLock = new ReentrantLock();
    private final ReentrantLock _recLock = new ReentrantLock();
    /**
     * True until the first PlayAudio call raises the calling thread's priority; StopPlayback sets
     * it back so the next playing thread is raised again.
     */
    private boolean _doPlayInit = true;
    /**
     * Same role as _doPlayInit for RecordAudio; StopRecording resets it in its finally block.
     */
    private boolean _doRecInit = true;
    private boolean _isRecording = false;
    private boolean _isPlaying = false;
    /**
     * Samples in 25 ms of capture (5 * rate / 200), set by InitRecording and returned as its
     * result, e.g. 16000 Hz gives 400.
     */
    private int _bufferedRecSamples = 0;
    /**
     * Running estimate of samples written to the track but not yet played: PlayAudio adds
     * written/2 and subtracts how far the playback head advanced.
     */
    private int _bufferedPlaySamples = 0;
    /**
     * Playback head position seen by the previous PlayAudio call, used to measure how far the head
     * moved since then.
     */
    private int _playPosition = 0;
    /**
     * Recording rate actually used, stored only when InitRecording creates a recorder outside
     * ISKEFU mode; CheckRecordPermission derives its read size from it.
     */
    private int _freqSample = 0;
    /**
     * PlayAudio reads a whole frame from this buffer and rewinds it, so each call starts from
     * position 0.
     */
    protected ByteBuffer _playBuffer;
    /**
     * RecordAudio rewinds this buffer and copies each captured frame into it from position 0.
     */
    protected ByteBuffer _recBuffer;
    private byte[] _tempBufPlay;
    private byte[] _tempBufRec;
    private boolean isRegistered = false;
    public byte[] singleByte = new byte[1] ;


    public InnerCallBytes innerCallBytes = new InnerCallBytes(singleByte ,
            singleByte.length );

    /**
     * When true, InitRecording neither creates nor releases a recorder, and start, stop, release
     * and the null check in RecordAudio skip the AudioRecord.
     */
    public static boolean ISKEFU = false;

    /**
     * Together with a non-null audioDataProxy, makes RecordAudio take frames from the proxy;
     * StopPlayback clears it and isCaller.
     */
    public static boolean isSetProxy = false ;
    public static boolean isCaller = false ;

    /**
     * Only logs the name of the focus result it receives.
     */
    private static final AudioUtil.MicFocusCallback micFocusCallback = new AudioUtil.MicFocusCallback() {

        @Override
        public void resultCallback(AudioUtil.MicFocusResult result) {
            Log.e("third", "resultCallback"+result.name());
        }
    };

    public IVoIPServiceCallback audioDataProxy ;

    /**
     * Allocation errors on the direct buffers are logged and leave them null, while the byte
     * arrays are still created; _context is not set here, so audio manager lookups stay null until
     * it is assigned.
     */
    AudioDeviceAndroid() {
        try {
            ECLogger.i(TAG,"AudioDeviceAndroid  init called");

            // 960 bytes, i.e. 480 mono 16-bit samples per frame.
            _playBuffer = ByteBuffer.allocateDirect(1920 / 2);
            _recBuffer = ByteBuffer.allocateDirect(1920 / 2);
        } catch (Exception e) {
            ECLogger.printErrStackTrace("ECDeviceSDK.Capture", e, "get Exception");
        }
        _tempBufPlay = new byte[1920 / 2];
        _tempBufRec = new byte[1920 / 2];
        // Registering here lets the call-setup service reach this device; when no stub exists, the
        // registration is silently skipped.
        CallSetupServiceStub callSetupServiceStub = YuntxPushCore.getCallSetupServiceStub();
        if (callSetupServiceStub != null)
            callSetupServiceStub.setAudioDevice(this);
        VoIPServiceStub callServiceStub = YuntxPushCore.getCallServiceStub();
        if (callServiceStub != null) {
            audioDataProxy = callServiceStub.getAudioProxy() ;
        }
    }

    /**
     * Probes capture access: needs an initialized recorder, starts it, checks that it did not stay
     * stopped, then reads ten frames. A null or uninitialized recorder returns false without
     * notification; every later failure calls onPermissionFail. On success the recorder is left
     * running and _isRecording is true.
     */
    private boolean CheckRecordPermission() {
        ECLogger.i(TAG,"CheckRecordPermission() called");

        if (!_isPlaying) {
            SetAudioMode(true);
        }
        if (_audioRecord != null) {
            if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                ECLogger.w(TAG,"has no audio record permission");
                return false;
            }
        } else {
            return false;
        }
        try {
            _audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (YuntxPushCore.getCallServiceStub() != null &&
                    YuntxPushCore.getCallServiceStub().getCallService() != null) {
                YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
            }
            return false;
        }

        int recordingState = _audioRecord.getRecordingState();
        if (recordingState == AudioRecord.RECORDSTATE_STOPPED) {
            DoLogErr("CheckRecordPermission RecordingState " + recordingState);
            if (YuntxPushCore.getCallServiceStub() != null &&
                    YuntxPushCore.getCallServiceStub().getCallService() != null) {
                YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
            }
            return false;
        }

        _isRecording = true;

        // Bytes in 10 ms of 16-bit mono audio: 16000 Hz gives 16000 * 10 * 2 / 1000 = 320 bytes
        // per read.
        int recDelaySamples = _freqSample * 10 * 2 / 1000;
        for (int i = 0; i < 10; i++) {
            int ret = RecordAudio(recDelaySamples);
            // RecordAudio gives -1 for a short read and -2 when there is no recorder; either
            // aborts the probe.
            if (ret < 0) {
                _isRecording = false;
                try {
                    _audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (YuntxPushCore.getCallServiceStub() != null &&
                            YuntxPushCore.getCallServiceStub().getCallService() != null) {
                        YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
                    }
                    return false;
                }
                DoLogErr("CheckRecordPermission record failed.");
                if (YuntxPushCore.getCallServiceStub() != null &&
                        YuntxPushCore.getCallServiceStub().getCallService() != null) {
                    YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
                }
                return false;
            }
        }

        DoLogErr("CheckRecordPermission record success.");
        return true;
    }

    private void DoLog(String msg) {
        Log.d("AudioDeviceAndroid", msg);
    }

    private void DoLogErr(String msg) {
        Log.d("AudioDeviceAndroid", msg);
    }


    /**
     * Device model with spaces removed, or empty when the model is null, so model comparisons
     * ignore spacing.
     */
    private static String getModelString() {
        return Build.MODEL != null ? Build.MODEL.replaceAll(" ", "") : "";
    }


    /**
     * Rate first goes through AudioUtils.getSampleRate. Returns _bufferedRecSamples on success and
     * -1 when the recorder could not be built. In ISKEFU mode it returns the sample count even
     * after an exception and leaves _freqSample unchanged.
     */
    private int InitRecording(int audio_source, int sampleRate) {

        ECLogger.d(TAG,"InitRecording sampleRate %d ", sampleRate);

        int exception = 0;
        sampleRate = AudioUtils.getSampleRate(sampleRate, true);
        int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        ECLogger.d(TAG,"min rec buf size is " + minRecBufSize);

        // Minimums under 2048 bytes become 4096, then the size is doubled: a minimum of 1280 gives
        // 8192, a minimum of 3000 gives 6000.
        int recBufSize = minRecBufSize < 2048 ? 4096 : minRecBufSize;
        recBufSize *= 2;



        _bufferedRecSamples = 5 * sampleRate / 200;

        // The previous recorder is released before a new one is created, so only one AudioRecord
        // holds the microphone.
        if (_audioRecord != null && !ISKEFU) {
            _audioRecord.release();
            _audioRecord = null;
        }
        if (getModelString().equalsIgnoreCase("MIRROR_XIAOYI_C18")) {

            // 120 ms of 16-bit mono audio
            recBufSize = sampleRate * 120 / 1000 * 2 * 16 * 1 / 8;
            ECLogger.v(TAG,"[CCPAudioRecorder - Construction method ] bufferSize " + Integer.toString(recBufSize));
            int minBufSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (recBufSize < minBufSize) {
                recBufSize = (minBufSize / 2) * 10;
            }
        }
        try {

            int audioSource = AudioUtils.getAudioSource(audio_source);
            int audioChannel = AudioUtils.getChannelConfig(2, true);
            ECLogger.i(TAG,"Starting audio capture. Rate: %d  BytesPerFrame: %d"
                    ,sampleRate,recBufSize);
            if (!ISKEFU) {
                _audioRecord = new AudioRecord(audioSource,
                        sampleRate,
                        audioChannel,
                        AudioFormat.ENCODING_PCM_16BIT,
                        recBufSize);
                // Attaches pre-processing to each new recorder right after it is constructed.
                setEchoCancel(_audioRecord);
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace("ECDeviceSDK.Capture", e, "get Exception");
            exception = -1;
        }
        if (ISKEFU) {
            return _bufferedRecSamples;
        } else {
            if (_audioRecord == null || exception == -1) {
                if (YuntxPushCore.getCallServiceStub() != null &&
                        YuntxPushCore.getCallServiceStub().getCallService() != null) {
                    YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
                }
                return -1;
            } else {
                _freqSample = sampleRate;
                return _bufferedRecSamples;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setEchoCancel(AudioRecord _audioRecord) {
        ECLogger.i(TAG,"setEchoCancel called");

        try {
            AudioPreProcess audioE = new AudioPreProcess();
            audioE.init(_audioRecord);
        } catch (NoClassDefFoundError e) {

        }
    }

    /**
     * Returns 0 at once when already recording. A recorder that stays stopped after startRecording
     * is reported through onPermissionFail, yet the method still marks recording and returns 0;
     * only an IllegalStateException returns -1.
     */
    private int StartRecording() {
        ECLogger.i(TAG,"StartRecording called");

        if (!_isPlaying) {
            SetAudioMode(true);
        }
        if (_isRecording) {
            return 0;
        }
        try {
            if (!ISKEFU)
                _audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (YuntxPushCore.getCallServiceStub() != null &&
                    YuntxPushCore.getCallServiceStub().getCallService() != null) {
                YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
            }
            return -1;
        }
        if (_audioRecord != null && _audioRecord.getRecordingState() ==
                AudioRecord.RECORDSTATE_STOPPED) {
            if (YuntxPushCore.getCallServiceStub() != null &&
                    YuntxPushCore.getCallServiceStub().getCallService() != null) {
                YuntxPushCore.getCallServiceStub().getCallService().onPermissionFail();
            }
        }
        _isRecording = true;
        return 0;
    }

    /**
     * Returns the maximum STREAM_VOICE_CALL volume on success, 0 when no audio manager can be
     * obtained, and -1 when no initialized track could be created.
     */
    private int InitPlayback(int sampleRate) {
        ECLogger.i(TAG,"InitPlayback called");

        int minPlayBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Minimums under 6000 bytes are doubled: 3000 becomes 6000, while 7000 is kept.
        if (minPlayBufSize < 1500 * 4) {
            minPlayBufSize = minPlayBufSize * 2;
        }
        // A new track starts empty, so the buffered-sample estimate restarts at zero.
        _bufferedPlaySamples = 0;

        if (_audioTrack != null) {
            _audioTrack.release();
            _audioTrack = null;
        }

        int audioStream = AudioUtils.getStreamType(0);

        if (Build.BRAND.equalsIgnoreCase("Freescale")) {
            if (Build.MODEL.equalsIgnoreCase("XE1109S")) {

            }
        }
        ECLogger.d(TAG,"InitPlayback: stream_type =  %d" ,audioStream);
        // The minimum buffer above was computed from the requested rate, before AudioUtils adjusts
        // it here.
        sampleRate = AudioUtils.getSampleRate(sampleRate, false);
        ECLogger.d(TAG,"InitPlayback: sampleRate = %d" + sampleRate);
        int audioChannel = AudioUtils.getChannelConfig(2, false);
        try {
            _audioTrack = new AudioTrack(
                    audioStream,
                    sampleRate,
                    audioChannel,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minPlayBufSize,
                    AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            ECLogger.printErrStackTrace("ECDeviceSDK.Capture", e, "get Exception");
            return -1;
        }
        // Fallback when the first track is not initialized: StopPlayback releases it (also
        // clearing the proxy flags and, if not recording, the call audio mode), then a track on
        // the voice-call stream with plain mono is tried once.
        if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            ECLogger.d(TAG,"init failed, state != STATE_INITIALIZED state = %d"
                    ,_audioTrack.getState());

            ECLogger.e(TAG,"InitPlayback: try again to new AudioTrack.");
            StopPlayback();

            _audioTrack = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minPlayBufSize,
                    AudioTrack.MODE_STREAM);
            if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                ECLogger.e(TAG,"init failed, state != STATE_INITIALIZED state = %d"
                        ,_audioTrack.getState());
                return -1;
            }
        }
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager) _context.
                        getSystemService(Context.AUDIO_SERVICE);
            }
        }
        if (_audioManager == null) {
            return 0;
        }
        // This maximum is the success value returned to the caller.
        int volume = _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        try {
            boolean ret = false;
            if (_audioManager != null) {
                ret = _audioManager.isBluetoothA2dpOn();
            }
            ECLogger.d(TAG,"SetPlayoutSpeaker isconnect " + ret);
            if (ret) {
                if (_audioManager != null) {
                    ECLogger.d(TAG,"SetPlayoutSpeaker start sco --init playback" + _isRecording);
                }
            }

        } catch (Exception e) {
        }
        ECLogger.d(TAG,"getStreamMaxVolume ret = %d",volume);
        return volume;
    }

    @Override
    public int getTrackStreamType() {
        // Reports 0 when no track exists.
        return _audioTrack != null ? _audioTrack.getStreamType() : 0;
    }

    /**
     * Expects InitPlayback to have created the track; the call audio mode is set only if recording
     * has not already set it.
     */
    private int StartPlayback() {
        if (isRegistered) {

        }
        ECLogger.d(TAG,"StartPlayback called");

        if (!_isRecording) {
            SetAudioMode(true);
        }
        try {
            _audioTrack.play();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
        _isPlaying = true;
        return 0;
    }

    /**
     * Takes _recLock so the recorder cannot be stopped or released while RecordAudio is reading
     * from it. A failing stop returns -1 and leaves _isRecording and the audio mode unchanged;
     * otherwise the recorder is released and call mode is left only when playback is also off.
     */
    private int StopRecording() {
        ECLogger.d(TAG,"StopRecording called");

        _recLock.lock();
        try {
            if (_audioRecord != null
                    && _audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                ECLogger.d(TAG,"start stop record");
                try {
                    if (!ISKEFU)
                        _audioRecord.stop();
                } catch (IllegalStateException e) {
                    ECLogger.printErrStackTrace(TAG, e, "get Exception onstop recording:");
                    return -1;
                }
            }
            ECLogger.d(TAG,"audioRecord stop success");

            if (!ISKEFU && _audioRecord != null) {
                _audioRecord.release();
                _audioRecord = null;
            }

        } finally {
            _doRecInit = true;
            _recLock.unlock();
            ECLogger.d(TAG,"StopRecording _recLock unlock");
        }
        if (!_isPlaying) {
            SetAudioMode(false);
        }
        _isRecording = false;
        return 0;
    }

    /**
     * Clears the proxy flags, stops and flushes a playing track, then releases it and sets it to
     * null, so InitPlayback must run before playing again. Unlike StopRecording it does not take a
     * lock. A failing stop returns -1 before _isPlaying and the audio mode are updated.
     */
    private int StopPlayback() {
        ECLogger.d(TAG,"StopPlayback called");

        isSetProxy = false ;
        isCaller = false ;
        if (isRegistered) {
        }
        ECLogger.d(TAG,"StopPlayback --1");

        ECLogger.d(TAG,"StopPlayback --2");

        try {
            if (_audioTrack != null && _audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    ECLogger.d(TAG,"StopPlayback --3");
                    _audioTrack.stop();
                    ECLogger.d(TAG,"StopPlayback --8");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return -1;
                }
                ECLogger.d(TAG,"StopPlayback --4");
                _audioTrack.flush();
            }
            if (_audioTrack != null) {
                _audioTrack.release();
            }
            _audioTrack = null;
            ECLogger.d(TAG,"StopPlayback --5");
        } finally {
            _doPlayInit = true;
            ECLogger.d(TAG,"StopPlayback --6");
            ECLogger.d(TAG,"StopPlayback --7");
        }
        if (!_isRecording) {
            SetAudioMode(false);
        }
        _isPlaying = false;
        try {
            boolean ret = false;
            if (_audioManager != null) {
                ret = _audioManager.isBluetoothA2dpOn();
            }
            ECLogger.e(TAG,"stopplayback isconnect " + ret);
            if (ret) {
                if (_audioManager != null && !_isPlaying) {
                    ECLogger.d(TAG,"stopplayback isconnect whie stop ");
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Writes lenInBytes from the current frame to the track and updates the buffered estimate.
     * Example: writing 640 bytes adds 320 samples; a head moving from 1000 to 1200 removes 200, a
     * net gain of 120. Returns -2 without a track, -1 on a short write, otherwise the estimate, or
     * 0 while recording.
     */
    private int PlayAudio(int lenInBytes) {

        _playLock.lock();
        try {

            if (_audioTrack == null) {
                return -2;
            }

            if (_doPlayInit) {

                try {
                    // A negative priority raises the audio thread above normal; this is done once
                    // per init cycle because _doPlayInit is then cleared.
                    android.os.Process.setThreadPriority(-19);
                } catch (Exception e) {
                    ECLogger.printErrStackTrace("ECDeviceSDK.Capture", e,
                            "get Exception onSet play thread priority failed:");
                }
                _doPlayInit = false;
            }

            // Copies the whole 960-byte frame; the rewind after the write lets the next call read
            // from the start again.
            _playBuffer.get(_tempBufPlay);
            int written = 0;

            written = _audioTrack.write(_tempBufPlay, 0, lenInBytes);
            _playBuffer.rewind();

            _bufferedPlaySamples += (written >> 1);
            int samplesPlayed = _audioTrack.getPlaybackHeadPosition();
            // A head position lower than the stored one means a new track counting from zero, so
            // the reference is reset before the difference is taken.
            if (samplesPlayed < _playPosition) {
                _playPosition = 0;
            }
            _bufferedPlaySamples -= (samplesPlayed - _playPosition);
            _playPosition = samplesPlayed;
            // the buffered sample count is only reported while not recording
            int bufferedSamples = 0;
            if (!_isRecording) {
                bufferedSamples = _bufferedPlaySamples;
            }
            if (written != lenInBytes) {
                return -1;
            }
            return bufferedSamples;
        } finally {
            _playLock.unlock();
        }
    }

    /**
     * Rewinds _recBuffer and fills it with one frame, either from the proxy or from
     * AudioRecord.read. Returns -2 when there is no recorder outside ISKEFU mode, -1 on a short
     * microphone read, and otherwise _bufferedPlaySamples; exceptions are logged and also return
     * _bufferedPlaySamples.
     */
    private int RecordAudio(int lenInBytes) {

        _recLock.lock();
        try {

            if (!ISKEFU && _audioRecord == null) {
                return -2;
            }

            if (_doRecInit) {

                try {
                    android.os.Process.setThreadPriority(-19);
                } catch (Exception e) {
                    ECLogger.printErrStackTrace(TAG, e,
                            "get Exception onSet play thread priority failed:");
                }
                _doRecInit = false;
            }
            _recBuffer.rewind();
            int readBytes = 0;

            // audio data comes from the proxy instead of the microphone when one is set
            if (audioDataProxy != null && isSetProxy) {
                audioDataProxy.onProvideAudioData(innerCallBytes);
                _tempBufRec = innerCallBytes.outBytes ;
                _recBuffer.put(_tempBufRec);
            } else {
                readBytes = _audioRecord.read(_tempBufRec, 0,
                        lenInBytes);
                // The whole array is copied even after a short read, which is then reported as -1.
                _recBuffer.put(_tempBufRec);
                if (readBytes != lenInBytes) {
                    return -1;
                }
            }
        } catch (Exception e) {
            ECLogger.printErrStackTrace("ECDeviceSDK.Capture", e, "get Exception onRecordAudio try failed");
            return _bufferedPlaySamples;
        } finally {
            _recLock.unlock();
        }
        return _bufferedPlaySamples;
    }

    /**
     * The Bluetooth A2DP branch only logs. Because it runs before the lazy lookup, it is skipped
     * while _audioManager is still null. Routing is done by AudioUtils; the method returns -1 when
     * no audio manager can be obtained.
     */
    private int SetPlayoutSpeaker(boolean enable) {
        ECLogger.d(TAG,"SetPlayoutSpeaker called");
        boolean ret = false;
        if (_audioManager != null) {
            ret = _audioManager.isBluetoothA2dpOn();
        }
        ECLogger.d(TAG,"SetPlayoutSpeaker isconnect " + ret);
        if (ret) {
            try {
                if (_isPlaying) {
                    if (_audioManager != null && !enable) {
                        ECLogger.d(TAG,"SetPlayoutSpeaker start sco --11" + _isRecording);
                    }
                    if (_audioManager != null && enable) {
                        ECLogger.d(TAG,"SetPlayoutSpeaker stop sco --22" + _isRecording);
                    }

                } else {
                    if (_audioManager != null && !enable) {
                        ECLogger.d(TAG,"SetPlayoutSpeaker stop sco --22" + _isRecording);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager)_context.
                		getSystemService(Context.AUDIO_SERVICE);
            }
        }
        if (_audioManager == null) {
            ECLogger.e("ECDeviceSDK.Capture", "Could not change audio routing - no audio manager");
            return -1;
        }

        AudioUtils.SetPlayoutSpeaker(_audioManager, enable);
        return 0;
    }

    /**
     * Sets the voice-call stream volume with no flags; returns 0 on success, -1 when no audio
     * manager is available.
     */
    private int SetPlayoutVolume(int level) {
        ECLogger.d(TAG,"SetPlayoutVolume called");
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager)_context.
                		getSystemService(Context.AUDIO_SERVICE);
            }
        }
        int retVal = -1;
        if (_audioManager != null) {
            ECLogger.w(TAG,"SetPlayoutVolume _audioManager");
            _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0);
            retVal = 0;
        }
        ECLogger.w(TAG,"GetPlayoutVolume retVal" + retVal);
        return retVal;
    }

    /**
     * Returns the current voice-call stream volume, or -1 without an audio manager.
     */
    private int GetPlayoutVolume() {
        ECLogger.d(TAG,"GetPlayoutVolume called");
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager)_context.
                		getSystemService(Context.AUDIO_SERVICE);
            }
        }
        int level = -1;
        if (_audioManager != null) {
            ECLogger.w(TAG,"GetPlayoutVolume _audioManager");
            level = _audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }
        ECLogger.w(TAG,"GetPlayoutVolume level" + level);
        return level;
    }

    /**
     * Looks up the audio manager lazily from _context; without one the mode change is logged and
     * skipped.
     */
    private void SetAudioMode(boolean startCall) {
        ECLogger.i(TAG,"SetAudioMode  called " + startCall);
        if (_audioManager == null) {
            if (_context != null) {
                _audioManager = (AudioManager)_context.
                		getSystemService(Context.AUDIO_SERVICE);
            }
        }
        if (_audioManager == null) {
            ECLogger.e("ECDeviceSDK.Capture", "Could not set audio mode - no audio manager");
            return;
        }

        AudioUtils.SetAudioMode(_audioManager, startCall);
    }

    /**
     * Returns MIC for one listed manufacturer and device pair and on API levels below 11; API 11
     * and above, including 16 and later, get VOICE_COMMUNICATION.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int getAudioSourceType() {
        ECLogger.i(TAG,"getAudioSourceType  called");

        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String device = Build.DEVICE.toLowerCase();
        String model = Build.MODEL.toLowerCase();

        int SDK_version = Build.VERSION.SDK_INT;

        if (manufacturer.equalsIgnoreCase("amazon")
                && device.equalsIgnoreCase("d01e")) {
            return AudioSource.MIC;
        } else if (SDK_version >= Build.VERSION_CODES.JELLY_BEAN) {
            return AudioSource.VOICE_COMMUNICATION;
        } else if (SDK_version >= Build.VERSION_CODES.HONEYCOMB) {
            return AudioSource.VOICE_COMMUNICATION;
        }
        else
            return AudioSource.MIC;
    }
}
