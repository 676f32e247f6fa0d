/*
 * Manages one VoIP call session on top of the SDK call and setup managers. startCall builds a
 * CallEntry from a launch Intent, then either records an incoming call or places an outgoing,
 * callback or direct call, and opens the call activity (or a full-screen notification when the app
 * is in the background on Android Q and later). SubVoIPCallback receives SDK call-state events,
 * updates the entry's state, timing and isHoldingCall, starts and stops optional recording, and
 * forwards each event to the currently attached AbstractVoip UI, whose boolean reply can trigger a
 * transfer to a direct call. That attached UI is swapped between the call activity and a small
 * floating window through onVoipUICreated, onVoipUIDestroy and onMinimizeVoip. Most operations
 * call initCall first, so the managers are re-fetched and the listener re-registered before each
 * use. When a call ends, insertCallRecord writes history and callEnd reports outgoing calls to the
 * host callback.
 */
package com.yuntongxun.plugin.voip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.voip.dao.DBRXVoipCallTools;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;
import com.yuntongxun.plugin.voip.model.CallRecordFactory;
import com.yuntongxun.wbss.custom.CustomWbssManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通话服务
 */
public class CallService implements ECVoIPCallManager.OnMakeCallBackListener {

    private final static String TAG = LogUtil.getLogUtilsTag(CallService.class);
    /**
     * Host callback passed to startCall; callEnd reports finished outgoing calls through it.
     */
    private IVoIPCallBack mVoIPCallBack;
    /**
     * Static, so it is shared by every instance: startCall asks it for a display name, and
     * onCallEvents notifies it on release even when no CallEntry exists.
     */
    private static IVoIPReleaseCallBack mVoIPReleaseCallBack;

    /**
     * Set when makeCall returns a call id or when the SDK reports ANSWERED; cleared on FAILED and
     * RELEASED. checkCallOperation and showNotificaton read it to decide whether a call is still
     * in progress.
     */
    private boolean isHoldingCall = false;

    Point mPoint;

    /**
     * Calling initCall here means the managers are fetched and the SDK listener is registered as
     * soon as the service exists.
     */
    public CallService() {
        super();
        initCall();
    }

    public IVoIPCallBack getVoIPCallBack() {
        return mVoIPCallBack;
    }

    public void setVoIPCallBack(IVoIPCallBack IVoIPCallBack) {
        this.mVoIPCallBack = IVoIPCallBack;
    }

    public IVoIPReleaseCallBack getVoIPReleaseCallBack() {
        return mVoIPReleaseCallBack;
    }

    /**
     * Static setter, so it replaces the release callback for all instances at once.
     */
    public static void setVoIPReleaseCallBack(IVoIPReleaseCallBack loadVoIPReleaseCallBack) {
        mVoIPReleaseCallBack = loadVoIPReleaseCallBack;
    }

    /**
     * May return null after checkCallOperation has discarded a stale entry.
     */
    public CallEntry getCallEntry() {
        return mCallEntry;
    }

    @Override
    public String toString() {
        return "CallService{" +
                "isHoldingCall=" + isHoldingCall +
                ", mPoint=" + mPoint +
                ", mCallMgr=" + mCallMgr +
                ", mSetupMgr=" + mSetupMgr +
                ", mVoIPCallback=" + mVoIPCallback +
                ", mDuration=" + mDuration +
                ", mAbstractVoip=" + mAbstractVoip +
                ", mCaptureView=" + mCaptureView +
                ", mUserInfo=" + mUserInfo +
                ", mCallEntry=" + mCallEntry +
                ", mSetUp=" + mSetUp +
                ", mVoipSmallWindow=" + mVoipSmallWindow +
                ", mOnlyHidenVoip=" + mOnlyHidenVoip +
                ", mUIType=" + mUIType +
                ", mVoIPCallBack=" + mVoIPCallBack +
                ", mDirectCallAction=" + mDirectCallAction +
                '}';
    }

    /**
     * 呼叫状态
     */
    public static class CallEntry {

        /**
         * 通话进度
         */
        static final int STATE_PROCEEDING = 1;

        /**
         * 对方振铃中
         */
        static final int STATE_ALERTING = 2;

        /**
         * 已接听
         */
        static final int STATE_ANSWERED = 3;

        /**
         * 通话已释放
         */
        static final int STATE_RELEASED = 4;

        /**
         * 呼叫失败
         */
        static final int STATE_FAILED = 5;

        /**
         * 从VoIP转直拨
         */
        static final int STATE_CALL_TO_DIRECT = 6;

        /**
         * 切换为语音
         */
        static final int SWITCH_TO_VOICE = 7;
        /**
         * 回呼
         */
        static final int STATE_CALL_BACK = 8;

        /**
         * 录音权限
         */
        static final int STATE_CALL_AUDIO_PERMISSION = 9;

        /**
         * 摄像头权限
         */
        static final int STATE_CALL_CAMERA_PERMISSION = 10;

        /**
         * 是否需要插入历史数据
         */
        public boolean isInsertHistoryDb = false;
        /**
         * 昵称
         */
        String mUserName;
        /**
         * 号码
         */
        String mCallNumber;
        /**
         * 回呼电话
         */
        String mPhoneNumber;
        /**
         * 会议号
         */
        String mMeetingNo;
        /**
         * 会议类型
         */
        int mMeetingType = -1;
        /**
         * VoIP 类型
         */
        ECVoIPCallManager.CallType mCallType;
        /**
         * 拨打电话来源
         */
        String mCallSource;
        /**
         * 呼叫状态
         */
        private int mState = STATE_IDLE;
        /**
         * 返回错误码
         */
        int errCode = 200;
        /**
         * Call Id
         */
        String mCallid;

        /**
         * Set by startCall as the negation of the CALL_OUT extra; it decides the caller-number
         * source, the small-window direction and the history call type.
         */
        boolean mIncomingCall;

        /**
         * True for callback calls. Such calls never show the small window or the notification, and
         * callEnd reports mPhoneNumber instead of mCallNumber for them.
         */
        boolean mCallback;

        /**
         * True only before the call is answered (PROCEEDING or ALERTING). The small window uses it
         * to choose the notify state.
         */
        boolean isCallProcess() {
            return mState == STATE_PROCEEDING || mState == STATE_ALERTING;
        }

        boolean isCallAnswered() {
            return mState == STATE_ANSWERED;
        }

        /**
         * Every state change resets errCode to 200, so a caller that wants to keep a failure
         * reason must assign errCode after this call, as the FAILED branch in onCallEvents does.
         */
        public void setState(int state) {
            this.errCode = 200;
            this.mState = state;
        }

        /**
         * 是否为会议邀请
         */
        boolean isMeetingInvite() {
            // Both a meeting number and a meeting type must be present. startCall fills them from
            // the remote "confid" and "conftype" parameters, and -1 means no type was parsed.
            return !BackwardSupportUtil.isNullOrNil(mMeetingNo) && mMeetingType != -1;
        }

        boolean isVideo() {
            return mCallType == ECVoIPCallManager.CallType.VIDEO;
        }

        static final int STATE_IDLE = 0;

        /**
         * Clears every field so the same object can be reused. Unlike setState, which sets errCode
         * to 200, this sets it to -1. callEnd calls it after an outgoing call, and mCallEntry
         * keeps pointing at the cleared object.
         */
        void reset() {
            isInsertHistoryDb = false;
            mUserName = null;
            mCallNumber = null;
            mPhoneNumber = null;
            mMeetingNo = null;
            mMeetingType = -1;
            mCallType = null;
            mCallSource = null;
            mState = STATE_IDLE;
            errCode = -1;
            mCallid = null;
            mIncomingCall = false;
            mCallback = false;
        }


        @Override
        public String toString() {
            return "CallEntry{" +
                    "errCode=" + errCode +
                    ", isInsertHistoryDb='" + isInsertHistoryDb + '\'' +
                    ", mUserName='" + mUserName + '\'' +
                    ", mCallNumber='" + mCallNumber + '\'' +
                    ", mPhoneNumber='" + mPhoneNumber + '\'' +
                    ", mMeetingNo='" + mMeetingNo + '\'' +
                    ", mMeetingType=" + mMeetingType +
                    ", mCallType=" + mCallType +
                    ", mCallSource='" + mCallSource + '\'' +
                    ", mState=" + mState +
                    ", mCallid='" + mCallid + '\'' +
                    ", mIncomingCall=" + mIncomingCall +
                    ", mCallback=" + mCallback +
                    '}';
        }
    }

    /**
     * -1 when no call has been answered. Otherwise it holds the System.currentTimeMillis() value
     * at answer time, and getDuration turns that into elapsed seconds. insertCallRecord briefly
     * stores seconds here before setting it back to -1.
     */
    private long mDuration = -1;
    /**
     * Answer timestamp passed to CallRecordFactory for outgoing calls; -1 if the call was never
     * answered.
     */
    private long startTime = -1;
    /**
     * The UI currently attached to the call, either the activity or the small window. SDK events
     * are forwarded to it, and it is null while nothing is attached.
     */
    private AbstractVoip mAbstractVoip;
    private ECVoIPCallManager mCallMgr;
    private ECCaptureView mCaptureView;
    /**
     * Static so setRingToneToMute can use it without an instance. It holds whatever the most
     * recent initCall fetched.
     */
    private static ECVoIPSetupManager mSetupMgr;
    /**
     * A single listener instance, registered again on every initCall, so re-registration never
     * creates a second listener.
     */
    private SubVoIPCallback mVoIPCallback = new SubVoIPCallback();
    private CallEntry mCallEntry;
    /**
     * Reused for every call; setNumber overwrites its nickname and phone number before dialing.
     */
    private VoIPCallUserInfo mUserInfo = new VoIPCallUserInfo();
    /**
     * Calls whose number contains this sequence are treated as meeting calls, and insertCallRecord
     * skips them.
     */
    private static final String MEETING_NUMBER = "0000000000";

    private static final String ACTION_IM_CALL_LOG_INIT = "com.yuntongxun.rongxin.intent.ACTION_IM_CALL_LOG_INIT";
    private static final String ACTION_IM_VIDEO_CALL_LOG_INIT = "com.yuntongxun.rongxin.intent.ACTION_IM_VIDEO_CALL_LOG_INIT";

    /**
     * Keys matched with startsWith against the "key=value" strings in the incoming call's remote
     * parameters.
     */
    private final static String KEY_CONFIG = "confid";
    private final static String KEY_CONFIG_TYPE = "conftype";
    private final static String KEY_NAME = "nickname";
    private final static String KEY_TEL = "tel";
    private final static String KEY_DPNAME = "dpname";

    /**
     * Fills the caller info sent with a call. Voice and video calls send the user id as the
     * number; other types send the phone number, or fall back to the user id when the phone is
     * empty. For example, a DIRECT call by a user with no phone sends the user id. Nothing changes
     * when there is no plugin user.
     */
    private void setNumber(ECVoIPCallManager.CallType callType) {
        PluginUser user = AppMgr.getPluginUser();
        if (user != null) {
            LogUtil.d(TAG, "username " + user.getUserName() + " , userphone " + user.getUserId());
            mUserInfo.setNickName(user.getUserName());
            if (callType == ECVoIPCallManager.CallType.VOICE || callType == ECVoIPCallManager.CallType.VIDEO) {
                mUserInfo.setPhoneNumber(user.getUserId());
            } else {
                mUserInfo.setPhoneNumber(!TextUtils.isEmpty(user.getUserPhone()) ? user.getUserPhone() : user.getUserId());
            }
        }
    }

    /**
     * A DIRECT call dials mPhoneNumber and every other type dials mCallNumber. A null or empty
     * call id means the SDK did not start a call, and isHoldingCall follows that result.
     */
    private String makeCall() {
        String result;
        if (mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT) {
            result = startMakeCall(mCallEntry.mCallType, mCallEntry.mPhoneNumber);
        } else {
            result = startMakeCall(mCallEntry.mCallType, mCallEntry.mCallNumber);
        }
        isHoldingCall = !BackwardSupportUtil.isNullOrNil(result);
        LogUtil.d(TAG, "make call mCallType " + mCallEntry.mCallType + " , mCallNumber " + mCallEntry.mCallNumber + " ,callId " + result);
        return result;
    }

    // 直接发起通话
    private final Runnable mDirectCallAction = new Runnable() {
        @Override
        public void run() {
            // Skips dialing when mSetUp is set. startCall and releaseCall clear it.
            if (mSetUp) {
                LogUtil.e(TAG, "release by self , then ignore.");
                return;
            }
            if (mCallEntry != null) {
                // Reports the outcome to the attached UI: -1/-1 when no call id came back, or 200
                // with STATE_CALL_TO_DIRECT when the direct call started.
                mCallEntry.mCallid = makeCall();
                if (mAbstractVoip != null) {
                    if (TextUtils.isEmpty(mCallEntry.mCallid)) {
                        LogUtil.d(TAG, "Call fail, callId " + mCallEntry.mCallid);
                        mAbstractVoip.onVoipEvent(-1, -1);
                    } else {
                        mAbstractVoip.onVoipEvent(200, CallEntry.STATE_CALL_TO_DIRECT);
                    }
                }
            }
        }
    };

    /**
     * Driven by the boolean that the attached UI returns from onVoipEvent. The entry is switched
     * to a DIRECT call to its phone number, and the dial runs on the UI thread after 1200 ms.
     * Without a phone number nothing is posted.
     */
    private void doDirectCallTransfer(boolean isDirectCallTransfer) {
        if (!isDirectCallTransfer) {
            LogUtil.d(TAG, " isDirectCallTransfer false ");
            return;
        }

        if (mCallEntry != null && mCallEntry.mPhoneNumber != null) {
            mCallEntry.mCallNumber = mCallEntry.mPhoneNumber;
            mCallEntry.mCallType = ECVoIPCallManager.CallType.DIRECT;
            LogUtil.d(TAG, "mUserPhone " + mCallEntry.mCallNumber);
            ECHandlerHelper.postDelayedRunnOnUI(mDirectCallAction, 1200);
        }
    }

    /**
     * The order matters: caller info is set and handed to the setup manager, and the capture view
     * is attached, before makeCall, so the outgoing call already carries them. The frame-change
     * listener is cleared before each new call. DIRECT calls use the three-argument makeCall
     * overload.
     */
    private String startMakeCall(ECVoIPCallManager.CallType callType, String number) {
        setNumber(callType);
        initCall();
        if (mCallMgr == null) {
            LogUtil.e(TAG, "make call error : ECVoIPCallManager null");
            return null;
        }
        if (mSetupMgr != null) mSetupMgr.setVoIPCallUserInfo(mUserInfo);
        setCaptureView();
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (null != ecVoIPCallManager) ecVoIPCallManager.setOnFrameChangeListener(null);
        if (callType == ECVoIPCallManager.CallType.DIRECT) {
            return mCallMgr.makeCall(callType, number, "000");
        } else {
            return mCallMgr.makeCall(callType, number);
        }
    }

    private boolean mSetUp = false;

    /**
     * The same number goes into both called fields, and the user's phone into both caller fields.
     * The result arrives later in onMakeCallback, because this service is passed as the listener.
     */
    private void makeCallBack(String number) {
        initCall();
        if (mCallMgr == null) {
            LogUtil.e(TAG, "make call error : ECVoIPCallManager null");
            return;
        }
        ECVoIPCallManager.CallBackEntity entity = new ECVoIPCallManager.CallBackEntity();
        entity.called = number;
        entity.calledSerNum = number;
        entity.caller = AppMgr.getPluginUser().getUserPhone();
        entity.callerSerNum = AppMgr.getPluginUser().getUserPhone();
        mCallMgr.makeCallBack(entity, this);
    }

    /**
     * The UI is detached only if it is the same instance, so an old UI destroyed after a new one
     * attached leaves the new one in place.
     */
    void onVoipUIDestroy(AbstractVoip voip) {
        LogUtil.d(TAG, "onVoipUIDestroy");
        if (mAbstractVoip == voip) {
            LogUtil.d(TAG, "same VoipUI, clear it");
            mAbstractVoip = null;
        }
    }

    private int mUIType;

    /**
     * When uiType is 1, the previously attached UI is uninitialized before being replaced. The new
     * UI then receives the shared capture view (video calls only) and the current mute and speaker
     * states, so it matches the ongoing call.
     */
    void onVoipUICreated(AbstractVoip abstractVoip, int uiType) {
        LogUtil.d(TAG, "onVoipUICreated");
        initCall();
        if (1 == uiType) {
            if (null != mAbstractVoip) {
                mAbstractVoip.unInit();
            }
        }
        mAbstractVoip = abstractVoip;
        mUIType = uiType;
        setCaptureView();
        try {
            mAbstractVoip.setVoipMicEnabled(getMuteStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAbstractVoip.setVoipSpeakerMode(getSpeakerStatus() ? 1 : 0);
    }

    /**
     * Returns false when no setup manager is available, so the UI shows "not muted" rather than
     * failing.
     */
    boolean getMuteStatus() {
        if (mSetupMgr == null) {
            LogUtil.e(TAG, "get mute error : CallSetInterface null");
            return false;
        }
        return mSetupMgr.getMuteStatus();
    }

    /**
     * Returns false without a setup manager, which the UI shows as earpiece mode.
     */
    boolean getSpeakerStatus() {
        if (mSetupMgr == null) {
            LogUtil.e(TAG, "get hand free error : CallSetInterface null");
            return false;
        }
        return mSetupMgr.getLoudSpeakerStatus();
    }

    /**
     * Toggles mute by reading the current state and writing its opposite.
     */
    void switchMute() {
        initCall();
        if (mSetupMgr == null) {
            LogUtil.e(TAG, "set mute error : CallSetInterface null");
            return;
        }
        mSetupMgr.setMute(!mSetupMgr.getMuteStatus());
    }

    /**
     * Toggles the loudspeaker relative to its current state. The SDK result is only logged.
     */
    void switchSpeaker() {
        initCall();
        if (mCallMgr == null) {
            LogUtil.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        boolean mode = mSetupMgr.getLoudSpeakerStatus();
        int result = mSetupMgr.enableLoudSpeaker(!mode);
        LogUtil.d(TAG, "switchSpeaker : result " + result);
    }

    /**
     * Reselects the capture camera using the locally stored camera index. Does nothing without a
     * setup manager.
     */
    void selectCamera() {
        if(mSetupMgr != null) {
            mSetupMgr.selectCamera(1, SDKCoreHelper.getLocalCameraIndex(), 12, ECVoIPSetupManager.Rotate.ROTATE_AUTO, true, 1f);
        }
    }

    /**
     * Sets the loudspeaker to the given state instead of toggling it.
     */
    void switchSpeaker(boolean isSpeaker) {
        initCall();
        if (mCallMgr == null) {
            LogUtil.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        int result = mSetupMgr.enableLoudSpeaker(isSpeaker);
        LogUtil.d(TAG, "switchSpeaker : result " + result);
    }

    /**
     * Forces the loudspeaker on, whatever its current state.
     */
    void trySwitchToSpeaker() {
        LogUtil.d(TAG, "trySwitchToSpeaker");
        initCall();
        if (mSetupMgr == null) {
            LogUtil.e(TAG, "set mute error : CallSetInterface null");
            return;
        }
        mSetupMgr.enableLoudSpeaker(true);
    }

    /**
     * mSetUp is cleared before the null checks, so it is reset even when nothing is released. The
     * entry itself is kept. Its state becomes RELEASED only when the SDK later reports it through
     * onCallEvents.
     */
    public void releaseCall() {
        mSetUp = false;
        if (mCallMgr == null || mCallEntry == null) {
            LogUtil.e(TAG, "release call error : ECVoIPCallManager null");
            return;
        }
        initCall();
        mCallMgr.releaseCall(mCallEntry.mCallid);
        if (null != mAbstractVoip) {
            mAbstractVoip.unInit();
            mAbstractVoip = null;
        }
    }

    /**
     * Without a call id there is nothing to accept, so the UI is told the call was released and
     * can close. For meeting invites, accepting also opens the voice meeting screen (looked up by
     * class name) with the meeting number and call id, and the call activity finishes if it is
     * attached.
     */
    void acceptCall() {
        initCall();
        if (mCallMgr == null || mCallEntry == null || TextUtil.isEmpty(mCallEntry.mCallid)) {
            LogUtil.e(TAG, "accept call error : ECVoIPCallManager null" + " or mCallEntry null or mCallId null");
            if (mAbstractVoip != null) {
                mAbstractVoip.onVoipEvent(200, CallEntry.STATE_RELEASED);
            }
            return;
        }
        mCallMgr.acceptCall(mCallEntry.mCallid);
        if (mCallEntry != null) {
            // 接受会议邀请
            if (mCallEntry.isMeetingInvite()) {
                // 外挂实现执行代码
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(RongXinApplicationContext.getContext(), "com.yuntongxun.plugin.voicemeeting.VoiceMeetingActivity");
                ECMeeting ecMeeting = new ECMeeting();
                ecMeeting.setMeetingNo(mCallEntry.mMeetingNo);
                intent.putExtra("isMeetingCall", true);
                intent.putExtra("com.yuntongxun.rongxin.Meeting", ecMeeting);
                intent.putExtra("callId", mCallEntry.mCallid);
                RongXinApplicationContext.getContext().startActivity(intent);
                if (mAbstractVoip != null && mAbstractVoip instanceof VoipVideoActivity) {
                    ((VoipVideoActivity) mAbstractVoip).startFinish(false, false);
                }
            }
        }
    }


    /**
     * Rejects using the current entry's call id, then detaches and uninitializes the attached UI.
     */
    public void rejectCall() {
        initCall();
        if (mCallMgr == null) {
            LogUtil.e(TAG, "reject call error : ECVoIPCallManager null");
            return;
        }
        mCallMgr.rejectCall(mCallEntry.mCallid, 3);
        if (null != mAbstractVoip) {
            mAbstractVoip.unInit();
            mAbstractVoip = null;

        }
    }

    /**
     * When true, the small window shows the call-window state even before the call is answered.
     */
    private boolean mOnlyHidenVoip;

    /**
     * 隐藏通话界面
     */
    void onMinimizeVoip(boolean onlyHidenVoip) {
        // Detaches the full UI first, so showMiniCallWindow can attach the small window in its
        // place.
        LogUtil.d(TAG, "showMiniCallWindow miniOnlyHidenVoip " + onlyHidenVoip);
        LogUtil.i(TAG, "onMinimizeVoip, async to minimize");
        mOnlyHidenVoip = onlyHidenVoip;

        if (null != mAbstractVoip) {
            mAbstractVoip.unInit();
            mAbstractVoip = null;
        }
        showMiniCallWindow();
    }

    /**
     * If `to` is this user's id, a switch message is sent to the remote number and a media switch
     * is requested. If `to` is the remote number and the flag is set, only the switch is
     * requested. Either way the entry becomes VOICE, the speaker is toggled, and the UI gets its
     * state refreshed and an event with code 200 or 100 depending on the flag. Nothing happens
     * without an attached UI.
     */
    public void onSwitchToVoice(boolean netSwitchVoeMsgNotFull, String to) {
        LogUtil.d(TAG, "onSwitchToVoice byRemote " + netSwitchVoeMsgNotFull + " , from " + to);
        if (mAbstractVoip != null) {
            if (AppMgr.getUserId().equals(to)) {
                switchMediaCall(mCallEntry.mCallNumber, ECVoIPCallManager.CallType.VOICE);
            } else if (netSwitchVoeMsgNotFull && mCallEntry.mCallNumber.equals(to)) {
                switchMediaCall(ECVoIPCallManager.CallType.VOICE);
            }
            mCallEntry.mCallType = ECVoIPCallManager.CallType.VOICE;

            switchSpeaker();
            mAbstractVoip.setVoipTime(mDuration);
            mAbstractVoip.setVoipMicEnabled(getMuteStatus());
            mAbstractVoip.setVoipSpeakerMode(getSpeakerStatus() ? 1 : 0);
            mAbstractVoip.onVoipEvent(netSwitchVoeMsgNotFull ? 200 : 100, CallEntry.SWITCH_TO_VOICE);
        }
    }

    /**
     * No small window is shown while the call activity is attached, when there is no entry, for
     * callback calls or for meeting invites.
     */
    private void showMiniCallWindow() {
        if (null != mAbstractVoip && mAbstractVoip instanceof VoipVideoActivity) {
            return;
        }
        if (mCallEntry == null) {
            return;
        }

        if (mCallEntry.mCallback) {
            // 回呼不展示
            return;
        }


        // 会议邀请避免展示
        if (mCallEntry.isMeetingInvite()) {
            return;
        }
        mAbstractVoip = getVoipSmallWindow();


        // Because && binds tighter than ||, this reads as (entry answered) || mOnlyHidenVoip. A
        // hide-only minimize therefore shows the call window even before answer, with the video or
        // voice layout chosen by the call type.
        if (mCallEntry != null && mCallEntry.mState == CallEntry.STATE_ANSWERED || mOnlyHidenVoip) {
            boolean isShowCallUI = mCallEntry != null && mCallEntry.isVideo();
            if (mAbstractVoip != null) {
                mAbstractVoip.setVoipTime(mDuration);
                mAbstractVoip.onVoipEvent(200, isShowCallUI ? VoipSmallWindow.STATE_SHOW_VIDEO_WINDOW : VoipSmallWindow.STATE_SHOW_VOICE_WINDOW);
            }
            setCaptureView();
            return;
        }


        // Reached only while ringing or alerting and not in hide-only mode: the small window shows
        // the notify state. mAbstractVoip is non-null here because the entry was checked above.
        if (mCallEntry != null && mCallEntry.isCallProcess() && !mOnlyHidenVoip) {
            mAbstractVoip.onVoipEvent(200, VoipSmallWindow.STATE_SHOW_NOTIFY);
        }
    }

    /**
     * Uses the same guards as showMiniCallWindow, but shows only the notify state. The condition
     * reads as isHoldingCall || (entry in progress).
     */
    public void showNotificaton() {
        if (null != mAbstractVoip && mAbstractVoip instanceof VoipVideoActivity) {
            return;
        }
        if (mCallEntry == null) {
            return;
        }

        if (mCallEntry.mCallback) {
            // 回呼不展示
            return;
        }
        // 会议邀请避免展示
        if (mCallEntry.isMeetingInvite()) {
            return;
        }
        mAbstractVoip = getVoipSmallWindow();

        if (isHoldingCall || mCallEntry != null && mCallEntry.isCallProcess()) {
            if (mAbstractVoip != null) {
                mAbstractVoip.onVoipEvent(200, VoipSmallWindow.STATE_SHOW_NOTIFY);
            }
        }
    }

    private VoipSmallWindow mVoipSmallWindow;
    private CallEntry mVoipSmallWindowEntry;

    /**
     * Built from the entry current at that moment and reused while that entry stays current. A
     * new entry gets a new window with its own name, direction and video flag.
     */
    private VoipSmallWindow getVoipSmallWindow() {
        if (mCallEntry == null) {
            return null;
        }

        // The entry is compared by identity. reset() keeps the same object, so a reset entry
        // reuses the window built with its earlier name.
        if (mVoipSmallWindow == null || mVoipSmallWindowEntry != mCallEntry) {
            // The second argument is true for outgoing calls.
            mVoipSmallWindow = new VoipSmallWindow(mCallEntry.mUserName, !mCallEntry.mIncomingCall, mCallEntry.isVideo());
            mVoipSmallWindowEntry = mCallEntry;
        }
        return mVoipSmallWindow;
    }

    /**
     * Re-fetches both managers each time and re-registers the same listener. Callers depend on
     * this to get current manager references.
     */
    private void initCall() {
        mCallMgr = ECDevice.getECVoIPCallManager();
        mSetupMgr = ECDevice.getECVoIPSetupManager();
        if (null != mCallMgr) mCallMgr.setOnVoIPCallListener(mVoIPCallback);
    }


    /**
     * Works only for video calls with an attached UI. The capture view is created once and shared,
     * so the activity and the small window show the same preview, and it is given to both the UI
     * and the setup manager. One device-model check also sets a custom resolution.
     */
    private void setCaptureView() {
        if (mAbstractVoip != null && mCallEntry != null && mCallEntry.isVideo()) {
            if (mCaptureView == null) {
                mCaptureView = new ECCaptureView(RongXinApplicationContext.getContext());
                if (isHuaweiMobileMate9()) {
                    mCaptureView.setResolution(1280 * 240);
                }
            }
            mAbstractVoip.setCaptureView(mCaptureView);
            ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
            if (ecVoIPSetupManager != null) {
                ecVoIPSetupManager.setCaptureView(mCaptureView);
            }
        }
    }

    /**
     * Drops the shared view and gives the setup manager a null capture view, so the next video
     * call creates a fresh one.
     */
    private void releaseCaptureView() {
        if (mCaptureView != null) {
            mCaptureView = null;
        }
        ECVoIPSetupManager ecVoIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (ecVoIPSetupManager != null) {
            ecVoIPSetupManager.setCaptureView(mCaptureView);
        }
    }

    public boolean isHoldingCall() {
        return isHoldingCall;
    }

    boolean isCallAnswered() {
        return mCallEntry != null && mCallEntry.isCallAnswered();
    }

    /**
     * A "landing" call here means a DIRECT call.
     */
    boolean isLandingCall() {
        return mCallEntry != null && mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT;
    }

    boolean isVideoCall() {
        return mCallEntry != null && mCallEntry.isVideo();
    }

    boolean isMeetingInvite() {
        return mCallEntry != null && mCallEntry.isMeetingInvite();
    }

    /**
     * Replaces mCallEntry with a new entry built from the Intent extras. Incoming calls take the
     * caller, call id and remote parameters. Outgoing calls dial at once, and callback calls
     * request a callback and keep a null call id. A display name is then resolved and the call
     * screen is launched.
     */
    public void startCall(Intent intent, IVoIPCallBack callback) {
        setVoIPCallBack(callback);
        mSetUp = false;
        CallEntry callEntry = new CallEntry();
        callEntry.mUserName = intent.getStringExtra("com.yuntongxun.rongxin.CALL_USERNAME");
        callEntry.mCallNumber = intent.getStringExtra("com.yuntongxun.rongxin.CALL_NUMBER");
        callEntry.mPhoneNumber = intent.getStringExtra("com.yuntongxun.rongxin.CALL_PHONE_NUMBER");
        callEntry.mCallback = intent.getBooleanExtra("com.yuntongxun.rongxin.CALL_BACK", false);
        boolean isCallOut = intent.getBooleanExtra("com.yuntongxun.rongxin.CALL_OUT", false);
        callEntry.mCallType = (ECVoIPCallManager.CallType) intent.getSerializableExtra("com.ccp.phone.call_type");
        mCallEntry = callEntry;
        mCallEntry.mIncomingCall = !isCallOut;
        if (mCallEntry.mIncomingCall) {
            callEntry.mCallNumber = intent.getStringExtra("com.ccp.phone.caller");
            callEntry.mCallid = intent.getStringExtra("com.ccp.phone.callId");
            String[] ecCallParams = null;
            try {
                // getExtras() may return null. The catch keeps that from aborting startCall.
                ecCallParams = intent.getExtras().getStringArray("com.ccp.phone.remote");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ecCallParams != null && ecCallParams.length > 0) {
                for (String param : ecCallParams) {
                    // The first matching key wins, and the value is the text after "=". For
                    // example, "nickname=abc" sets mUserName to "abc".
                    if (param.startsWith(KEY_TEL)) {
                        callEntry.mPhoneNumber = BackwardSupportUtil.getLastWords(param, "=");
                    } else if (param.startsWith(KEY_NAME)) {
                        callEntry.mUserName = BackwardSupportUtil.getLastWords(param, "=");
                    } else if (param.startsWith(KEY_CONFIG)) {
                        callEntry.mMeetingNo = BackwardSupportUtil.getLastWords(param, "=");
                    } else if (param.startsWith(KEY_CONFIG_TYPE)) {
                        // Integer.parseInt throws NumberFormatException on a non-numeric value,
                        // and nothing in this method catches it.
                        callEntry.mMeetingType = Integer.parseInt(BackwardSupportUtil.getLastWords(param, "="));
                    } else if (param.startsWith(KEY_DPNAME)) {
                        String dpName = BackwardSupportUtil.getLastWords(param, "=");
                        if (!BackwardSupportUtil.isNullOrNil(dpName)) {
                            // A non-empty dpname replaces the caller number as the number shown.
                            callEntry.mCallNumber = dpName;
                        }
                    }
                }
            }
            // Attaches the capture view only if a UI is already attached and the call is video.
            // Otherwise onVoipUICreated does it later.
            setCaptureView();
        } else if (!callEntry.mCallback) {
            // Outgoing non-callback calls prepare the in-app audio device before makeCall.
            ECDevice.getECVoIPSetupManager().initDeviceInApp();
            callEntry.mCallSource = intent.getStringExtra("com.yuntongxun.rongxin.CALL_SOURCE");
            callEntry.mCallid = makeCall();
        } else {
            makeCallBack(mCallEntry.mPhoneNumber);
        }
        // Name fallback order: a DIRECT call uses the dialed number. Other calls ask the release
        // callback, then use the phone number, and finally a fixed "unknown contact" text.
        if (BackwardSupportUtil.isNullOrNil(mCallEntry.mUserName)) {
            if (mCallEntry.mCallType == ECVoIPCallManager.CallType.DIRECT) {
                mCallEntry.mUserName = mCallEntry.mCallNumber;
            } else {
                if (mVoIPReleaseCallBack != null) {
                    mCallEntry.mUserName = mVoIPReleaseCallBack.getUserName(mCallEntry.mCallNumber);
                }
                if (BackwardSupportUtil.isNullOrNil(mCallEntry.mUserName)) {
                    mCallEntry.mUserName = BackwardSupportUtil.isNullOrNil(mCallEntry.mPhoneNumber) ? "未知联系人" : mCallEntry.mPhoneNumber;
                }
            }

        }

        // 来电界面
        Intent callIntent = new Intent();
        callIntent.setClass(RongXinApplicationContext.getContext(), VoipVideoActivity.class);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra("Voip_User", mCallEntry.mUserName);
        callIntent.putExtra("Voip_Outcall", isCallOut);
        callIntent.putExtra("Voip_VideoCall", callEntry.mCallType == ECVoIPCallManager.CallType.VIDEO);
        // Android Q and later restrict starting activities from the background, so a
        // full-screen-intent notification is posted instead of startActivity.
        if (AppMgr.isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 安卓 Q 限制
            showHighNotification(callIntent, mCallEntry.mUserName);
        } else {
            RongXinApplicationContext.getContext().startActivity(callIntent);
        }
    }

    /**
     * Callers reach this only on Q or later, so the O-and-later branch always runs. The channel id
     * is the package name, and high importance allows the full-screen intent. The fixed
     * notification id 1 means each new incoming call replaces the previous one.
     */
    private void showHighNotification(Intent callIntent, String mUserName) {
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(RongXinApplicationContext.getContext(), 0,
                callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) RongXinApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = RongXinApplicationContext.getContext().getPackageName();
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    RongXinApplicationContext.getContext().getResources().getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification =
                    new Notification.Builder(RongXinApplicationContext.getContext(), channelId)
                            .setSmallIcon(R.drawable.ytx_notification_small_icon)
                            .setContentTitle("来电提醒")
                            .setContentText(mUserName)
                            .setLights(Color.GREEN, 300, 1000) //设置通知闪烁时长
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setTicker("来电提醒")
                            .setFullScreenIntent(fullScreenPendingIntent, true)
                            .setAutoCancel(true)
                            .build();
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Returns true when a new call may start. While a call with a known number is held, a request
     * involving another party shows a toast and returns false. A request involving the same party
     * reopens the call screen and also returns false. Otherwise the stale entry is dropped. Nulls
     * become empty strings, so they never match a number. Example: holding "1001", with from
     * "1002" and to "1003", shows the toast and returns false.
     */
    boolean checkCallOperation(String from, String to, ECVoIPCallManager.CallType callType) {
        if (mCallEntry == null) {
            return true;
        }
        from = BackwardSupportUtil.nullAsNil(from);
        to = BackwardSupportUtil.nullAsNil(to);

        if (isHoldingCall() && !BackwardSupportUtil.isNullOrNil(mCallEntry.mCallNumber)) {
            if (!mCallEntry.mCallNumber.equals(from) && !mCallEntry.mCallNumber.equals(to)) {
                if (mCallEntry.isVideo()) {
                    ToastUtil.showMessage((R.string.cannot_use_voip_bcz_video_talking));
                } else {
                    ToastUtil.showMessage((R.string.cannot_use_voip_bcz_voice_talking));
                }
                return false;
            } else {
                Intent callIntent = new Intent();
                callIntent.setClass(RongXinApplicationContext.getContext(), VoipVideoActivity.class);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.putExtra("Voip_User", mCallEntry.mUserName);
                callIntent.putExtra("Voip_Outcall", !mCallEntry.mIncomingCall);
                callIntent.putExtra("Voip_VideoCall", mCallEntry.mCallType == ECVoIPCallManager.CallType.VIDEO);
                RongXinApplicationContext.getContext().startActivity(callIntent);
                return false;
            }
        }

        mCallEntry = null;

        return true;
    }

    private AbstractVoip getAbstractVoip() {
        return mAbstractVoip;
    }

    @Override
    public void onMakeCallback(ECError error, String caller, String callee) {
        // The callback result is delivered on the UI thread after 1200 ms. It goes only to the
        // call activity, with the SDK error code used as the event code.
        LogUtil.d(TAG, "onMakeCallback errCode " + error.errorCode + ", caller " + caller + ", called " + callee);
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "onMakeCallback run=" + mAbstractVoip);
                if (null != mAbstractVoip) {
                    if (!(mAbstractVoip instanceof VoipVideoActivity)) {
                        return;
                    }
                    mAbstractVoip.onVoipEvent(error.errorCode, CallEntry.STATE_CALL_BACK);
                }
            }
        }, 1200);

    }

    /**
     * With no receiver, no switch message is sent and only the media switch is requested.
     */
    private void switchMediaCall(ECVoIPCallManager.CallType callType) {
        switchMediaCall(null, callType);
    }


    /**
     * The message is sent before the switch request. Without a call id, the switch request is
     * skipped.
     */
    private void switchMediaCall(String receiver, ECVoIPCallManager.CallType to) {
        // 发送端发送切换请求
        if (!TextUtils.isEmpty(receiver)) {
            sendSwitchMsg(receiver, mCallEntry.mCallid);
        }
        // 请求切换通话媒体类型
        if (TextUtils.isEmpty(mCallEntry.mCallid)) {
            return;
        }
        mCallMgr.requestSwitchCallMediaType(mCallEntry.mCallid, to);
    }

    /**
     * Tells the receiver by chat message that the call is switching to voice. The user data
     * carries the VIDEOTOVOICE type and the call id. Nothing is sent without a chat manager.
     */
    private void sendSwitchMsg(String receiver, String callId) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setFrom(AppMgr.getUserId());
        message.setMsgTime(System.currentTimeMillis());
        message.setTo(receiver);
        message.setSessionId(receiver);
        message.setDirection(ECMessage.Direction.SEND);
        message.setBody(new ECTextMessageBody("VIDEOTOVOICE"));
        UserData userData = UserData.getInstance();
        userData.appendUserData("com.yuntongxun.rongxin.message_type", UserData.messagType.VIDEOTOVOICE.toString());
        userData.appendUserData("com.yuntongxun.rongxin.meeting_id", callId);
        message.setUserData(userData.create());
        if (ECDevice.getECChatManager() != null) {
            ECDevice.getECChatManager().sendMessage(message, null);
        }
    }

    /**
     * Elapsed whole seconds since answer. For example, mDuration 1000000 at now 1065500 gives 65.
     * Returns 0 when no answer was recorded.
     */
    public int getDuration() {
        return mDuration == -1 ? 0 : (int) ((System.currentTimeMillis() - mDuration) / 1000);
    }

    /**
     * Skipped when there is no entry or type, or for meeting numbers. isMissed must be read before
     * mDuration is overwritten with seconds. Codes written here: 2 for outgoing, 3 for unanswered
     * incoming, 1 for answered incoming. The VoIP type is stored as the enum ordinal, so
     * reordering CallType changes the stored values. mDuration ends at -1 even when insertion is
     * skipped, so getDuration() then returns 0.
     */
    public void insertCallRecord() {
        if (mCallEntry == null || mCallEntry.mCallType == null || (mCallEntry.mCallNumber != null && mCallEntry.mCallNumber.contains(MEETING_NUMBER))) {
            // 当前会议来电，不回写历史数据源
            return;
        }
        // 未接听时开始时间仍为 -1
        boolean isMissed = mDuration == -1;
        mDuration = getDuration();
        RXVoipCall voipCall = new RXVoipCall();
        voipCall.setPhoneNumber(mCallEntry.mCallNumber);
        voipCall.setSipAccount(mCallEntry.mCallNumber);
        voipCall.setCallNum(mCallEntry.mCallNumber);
        voipCall.setDate(System.currentTimeMillis() + "");
        //主叫
        if (!mCallEntry.mIncomingCall) {
            voipCall.setCallType(2);
        } else {
            if (isMissed) {
                voipCall.setCallType(3);
            } else {
                voipCall.setCallType(1);
            }
        }
        LogUtil.d(TAG, "duration :" + mDuration);
        voipCall.setVoipType(mCallEntry.mCallType.ordinal());
        voipCall.setDuration(mDuration + "");
        if (!mCallEntry.isInsertHistoryDb) DBRXVoipCallTools.getInstance().insert(voipCall, false);
        mDuration = -1;
    }

    /**
     * Runs only when a host callback is set and the call was outgoing. It reports the user's own
     * id, the other party, whether any time elapsed, the seconds, the raw answer timestamp and the
     * current time. It then clears the timing and resets the entry. Incoming calls produce no
     * report.
     */
    void callEnd() {
        if (getVoIPCallBack() != null) {
            if (mCallEntry != null && !mCallEntry.mIncomingCall) {
                String mCallNumber = AppMgr.getUserId();
                // 内部无记录
                String mPhoneNumber = mCallEntry.mCallback ? mCallEntry.mPhoneNumber : mCallEntry.mCallNumber;
                if (getVoIPCallBack() != null) {
                    getVoIPCallBack().onVoipCallEnd(mCallEntry.mCallType, mCallNumber, mPhoneNumber,
                            getDuration() > 0, getDuration(), mDuration, System.currentTimeMillis());
                }
                mDuration = -1;
                startTime = -1;
                if (mCallEntry != null) {
                    mCallEntry.reset();
                }
            }


        }
    }


    /**
     * Matches one manufacturer string and two model strings, ignoring case.
     */
    private boolean isHuaweiMobileMate9() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") &&
                (Build.MODEL.equalsIgnoreCase("MHA-AL00")
                        || Build.MODEL.equalsIgnoreCase("VTR-AL00"));
    }

    /**
     * Video calls map to VIDEO_CALL, and every other type maps to VOICE_CALL.
     */
    private UserData.messagType getCallCellType() {
        return mCallEntry.mCallType == ECVoIPCallManager.CallType.VIDEO ? UserData.messagType.VIDEO_CALL : UserData.messagType.VOICE_CALL;
    }

    /**
     * 获取CallId
     */
    String getCallId() {
        // Returns null when there is no current entry.
        if (mCallEntry == null) {
            return null;
        }
        return mCallEntry.mCallid;
    }

    /**
     * 获取呼叫呈现号码
     */
    String getCallNumber() {
        // Returns null when there is no current entry. Otherwise this is the number shown, which
        // dpname may have replaced.
        if (mCallEntry == null) {
            return null;
        }
        return mCallEntry.mCallNumber;
    }

    /**
     * Static, so it depends on mSetupMgr having been set by a previous initCall on some instance.
     */
    public static void setRingToneToMute() {
        mSetupMgr.setIncomingCallRingSilent();
    }

    // 启动录音
    private void startRecordMicrophone() {
        // 停止铃声
        if (ECDevice.getECVoIPSetupManager() != null) {
            // The ring is silenced on answer even when recording is disabled.
            ECDevice.getECVoIPSetupManager().setIncomingCallRingSilent();
        }

        // 录音
        boolean isOpenRecordMicrophone = Voip.isOpenRecordMicrophone();
        LogUtil.d(TAG, "startRecordMicrophone isOpenRecordMicrophone:" + isOpenRecordMicrophone);
        // Recording is skipped entirely unless Voip.isOpenRecordMicrophone() is enabled.
        if (!isOpenRecordMicrophone) {
            LogUtil.w(TAG, "isOpenRecordMicrophone is false...");
            return;
        }

        if (mSetupMgr == null) {
            LogUtil.e(TAG, "mSetupMgr is null ");
            return;
        }

        // All three files share a second-resolution timestamp prefix so they can be matched up
        // later. Two calls answered within the same second would get the same file names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        String fileTime = formatter.format(date);

        String microphoneFile = FileAccessor.EXPORT_DIR + File.separator + fileTime + "_microphone" + ".pcm";
        String callPlayoutFile = FileAccessor.EXPORT_DIR + File.separator + fileTime + "_playout" + ".pcm";
        String callSendVoiceFile = FileAccessor.EXPORT_DIR + File.separator + fileTime + "_sendvoice" + ".pcm";

        LogUtil.d(TAG, "startRecordMicrophone fileTime:" + fileTime + ",callId:" + getCallId());
        // 当前输入的音频信号到指定文件中
        mSetupMgr.startRecordMicrophone(microphoneFile);
        // Recording the remote playout needs a call id, so it is skipped without one.
        if (!TextUtils.isEmpty(getCallId())) {
            // 当前通信对端传过来数据保存到指定文件中
            mSetupMgr.startRecordPlayout(getCallId(), callPlayoutFile);
        }

        // 本端通信数据发送到指定文件中（未编码的音频信号）
        mSetupMgr.startRecordSendVoice(callSendVoiceFile);
    }

    // 退出录音
    private void stopRecordMicrophone() {
        // Reads the same flag again, so stopping only happens if recording is still enabled at
        // release time.
        boolean isOpenRecordMicrophone = Voip.isOpenRecordMicrophone();
        LogUtil.d(TAG, "stopRecordMicrophone isOpenRecordMicrophone:" + isOpenRecordMicrophone);
        if (!isOpenRecordMicrophone) {
            LogUtil.w(TAG, "isOpenRecordMicrophone is false...");
            return;
        }

        if (mSetupMgr == null) {
            LogUtil.e(TAG, "mSetupMgr is null ");
            return;
        }

        LogUtil.d(TAG, "stopRecordMicrophone callId:" + getCallId());
        mSetupMgr.stopRecordMicrophone();
        if (!TextUtils.isEmpty(getCallId())) {
            mSetupMgr.stopRecordPlayout(getCallId());
        }

        mSetupMgr.stopRecordSendVoice();
    }

    /**
     * Receives SDK events for the call and updates the shared service state: the entry, the
     * timing, isHoldingCall and the attached UI.
     */
    private class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener {

        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
            if (voipCall == null) {
                LogUtil.e(TAG, "handle call event error , voipCall null");
                return;
            }
            // A release with no entry is still passed to the release callback so listeners can
            // clean up. Other events without an entry are dropped.
            if (mCallEntry == null) {
                LogUtil.e(TAG, "handle call event error , mCallEntry null");
                if (voipCall.callState.equals(ECVoIPCallManager.ECCallState.ECCALL_RELEASED) && getVoIPReleaseCallBack() != null) {
                    getVoIPReleaseCallBack().onVoipCallReleased();
                }
                return;
            }

            LogUtil.e(TAG, "[onCallEvents] " + voipCall.callState + " reason:" + voipCall.reason);
            switch (voipCall.callState) {
                case ECCALL_PROCEEDING:
                    mCallEntry.setState(CallEntry.STATE_PROCEEDING);
                    break;
                case ECCALL_ALERTING:
                    mCallEntry.setState(CallEntry.STATE_ALERTING);
                    break;
                // Records the answer timestamp in both fields, starts optional recording, shows
                // the small window if the UI is minimized, and syncs the attached UI's timer, mic
                // and speaker state.
                case ECCALL_ANSWERED:
                    isHoldingCall = true;
                    mDuration = System.currentTimeMillis();
                    startTime = System.currentTimeMillis();
                    mCallEntry.setState(CallEntry.STATE_ANSWERED);
                    // 启动录音
                    startRecordMicrophone();

                    // 开启悬浮窗
                    showMiniCallWindow();
                    if (getAbstractVoip() != null) {
                        getAbstractVoip().setVoipTime(mDuration);
                        getAbstractVoip().setVoipMicEnabled(getMuteStatus());
                        getAbstractVoip().setVoipSpeakerMode(getSpeakerStatus() ? 0 : 1);
                    }
                    break;
                case ECCALL_FAILED:
                    mCallEntry.setState(CallEntry.STATE_FAILED);
                    isHoldingCall = false;
                    // Assigned after setState, because setState would overwrite it with 200.
                    mCallEntry.errCode = voipCall.reason;
                    releaseCaptureView();
                    break;

                // Marks the entry released, cancels the call notification, releases the
                // value-added service layer and the capture view, stops recording, then notifies
                // the release callback.
                case ECCALL_RELEASED:
                    mCallEntry.setState(CallEntry.STATE_RELEASED);
                    isHoldingCall = false;
                    // 取消通知通知
                    CallNotificationMgr.cancelNotification(RongXinApplicationContext.getContext());
                    // 释放增值业务层
                    CustomWbssManager.getInstance().release();
                    releaseCaptureView();

                    // 退出录音
                    stopRecordMicrophone();

                    if (getVoIPReleaseCallBack() != null) {
                        getVoIPReleaseCallBack().onVoipCallReleased();
                    }
                    break;
                case ECCALL_AUDIO_PERMISSION:
                    mCallEntry.setState(CallEntry.STATE_CALL_AUDIO_PERMISSION);
                    break;
                case ECCALL_CAMERA_PERMISSION:
                    mCallEntry.setState(CallEntry.STATE_CALL_CAMERA_PERMISSION);
                    break;
                default:
                    break;
            }

            if (getAbstractVoip() != null) {
                // The UI's boolean reply to the event decides whether to transfer to a direct
                // call. After a release the UI is uninitialized and detached, following the event.
                doDirectCallTransfer(getAbstractVoip().onVoipEvent(mCallEntry.errCode, mCallEntry.mState));
                if (mCallEntry.mState == CallEntry.STATE_RELEASED) {
                    getAbstractVoip().unInit();
                    mAbstractVoip = null;
                }

            } else {
                LogUtil.e(TAG, "notify error , notifyListener null");
            }

            // Only outgoing, non-direct calls report here. CallRecordFactory maps the state and
            // reason to a result, -1 means nothing to record, and startTime stays -1 if the call
            // was never answered.
            if (!mCallEntry.mIncomingCall && mCallEntry.mCallType != ECVoIPCallManager.CallType.DIRECT) {
                // 主叫，通知上层补插
                int callResult = CallRecordFactory.getInstance().handleCallResult(voipCall.callState, voipCall.reason);
                if (callResult != -1) {
                    CallRecordFactory.getInstance().insertCallRecordNotify
                            (callResult, mCallEntry.mCallType, mCallEntry.mCallNumber, startTime, System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            // Passes the remote video aspect to the attached UI, if any.
            if (getAbstractVoip() != null) {
                getAbstractVoip().setVideoAspectMode(videoRatio);
            }
        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {

        }

        @Override
        public void onDtmfReceived(String s, char c) {

        }
    }
}
