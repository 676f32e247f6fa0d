/*
 * Runs the screen for one VoIP call. It reads the call's user, direction and video flag from the
 * launching intent, or from the shared call service when that already holds a call entry. It then
 * installs a video or voice fragment in the container and forwards call events, elapsed time, mic
 * and speaker state to it. Lifecycle hooks manage the proximity-sensor wake lock, audio focus, a
 * telephony listener and a screen-off receiver. Closing goes through finish(), which tears down
 * the sensor, fragment and capture view and sets startFinish, so onStop and onDestroy do not
 * repeat that work.
 */
package com.yuntongxun.plugin.voip;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tools.SensorController;

@SuppressWarnings("deprecation")
public class VoipVideoActivity extends AbsRongXinActivity implements SensorController.OnSensorCallbackListener,
        OnCallEventCallback, AbstractVoip, AudioManager.OnAudioFocusChangeListener {

    /**
     * Watches the device's own telephony state, and only the off-hook case acts. When a cellular
     * call is answered or dialled, the VoIP call is released and this screen closes after the
     * delay in finishDelayed.
     */
    public class CallStateListener extends PhoneStateListener {
        @Override
        // 当状态发生变化时调用此方法
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            // 空闲
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("IDLE", incomingNumber);
                break;
            // 摘机
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("OFFHOOK", incomingNumber);
                Voip.getCallService().releaseCall();
                // Passing true for delay posts finish() 2000 ms later instead of closing at once.
                startFinish(true, false);
                break;
            // 响铃
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("RINGING", incomingNumber);
                break;
            default:
                break;
            }
            // The base class is still called after every case, including the ones that only log.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public static final String TAG = "RongXin.VoipVideoActivity";
    private IVoipBaseFragment mVoipMgr;
    private boolean mOutCall;
    private boolean mVideoCall;
    private String mUserName;
    /**
     * Set to 2 in onStop, 3 in finish and unInit, and 4 in onDestroy. It is passed to new
     * fragments as key_status and checked in onSensorEvent.
     */
    private int mStatus;
    private long mVoipTime;
    /**
     * Holds 1 or 0 from setSpeakerMode, or any mode given to setVoipSpeakerMode. It is cached so a
     * fragment created later starts with the same mode.
     */
    private int mSpeakerMode;
    /**
     * Lock level passed to newWakeLock in setScreenEnable.
     */
    private int PROXIMITY_SCREEN_OFF_WAKE_LOCK = 32;
    private PowerManager.WakeLock wakeLock = null;
    private boolean isWakeLockHolde = false;
    private RelativeLayout mRootView;
    private TelephonyManager telMgr;
    private CallStateListener mCallStateListener;
    private ECCaptureView mCaptureView;
    /**
     * Tick stamped in onResume. Sensor events arriving less than 500 ticks after it are dropped.
     */
    private long mOnSensorEventTime = 0;
    /**
     * Last event passed to onVoipEvent other than SWITCH_TO_VOICE. It stays -1 until the first
     * such event, and headset broadcasts are ignored on the isOPPOR9s check while it is -1.
     */
    private int astate = -1;
    private SensorController mSensorController;
    /**
     * Becomes true once finish() runs. Afterwards onStop no longer minimizes and onDestroy does
     * not call finish() again.
     */
    private boolean startFinish = false;
    private boolean mMicEnabled = false;
    /**
     * Recorded by startFinish and only logged in finish().
     */
    private boolean finishBczMinimize;

    /**
     * Captured in onPause and read in onStop to tell a screen lock apart from the activity simply
     * leaving the foreground.
     */
    private boolean isScreenOn;
    public static final int SDK_INT = 7;

    /**
     * 首先注册监听广播
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Mutes the ringtone when the screen turns off. Registered in onCreate and
            // unregistered in onDestroy.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                CallService.setRingToneToMute();
            }
        }
    };

    AudioManager mAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_main);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#666666"));
        LogUtil.d(TAG, "VideoActivity onCreate start");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These flags let the call screen appear over the keyguard, wake the display and keep it
        // on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passing true makes initCallIntent replace whatever sits in the container. If no fragment
        // can be built, initCallIntent calls super.finish(), but onCreate still goes on to the
        // steps below.
        initCallIntent(true);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is given up again in onAudioFocusChange when it is lost.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mSensorController = new SensorController(this);
        LogUtil.i(TAG, "VoipVideoActivity onCreate end isOutCall: " + mOutCall + " isVideoCall: " + mVideoCall + " username: "
                + mUserName + " state: " + mStatus);

        // Video calls ask for the camera set with request code 19, and voice calls ask for the
        // voice set with code 20. Results arrive in onRequestPermissionsResult.
        if (mVideoCall) {
            if (!EasyPermissionsEx.hasPermissions(this, needPermissionsCameraExternal)) {
                EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleCameraExternal), 19, needPermissionsCameraExternal);
            }
        } else {
            if (!EasyPermissionsEx.hasPermissions(this, needPermissionsVoiceExternal)) {
                EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleVoiceExternal), 20, needPermissionsVoiceExternal);
            }
        }

        telMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mCallStateListener = new CallStateListener();
        // The listener is removed with LISTEN_NONE in onDestroy.
        telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // 注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, intentFilter);
    }

    private void initCallIntent(boolean request) {
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("Voip_User");
        // Both flags default to true when the extra is absent.
        mOutCall = intent.getBooleanExtra("Voip_Outcall", true);
        mVideoCall = intent.getBooleanExtra("Voip_VideoCall", true);

        LogUtil.e(TAG, "CallEntry is " + Voip.getCallService().getCallEntry());
        CallService mCallService = Voip.getCallService();
        // A live call entry in the service overrides the intent extras. onVoipUICreated also
        // registers this activity with the service.
        if (mCallService != null && mCallService.getCallEntry() != null) {
            LogUtil.d(TAG, "voipMgr is not null");
            mCallService.onVoipUICreated(this, 1);
            mUserName = mCallService.getCallEntry().mUserName;
            mOutCall = !mCallService.getCallEntry().mIncomingCall;
            mVideoCall = mCallService.isVideoCall();
        }

        if (mUserName != null) {
            mVoipMgr = initVoipFragment();
        } else {
            LogUtil.e(TAG, "username is null, can't start voip");
        }

        // Without a fragment, super.finish() is called directly, so the overriding finish() and
        // its teardown do not run.
        if (null == mVoipMgr) {
            LogUtil.e(TAG, "unable to init VoipMgr");
            super.finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // onCreate passes true and replaces the container's content. onNewIntent passes false and
        // adds the fragment, because it has already removed the old one.
        if(!request)
            transaction.add(R.id.voip_container, mVoipMgr).commit();
        else
            transaction.replace(R.id.voip_container, mVoipMgr).commit();
    }



    /**
     * 初始化语音Fragment
     */
    private IVoipBaseFragment initVoipFragment() {
        // Builds the fragment and seeds it with the cached mic and speaker state, so a rebuilt
        // screen shows the current call settings.
        Bundle args = new Bundle();
        args.putString("key_username", mUserName);
        args.putBoolean("key_isoutcall", mOutCall);
        args.putInt("key_status", mStatus);

        mRootView = (RelativeLayout) findViewById(R.id.voip_container);
        IVoipBaseFragment mVoipFragment;
        if (mVideoCall) {
            mVoipFragment = new VoipVideoFragment();
            // Hands over whatever capture view is cached, which may still be null until
            // setCaptureView is called. The service is also asked to select a camera.
            mVoipFragment.setCaptureView(mCaptureView);
            Voip.getCallService().selectCamera();
        } else {
            mVoipFragment = new VoipVoiceFragment();
        }
        mVoipFragment.setArguments(args);
        mVoipFragment.setVoipMicEnabled(mMicEnabled);
        mVoipFragment.setVoipSpeakerMode(mSpeakerMode);
        return mVoipFragment;
    }

    @Override
    protected void onResume() {
        // Cancels notification 40 before the screen resumes.
        CallNotificationMgr.cancelNotification(40);
        super.onResume();
        setScreenEnable(true);
        if (mSensorController == null) {
            // The controller is recreated here because onPause and finish() set the field to null.
            mSensorController = new SensorController(this);
        }
        LogUtil.d(TAG, "onResume setSensorCallBack");
        mSensorController.registerSensorCallback(this);
        // Stamps the time that onSensorEvent uses to debounce the first events after resume.
        mOnSensorEventTime = BackwardSupportUtil.currentTicks();
    }

    @Override
    public void finish() {
        // Status 3 is also what unInit sets.
        mStatus = 3;
        LogUtil.d(TAG, "finish, finishBczMinimize: " + finishBczMinimize + ", status: " + mStatus);
        if (mSensorController != null) {
            LogUtil.d(TAG, "removeSensorCallBack");
            // The wake lock is released before the sensor is detached, so the screen cannot stay
            // off once no sensor events arrive to turn it back on.
            setScreenEnable(true);
            mSensorController.removeSensorCallback();
            mSensorController = null;
        }

        if (null != mVoipMgr) {
            mVoipMgr.unInit();
            mVoipMgr = null;
        }
        mCaptureView = null;
        // Marks the teardown as done, which stops onStop from minimizing and onDestroy from
        // calling finish() a second time.
        startFinish = true;
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Read in onStop. False here means the screen went off, for example because the device was
        // locked.
        isScreenOn = pm.isScreenOn();
        LogUtil.d(TAG, "onPause, status: " + mStatus + ", screenOn: " + isScreenOn);

        if (mSensorController != null) {
            LogUtil.d(TAG, "onPause removeSensorCallBack");
            setScreenEnable(true);
            mSensorController.removeSensorCallback();
            mSensorController = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Minimizes only when the service reports a held call, finish has not started and a
        // fragment exists, and the screen was on at pause. Locking the phone therefore leaves the
        // activity in place, while leaving the app minimizes the call and closes the screen at
        // once.
        mStatus = 2;
        LogUtil.d(TAG, "onStop, status: %s" + mStatus);
        super.onStop();

        if (Voip.getCallService().isHoldingCall() && !startFinish && mVoipMgr != null) {
            // 判断是否是锁屏
            if (isScreenOn) {
                Voip.getCallService().onMinimizeVoip(false);
                startFinish(false, false);
            }
        }
    }

    public void onAudioFocusChange(int focusChange) {
        LogUtil.e(TAG, "[onAudioFocusChange] focusChange " + focusChange);
        // Both transient and permanent loss abandon focus. Gains fall to default, and focus is not
        // requested again.
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            mAudioManager.abandonAudioFocus(this);
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            mAudioManager.abandonAudioFocus(this);
            break;
        default:
            break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is swallowed so the call screen cannot be left with back. Events
        // with a repeat count above 0 fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }

        // Volume keys are handled only when the SDK setup manager exists, and they act on the
        // stream type it reports. KEYCODE_VOLUME_DOWN calls adjustStreamVolumeUo, which applies
        // ADJUST_LOWER, and KEYCODE_VOLUME_UP calls adjustStreamVolumeDown, which applies
        // ADJUST_RAISE.
        if (ECDevice.getECVoIPSetupManager() != null) {
            int streamType = ECDevice.getECVoIPSetupManager().getStreamType();
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                adjustStreamVolumeUo(streamType);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                adjustStreamVolumeDown(streamType);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 放大音量 */
    final public void adjustStreamVolumeDown(int streamType) {
        if (mAudioManager != null) {
            // Both adjusters show the system volume UI and play the feedback sound.
            mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /** 减小音量 */
    final public void adjustStreamVolumeUo(int streamType) {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public void setScreenEnable(boolean enable) {
        // false acquires one wake lock only if none exists, so repeated false calls do not stack
        // locks. true releases and clears it only when it is held.
        if (!enable) {
            if (this.wakeLock == null) {
                isWakeLockHolde = true;
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "screen Lock");
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                isWakeLockHolde = false;
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The old fragment is rebuilt only when the service reports no held call. Otherwise the
        // new intent is ignored and the current call screen stays.
        if (!Voip.getCallService().isHoldingCall()) {
            if (mVoipMgr != null) {
                // Removes the old fragment's pending OnCallFinish runnable from the UI handler, so
                // it cannot fire after that fragment has been replaced.
                ECHandlerHelper.removeCallbacksRunnOnUI(mVoipMgr.OnCallFinish);
                mVoipMgr.unInit();
                getSupportFragmentManager().beginTransaction().remove(mVoipMgr).commit();
                mVoipMgr = null;
            }
            setIntent(intent);
            initCallIntent(false);
        }
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onSensorEvent(boolean event) {
        long currentTime = BackwardSupportUtil.currentTicks();
        // Debounce example: resume at tick 1000 and an event at tick 1300 give 300, which is below
        // 500, so the event is dropped.
        if ((currentTime - mOnSensorEventTime) < 500) {
            LogUtil.e(TAG, "onSensorEvent time interval too small");
            return;
        }

        if (mVideoCall) {
            // Video calls ignore the sensor while the status is 4, 5 or 0. Voice calls always pass
            // through.
            if (mStatus == 4 || mStatus == 5 || mStatus == 0) {
                return;
            }
        }
        LogUtil.d(TAG, "onSensorEvent, isOn: " + event);
        setScreenEnable(event);
    }

    @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected String[] getReceiverAction() {
        // Actions handled in onHandleReceiver.
        return new String[]{
                Intent.ACTION_HEADSET_PLUG,
                "com.yuntongxun.action.intent.ACTION_VOIP_NOTIFICATION_FINISH",
                Intent.ACTION_HEADSET_PLUG,
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
        };
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        LogUtil.e(TAG, "handleReceiver action is " + intent.getAction());
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.hasExtra("state")) {
                LogUtil.e(TAG, "action state is " + intent.hasExtra("state") + " values is " + intent.getIntExtra("state", 0));
                // 兼容oppo
                if (isOPPOR9s() && astate == -1) {
                    return;
                }
                // Wired-headset state 0 calls setSpeakerMode(false) and state 1 calls
                // setSpeakerMode(true). Any other value, or a missing extra, changes nothing.
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtil.d("headset not connected");
                    setSpeakerMode(false);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    LogUtil.d("headset connected");
                    setSpeakerMode(true);
                }
            }
        } else if ("com.yuntongxun.action.intent.ACTION_VOIP_NOTIFICATION_FINISH".equals(intent.getAction())) {
            // The isFinishing check avoids running the finish() teardown twice.
            if (!isFinishing()) {
                finish();
            }
        }else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())){
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int adapterState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            // State 2 (logged as connected) sets the mode only when a device is present. State 0
            // (logged as disconnected) calls setSpeakerMode(false).
            if (adapterState == 2) {
                if (device == null) return;
                LogUtil.e("RongXin.VoipVoiceFragment", "STATE_CONNECTED");
                setSpeakerMode(true);
            } else if (adapterState == 0) {
                LogUtil.e("RongXin.VoipVoiceFragment", "STATE_DISCONNECTED");
                setSpeakerMode(false);
            }
        }
    }

    public void setSpeakerMode(boolean state) {
        // true always gives 1. false gives 0 for video. For voice, false gives 0 when the service
        // reports the speaker on and 1 otherwise. The result is cached and pushed to any current
        // fragment.
        if (state) {
            mSpeakerMode = 1;
        } else {
            if (mVideoCall) {
                mSpeakerMode = 0;
            } else {
                boolean speakerStatus = Voip.getCallService().getSpeakerStatus();
                mSpeakerMode = (speakerStatus) ? 0 : 1;
            }
        }
        if (mVoipMgr != null) {
            mVoipMgr.setVoipSpeakerMode(mSpeakerMode);
        }
    }

    @Override
    public void tryShowNetStatusWarning() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void dismissNetStatusWarning() {

    }

    @Override
    public void startFinish(boolean delay, boolean finishBczMinimize) {
        // delay true closes after 2000 ms through finishDelayed. false closes immediately.
        this.finishBczMinimize = finishBczMinimize;
        if (delay) {
            finishDelayed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onRequestPermission() {
        // Returns false after requesting the join permissions with request code 25. When they are
        // granted and the setup manager returns an empty camera array, the device is initialised
        // in-app. A null array skips that step.
        if (!EasyPermissionsEx.hasPermissions(this, needPermissionsJoin)) {
            EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleJoin), 25, needPermissionsJoin);
            return false;
        } else {
            ECVoIPSetupManager mVoIPSetupManager = ECDevice.getECVoIPSetupManager();
            if (mVoIPSetupManager != null) {
                CameraInfo[] cameras = mVoIPSetupManager.getCameraInfos();
                if (cameras != null && cameras.length <= 0) {
                    mVoIPSetupManager.initDeviceInApp();
                }
            }
        }
        return true;
    }

    private void finishDelayed() {
        // The runnable is not stored, so this pending close cannot be cancelled later.
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Status 4 is one of the values that makes onSensorEvent ignore video-call events.
        mStatus = 4;
        LogUtil.d(TAG, "onDestroy, status: " + mStatus);

        // Covers a destroy that happens without finish(), so the sensor and fragment are still
        // torn down.
        if (!startFinish) {
            finish();
        }
        // Deregisters from the call service, undoing onVoipUICreated from initCallIntent.
        Voip.getCallService().onVoipUIDestroy(this);
        // 解除注册
        unregisterReceiver(mBatInfoReceiver);
        if (telMgr != null && mCallStateListener != null) {
            telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void setCaptureView(ECCaptureView captureView) {
        // Cached so video fragments built later in initVoipFragment receive the view, and
        // forwarded to the current fragment as well.
        this.mCaptureView = captureView;
        if (mVoipMgr != null) {
            mVoipMgr.setCaptureView(mCaptureView);
        }
    }

    @Override
    public void setCaptureView(ECCaptureTextureView voipVideoView) {

    }

    @Override
    public boolean onVoipEvent(int status, int event) {
        // 7: 切换为语音通话
        if (event == CallService.CallEntry.SWITCH_TO_VOICE) {
            LogUtil.d(VoipVideoActivity.TAG, "onVoipEvent SWITCH_TO_VOICE ");
            onSwitchToVoice(status == 200 ? true : false);
            return false;
        }
        // Every other event is recorded for the headset check, then forwarded. false is returned
        // when no fragment exists.
        this.astate = event;
        if (mVoipMgr == null) {
            return false;
        }
        return mVoipMgr.onVoipEvent(status, event);
    }

    @Override
    public void onVoipStateChange(int status) {

    }

    @Override
    public void setVoipTime(long inTime) {
        // inTime is an epoch time in milliseconds, and the result is whole seconds. For example, a
        // start 90,500 ms ago gives 90 by integer division.
        mVoipTime = (System.currentTimeMillis() - inTime) / 1000;
        if (mVoipMgr != null) {
            mVoipMgr.setVoipTime(mVoipTime);
        }
    }

    @Override
    public void setVoipSpeakerMode(int mode) {
        mSpeakerMode = mode;
        if (mVoipMgr != null) {
            mVoipMgr.setVoipSpeakerMode(mSpeakerMode);
        }
    }

    @Override
    public void setVoipMicEnabled(boolean mic) {
        mMicEnabled = mic;
        if (mVoipMgr != null) {
            mVoipMgr.setVoipMicEnabled(mMicEnabled);
        }
    }

    private void onSwitchToVoice(boolean restartVoice) {
        // Does nothing when the current fragment is already a voice fragment. Otherwise it tears
        // down the video fragment, clears mVideoCall and installs a voice fragment seeded with the
        // cached time, mic and speaker state.
        if (mVoipMgr == null || !(mVoipMgr instanceof VoipVoiceFragment)) {
            if (null != mVoipMgr) {
                mVoipMgr.unInit();
                getSupportFragmentManager().beginTransaction().remove(mVoipMgr).commit();
                mVoipMgr = null;
            }
            LogUtil.d(TAG, "switch to voice fragment");
            mVideoCall = false;

            Bundle args = new Bundle();
            args.putString("key_username", mUserName);
            args.putBoolean("key_isoutcall", mOutCall);
            args.putInt("key_status", mStatus);

            mVoipMgr = new VoipVoiceFragment();
            mVoipMgr.setArguments(args);
            mVoipMgr.setVoipTime(mVoipTime);
            mVoipMgr.setVoipMicEnabled(mMicEnabled);
            mVoipMgr.setVoipSpeakerMode(mSpeakerMode);
            getSupportFragmentManager().beginTransaction().replace(R.id.voip_container, mVoipMgr).commit();
        }
    }

    @Override
    public void unInit() {
        // Unlike finish(), this keeps the fragment reference and the sensor.
        mStatus = 3;
        if (mVoipMgr != null) {
            mVoipMgr.unInit();
        }
    }

    @Override
    public void setVideoAspectMode(VideoRatio ratio) {
        if (mVoipMgr != null) {
            mVoipMgr.setVideoAspectMode(ratio);
        }
    }

    /** 判断是 oppo 手机 */
    private boolean isOPPOR9s() {
        // Both the manufacturer and the model must match, ignoring case.
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO") && Build.MODEL.equalsIgnoreCase("OPPO R9s");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Initialises the device only when the setup manager exists and every requested
        // permission was granted, then resumes the capture view.
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        // An interrupted permission request delivers an empty array, and the length check skips
        // initialisation in that case.
        if (setupManager != null && permissions.length > 0 && EasyPermissionsEx.hasPermissions(this, permissions)) {
            setupManager.initDeviceInApp();
        }
        if (mCaptureView != null) {
            mCaptureView.onResume();
        }
    }
}
