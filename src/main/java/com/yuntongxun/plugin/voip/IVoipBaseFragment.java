/*
 * Base fragment for a VoIP call screen; subclasses supply the layout, the views and the call-stage
 * hooks. onCreate reads the peer name, the call direction, the source, the meeting flag and the
 * call type from the arguments, and onCreateView inflates the subclass layout as the root.
 * onVoipEvent then sends each new call state to the matching abstract hook or to the hint and
 * status texts. A java.util.Timer refreshes the duration text once a second, a timer handler
 * animates the status dots, and a background loader blurs a placeholder image into the root
 * background. When the remote side ends the call, a call record is stored and OnCallFinish runs
 * two seconds later to end the call and close the activity; unInit stops both timers and resets
 * the handled state.
 */
package com.yuntongxun.plugin.voip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.ECTimerHandler;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.voip.model.CallRecordFactory;

import java.io.InvalidClassException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

abstract class IVoipBaseFragment extends Fragment {

    /**
     * Posted by blurBitmap through the handler helper: waits for the call root to be laid out,
     * blurs the grey avatar drawable and hands the result back to the root as its background.
     */
    public class OnBlurBitmapLoader implements Runnable {
        public static final String TAG = "LaiDian.OnBlurBitmapLoader";

        @Override
        public void run() {
            LogUtil.d(TAG, "try load blur bitmap");
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_touxiang_persion_gray);
            Bitmap bm = null;
            // Nothing happens if the drawable fails to decode or there is no root view yet.
            if (bmp != null && mCallRoot != null) {
                int timeoutkeep = 0;
                while (true) {
                    // wait voip initialize
                    if (mCallRoot.getHeight() != 0 && mCallRoot.getWidth() != 0) {
                        break;
                    }
                    // Polls at most 10 times, 300 ms apart (about 3 seconds); after that the blur
                    // goes ahead even if the root still has no size, while an interrupt abandons
                    // the load.
                    if (timeoutkeep < 10) {
                        try {
                            Thread.sleep(300);
                            timeoutkeep++;
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "wait voip initialize interrupted");
                            return;
                        }
                    } else {
                        break;
                    }
                }

                // Blur radius 20.
                bm = BackwardSupportUtil.fastBlurBitmap(bmp, 20);

                if (null != bm) {
                    final Bitmap blurBitmap = bm;
                    // The background is set through post so that the view is changed on its UI
                    // thread.
                    mCallRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallRoot.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
                        }
                    });
                }

            }
        }
    }

    /**
     * Animates a TextView by stepping through a list of string resource ids every 500 ms, where a
     * -1 entry blanks the text; with mCallDot the view shows nothing, then one, two and three
     * dots, and repeats.
     */
    public static class DynamicTextWrap {
        public static final String TAG = "LaiDian.DynamicTextWrap";
        int[] mDots;
        int index = 0;
        TextView mView;
        private int delayMillis;
        ECTimerHandler mTimerHandler = new ECTimerHandler(new ECTimerHandler.CallBack() {
            @Override
            public boolean onTimerExpired() {
                // index keeps growing and is wrapped with modulo, so the list repeats: with 4
                // entries the fifth tick shows entry 0 again.
                int position = mDots[index % mDots.length];
                if (null != mView) {
                    if (position != -1) {
                        mView.setText(position);
                    } else {
                        mView.setText(null);
                    }
                }
                index++;
                return true;
            }
        }, true);

        /**
         * Ignores null inputs. Any running animation is stopped first so only one view is driven,
         * and the sequence restarts at its first entry; once unInit has nulled the timer handler
         * this still sets the fields but starts no ticks.
         */
        void startDot(TextView tv, int textList[]) {

            if (null == tv || null == textList) {
                LogUtil.e(TAG, "textList or tv is null");
                return;
            }
            stopDot();
            index = 0;
            mDots = textList;
            mView = tv;
            delayMillis = 1000 / 2;
            if (null != mTimerHandler) {
                mTimerHandler.startTimer(delayMillis);
            }
            LogUtil.d(TAG, "start textview:" + tv);
        }

        /**
         * Stops the ticks and drops the view reference; the text stays as last shown.
         */
        protected void stopDot() {
            if (null != mTimerHandler) {
                mTimerHandler.stopTimer();
            }
            LogUtil.i(TAG, "stop textview: " + mView);
            if (null != mView) {
                mView = null;
            }
        }

    }

    /**
     * Call stage set through setCallStatus; only CALLING is checked, by isCalling.
     */
    enum CallStatus {
        OUT_CALL, INCOMING_CALL, CALLING,
    }

    public static final String TAG = "RongXin.IVoipBaseFragment";

    DynamicTextWrap mDotUpdater = new DynamicTextWrap();
    /**
     * Dynamic text view array.
     */
    protected static final int[] mCallDot = new int[]{-1, R.string.voip_one_dot,
            R.string.voip_two_dot,
            R.string.voip_three_dot};
    TextView mCallingStatusView;
    /**
     * Shows the call duration.
     */
    TextView mTimeView;
    /**
     * The user name of the other party in the current call.
     */
    String mUserName;
    String mCallNumber;

    TextView mCallingDotView;
    /**
     * Root view of the call screen.
     */
    RelativeLayout mCallRoot;
    /**
     * True when the arguments carried a meeting number; set in onCreate.
     */
    boolean sMeetingInviter = false;
    TextView mCallHint;
    protected String mOrganization;
    String mSimpleName;
    protected OnCallEventCallback mOnCallEventCallback;
    /**
     * Set by setVideoAspectMode and saved to preferences there.
     */
    boolean isAspectModeFit = false;
    ECHandlerHelper mHandlerHelper;

    String mCallSource;

    /**
     * Set only by setVoipTime; the on-screen timer reads the duration from the call service
     * instead.
     */
    long mDuration;

    /**
     * Last state handled by onVoipEvent, so that repeats of it are skipped; unInit resets it to 0.
     */
    int newState;

    /**
     * False for outgoing calls, taken from key_isoutcall in onCreate; setIncomingCall can override
     * it.
     */
    private boolean mIncomingCall = false;

    ECCaptureView mCaptureView;

    OnBlurBitmapLoader mBlurBitmapLoader;

    ImageView mBurlView;

    ECVoIPCallManager.CallType mCallType;

    private Timer mTimer;

    /**
     * Static, so the display size measured by the first attached instance is reused by all later
     * ones.
     */
    private static int mScreenHeight;
    private static int mScreenWidth;

    private IVoipBaseFragment.CallStatus mCallStatus;


    /**
     * call finish delay Callback
     */
    final Runnable OnCallFinish = new Runnable() {
        @Override
        public void run() {
            // Closes a still-showing permission warning, switches the speaker off if it is on,
            // ends the call, releases the call record factory and finishes the host activity if it
            // is still attached.
            if (mWanningDialog != null && mWanningDialog.isShowing()) {
                mWanningDialog.dismiss();
            }

            if (Voip.getCallService().getSpeakerStatus()) {
                Voip.getCallService().switchSpeaker();
            }

            Voip.getCallService().callEnd();
            CallRecordFactory.getInstance().release();

            FragmentActivity activity = IVoipBaseFragment.this.getActivity();
            if (null != activity) {
                activity.finish();
            }

        }
    };

    
    public IVoipBaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host becomes the event callback only if it implements the interface; otherwise
        // mOnCallEventCallback stays null.
        if (activity instanceof OnCallEventCallback) {
            mOnCallEventCallback = (OnCallEventCallback) activity;
        }

        if (mScreenWidth == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of -1 means the subclass supplies no layout, and the default view is used.
        // The layout's root must be a RelativeLayout, since it is cast to one and kept as
        // mCallRoot.
        if (getLayoutId() != -1) {
            mCallRoot = (RelativeLayout) inflater.inflate(getLayoutId(), container, false);
            initView(mCallRoot);
            return mCallRoot;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Initialize control.
     */
    protected abstract void initView(View rootView);

    protected abstract int getLayoutId();

    /**
     * First tick after one second, then every second; each tick formats the call service's
     * duration and posts it to mTimeView. A cancelled Timer cannot schedule again, so
     * stopCallTimer nulls it and a new one is created here; calling this twice without a stop adds
     * a second task to the same Timer.
     */
    void startCallTimer() {
        if (mTimer == null) {
            mTimer = new Timer("VoIP_video_talking_count");
        }
        LogUtil.d(TAG, "CallTimer start");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null == mTimeView) {
                    return;
                }
                mTimeView.post(new Runnable() {
                    @Override
                    public void run() {
                        String time = formatTime(Voip.getCallService().getDuration());
                        LogUtil.d(TAG, "CallTimer " + time);
                        if (null != mTimeView) {
                            mTimeView.setVisibility(View.VISIBLE);
                            mTimeView.setText(time);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    void stopCallTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is nothing to show, so the host activity is finished at once.
        if (args == null) {
            getActivity().finish();
            return;
        }
        mUserName = args.getString("key_username");
        mSimpleName = mUserName;
        if (!TextUtil.isEmpty(mSimpleName)) {

            // A name of the form name*org splits into a simple name and an organization. Without
            // an org part the full string stays the simple name and mOrganization stays null.
            NameSplit nameSplit = NameSplit.setResult(mUserName);

            if (!TextUtil.isEmpty(nameSplit.orgPath)) {
                mSimpleName = nameSplit.name;
                mOrganization = nameSplit.orgPath;
            }

        }

        mCallNumber = Voip.getCallService().getCallNumber();

        // key_isoutcall true means outgoing; the source is read only for outgoing calls.
        mIncomingCall = !args.getBoolean("key_isoutcall");
        if (!mIncomingCall) {
            mCallSource = args.getString("key_source");

        }

        // The presence of a meeting number, not its value, marks this side as a meeting inviter.
        sMeetingInviter = args.getString("key_call_MeetingNo") != null;

        mCallType = (ECVoIPCallManager.CallType) args.getSerializable("key_call_type");

    }

    /**
     * Set the call prompt message.
     *
     * @param resid The resource ID.
     */
    void setCallHint(int resid) {
        // By default the hint hides again after 10 seconds.
        setCallHint(resid, 10000);
    }

    void setCallHint(int resid, long duration) {
        setCallHint(getString(resid), duration);
    }

    /**
     * A null message shows as empty text. Duration -1 keeps the hint on screen; any other value
     * hides it after that many milliseconds unless the activity is gone or finishing. A duration
     * of 0, as used on answer, hides it on the next UI pass.
     */
    void setCallHint(String message, long duration) {
        if (null == mCallHint) {
            return;
        }

        mCallHint.setText(BackwardSupportUtil.nullAsNil(message));
        mCallHint.setVisibility(View.VISIBLE);
        mCallHint.setShadowLayer(0, 0, 0, 0);
        mCallHint.setBackgroundResource(R.drawable.voip_toast_bg);

        if (duration == -1) {
            return;
        }

        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing() || mCallHint == null) {
                    return;
                }
                mCallHint.setVisibility(View.GONE);
            }
        }, duration);

    }

    /**
     * Set the call Status message.
     *
     * @param resid The resource ID.
     */
    void setCallMsg(int resid) {
        setCallMsg(getString(resid));
    }

    /**
     * Set the call Status message.
     *
     * @param msg The call status message
     */
    void setCallMsg(String msg) {

        if (mCallingStatusView == null) {
            return;
        }

        // Null or empty text hides the status view instead of showing a blank line.
        if (!BackwardSupportUtil.isNullOrNil(msg)) {
            mCallingStatusView.setText(msg);
            mCallingStatusView.setVisibility(View.VISIBLE);
        } else {
            mCallingStatusView.setVisibility(View.GONE);
        }

        return;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public View getRootView() {
        return mCallRoot;
    }

    protected ECVoIPSetupManager getCallSetupManager() {
        return ECDevice.getECVoIPSetupManager();
    }

    protected ECVoIPCallManager getCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    protected void setIncomingCall(boolean incall) {
        this.mIncomingCall = incall;
    }

    boolean isIncomingCall() {
        return mIncomingCall;
    }

    public void setCallStatus(IVoipBaseFragment.CallStatus callStatus) {
        mCallStatus = callStatus;
    }

    /**
     * False while no status has been set.
     */
    boolean isCalling() {
        return mCallStatus == CallStatus.CALLING;
    }

    public void setCaptureView(final ECCaptureView captureView) {
        mCaptureView = captureView;
    }

    public void setCaptureView(final ECCaptureTextureView captureView) {
    }

    public abstract void setVoipMicEnabled(boolean enabled);

    public abstract void setVoipSpeakerMode(int mode);

    
    /**
     * Measures the hint with the screen size as the upper bound and then sets the view to exactly
     * that width, so later text changes in the view do not change its width.
     */
    final void setCallingStatusDot(TextView callerStatus, String statusHint) {
        final TextView tv;
        if (null != (tv = callerStatus) && !BackwardSupportUtil.isNullOrNil(statusHint)) {
            tv.setText(statusHint);
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            final int realWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            final int realHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            callerStatus.measure(realWidth, realHeight);
            callerStatus.setWidth(callerStatus.getMeasuredWidth());
        } else {
            LogUtil.e(TAG, "TextView is null or text is null");
        }
    }

    public abstract void onCallProceeding();

    public abstract void onCallAlerting();

    public void onMakeCallback(int reason) {
        
    }
    
    /**
     * A short 300 ms vibration on answer; a SecurityException, as thrown without the vibrate
     * permission, is only logged.
     */
    public void onCallAnswered() {
        try {
            if (getActivity() == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(300);
        } catch (SecurityException e) {
            LogUtil.e(TAG, e.getMessage());
        }

    }

    public abstract void onCallReleased();

    /**
     * Hook for events whose reason is not 200; its result is what onVoipEvent returns as the
     * direct-call-transfer flag. The base returns false.
     */
    boolean onError(int error, String message) {
        return false;
    }

    /**
     * Active blur the background.
     */
    void blurBitmap() {
        // Runs only while the blur view is not yet visible, so repeated calls do not start more
        // loaders; the handler helper is created on first use.
        if (null != mBurlView && mBurlView.getVisibility() != View.VISIBLE) {
            mBurlView.setVisibility(View.VISIBLE);
            mBlurBitmapLoader = new OnBlurBitmapLoader();
            if (null == mHandlerHelper) {
                mHandlerHelper = new ECHandlerHelper();
            }
            mHandlerHelper.postRunnOnThead(mBlurBitmapLoader);

            LogUtil.d(TAG, "blurbitmap");
        }
    }

    /**
     * Treats duration as seconds: under an hour it gives m:ss, so 65 gives 1:05; from 3600 up it
     * gives h:mm:ss, so 3725 gives 1:02:05. Locale.US keeps the digits ASCII.
     */
    static String formatTime(long duration) {
        String timeFormat;
        if (duration >= 3600) {
            timeFormat = String.format(Locale.US, "%d:%02d:%02d", duration / 3600, (duration % 3600) / 60, (duration % 60));
        } else {
            timeFormat = String.format(Locale.US, "%d:%02d", duration / 60, (duration % 60));
        }
        return timeFormat;
    }

    void setVoipTime(long times) {
        mDuration = times;
    }

    boolean onVoipEvent(int reason, int state) {
        boolean isDirectCallTransfer = false;

        // A repeat of the state last handled is ignored, so each hook fires once per transition.
        if (newState == state) {
            return isDirectCallTransfer;
        }
        this.newState = state;
        // The call-back state goes straight to onMakeCallback, whatever the reason code.
        if (state == CallService.CallEntry.STATE_CALL_BACK) {
            onMakeCallback(reason);
            return false;
        }
        if (!isIncomingCall()) {// Audio or video permissions cannot be initiated call, caller display prompt
            if (state == CallService.CallEntry.STATE_CALL_AUDIO_PERMISSION || //
                    state == CallService.CallEntry.STATE_CALL_CAMERA_PERMISSION) {
                // The tip follows the state: the audio permission state gives voice, the camera
                // permission state gives video.
                showWarnTipsPermission(newState == CallService.CallEntry.STATE_CALL_AUDIO_PERMISSION ? "voice" : "video");
                return false;
            }
        }

        // Reason 200 is the success path and dispatches by state, and answering also clears the
        // hint. Any other reason is treated as an error and passed to onError, whose answer is
        // returned.
        if (reason == 200) {
            switch (newState) {
                case CallService.CallEntry.STATE_PROCEEDING:
                    onCallProceeding();
                    break;
                case CallService.CallEntry.STATE_ALERTING:
                    onCallAlerting();
                    break;
                case CallService.CallEntry.STATE_ANSWERED:
                    onCallAnswered();
                    setCallHint(null, 0L);
                    break;
                case CallService.CallEntry.STATE_RELEASED:
                    onCallReleased();
                    break;
                case CallService.CallEntry.STATE_CALL_TO_DIRECT:
                    setCallMsg(R.string.voip_not_online);
                    break;
            }
        } else {

            // 175404: peer is offline
            if (reason == 175404) {
                setCallMsg(R.string.voip_not_online);
            }
            isDirectCallTransfer = onError(reason, "");
        }

        return isDirectCallTransfer;
    }

    /**
     * Nulling the timer handler leaves later startDot calls without ticks; resetting newState lets
     * the next onVoipEvent handle any state again.
     */
    public void unInit() {
        LogUtil.d(TAG, "unInit");
        mDotUpdater.stopDot();
        mDotUpdater.mTimerHandler = null;
        stopCallTimer();
        LogUtil.d(DynamicTextWrap.TAG, "unInit");
        newState = 0;
    }

    public void setVideoAspectMode(VideoRatio aspectModes) {
        try {
            // Landscape ratios (width greater than height) select fit mode; null, portrait or
            // square ratios clear it.
            if (null != aspectModes && aspectModes.getWidth() > aspectModes.getHeight()) {

                isAspectModeFit = true;
            } else {
                isAspectModeFit = false;

            }
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_ASPECT_MODE_FIT, isAspectModeFit, true);

        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the remote side ends the call; records it and closes the screen after a delay.
     */
    void onCallFinishByRemote() {
        try {
            // Does nothing once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                LogUtil.d(TAG, "activity isFinishing ");
                return;
            }
            // Removing any pending OnCallFinish first keeps only one finish queued if this runs
            // twice. The call record is stored and the camera-switch and fit preferences are reset
            // before the finish, which runs 2 seconds later.
            ECHandlerHelper.removeCallbacksRunnOnUI(OnCallFinish);
            Voip.getCallService().insertCallRecord();
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA, false, true);
            ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_ASPECT_MODE_FIT, false, true);
            ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 2000);

        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public String getUserName() {
        // Parses the name again on each call and returns the text before the first asterisk.
        return NameSplit.setResult(mUserName).name;
    }


    /**
     * Kept so that OnCallFinish can dismiss a permission warning that is still showing.
     */
    private RXAlertDialog mWanningDialog = null;

    /**
     * Voice or video call failed, popped up a prompt window (there may be no microphone permissions or camera permissions).
     *
     * @param mode if ("voice".Equals(mode)) show mic permission warning dialog
     */
    protected void showWarnTipsPermission(final String mode) {

        int tips = -1;
        // Only the exact string voice selects the microphone tip; every other mode, including
        // null, shows the camera tip.
        if ("voice".equals(mode)) {
            tips = R.string.ld_permission_tips_open;
        } else {
            tips = R.string.ld_camera_init_fail;
        }

        mWanningDialog = RXDialogMgr.showDialog(getActivity(), R.string.app_tip, tips, null);

    }

}
