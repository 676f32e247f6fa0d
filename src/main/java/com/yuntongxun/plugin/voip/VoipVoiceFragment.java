/*
 * Drives a voice call screen from invitation to hang-up. setCallStatus switches between the
 * incoming, outgoing and talking layouts, and call-service callbacks (proceeding, alerting,
 * answered, error, released, callback result) update the status text and hint. Click listeners
 * forward reject, cancel, hang-up, accept, mute, speaker and minimize to Voip.getCallService(). A
 * whiteboard share button runs beside the call: each layout change updates CustomWbssManager's
 * canStartWbss flag, and once the call is answered initWbssConfig registers a listener that drives
 * the share and hide views. The layout helpers use the views without null checks, so initView must
 * have run first.
 */
package com.yuntongxun.plugin.voip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.VoiceVideoWbssActivity;
import com.yuntongxun.wbss.main.callback.OnWbssShowStateListener;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.plugin.phonemeeting.conf.PermissionUtil;
import com.yuntongxun.plugin.videomeeting.widget.VoipBigIconButton;
import com.yuntongxun.plugin.videomeeting.widget.VoipBigIconCheckButton;

public class VoipVoiceFragment extends IVoipBaseFragment {

    public static final String TAG = "RongXin.VoipVoiceFragment";

    private Button mMiniSize;
    private LinearLayout mCallTipsContainer;
    private RelativeLayout mVoiceController;
    private TextView mRemoteNameView;
    private ImageView mRemoteAvatarView;
    private VoipBigIconButton mCallRejectView;
    private VoipBigIconButton mCallAcceptView;
    private VoipBigIconButton mCallHangupView;
    private VoipBigIconButton mCallCancelView;
    private VoipBigIconCheckButton mMicSwitcher;
    private VoipBigIconCheckButton mSpeakerSwitcher;
    private RelativeLayout wbssShareLayout;
    private VoipBigIconCheckButton mshareHideBackView;
    private ImageView voipVoiceWbss;
    private TextView voipVoiceWbssText;

    /**
     * Set to true when onError hands the error code to direct-call transfer instead of ending the
     * call.
     */
    private boolean mDirectCall = false;
    /**
     * Holds the last value pushed through setVoipMicEnabled and is applied to the mic switcher in
     * initView and again when the talking layout is shown.
     */
    private boolean mMicEnabled = false;
    private boolean mSpeakerEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.voip_voice_fragment;
    }

    @Override
    protected void initView(View view) {
        mRemoteAvatarView = view.findViewById(R.id.voip_voice_remote_talker_avatar);
        mRemoteNameView = view.findViewById(R.id.voip_voice_remote_talker_name);
        mCallTipsContainer = view.findViewById(R.id.voip_voice_invite_tips_ctn);
        mCallingStatusView = view.findViewById(R.id.voip_voice_invite_tips);
        mCallingDotView = view.findViewById(R.id.voip_voice_invite_tips_dot);
        mVoiceController = view.findViewById(R.id.rl_voice_controllers);

        mCallRejectView = view.findViewById(R.id.voip_voice_reject_invite);
        mCallAcceptView = view.findViewById(R.id.voip_voice_accept_invite);
        mCallRejectView.setOnClickListener(mCallReleaseClickListener);
        mCallAcceptView.setOnClickListener(mAcceptClickListener);

        mMicSwitcher = view.findViewById(R.id.voip_voice_mic_switcher);
        // The mic switcher starts checked from mMicEnabled but disabled, with the disabled
        // background; only setCallingToolsVisibility enables it.
        mMicSwitcher.setChecked(mMicEnabled);
        mMicSwitcher.setEnabled(false);
        mMicSwitcher.setOnClickListener(mMuteClickListener);
        mMicSwitcher.setBackgroundResource(R.drawable.voip_voiceoff_disable);

        mSpeakerSwitcher = view.findViewById(R.id.voip_voice_speaker_switcher);
        mSpeakerSwitcher.setOnClickListener(mSpeakerClickListener);
        // The speaker switcher is read from the call service rather than from mSpeakerEnabled, so
        // it reflects the current audio route when the view is built.
        mSpeakerSwitcher.setChecked(Voip.getCallService().getSpeakerStatus());

        wbssShareLayout = view.findViewById(R.id.wbss_share_layout);
        wbssShareLayout.setOnClickListener(mWbssClickListener);
        // The share layout stays hidden and whiteboard start stays blocked until
        // setCallingToolsVisibility shows the layout and lifts the block.
        wbssShareLayout.setVisibility(View.GONE);

        CustomWbssManager.getInstance().setCanStartWbss(false);

        voipVoiceWbss = view.findViewById(R.id.voip_voice_wbss);
        voipVoiceWbssText = view.findViewById(R.id.voip_voice_wbss_text);
        mshareHideBackView = view.findViewById(R.id.voip_wbss_hide);

        mCallCancelView = view.findViewById(R.id.voip_voice_cancel_inviting);
        mCallCancelView.setOnClickListener(mCallReleaseClickListener);

        mCallHangupView = view.findViewById(R.id.voip_voice_hangup_talking);
        mCallHangupView.setOnClickListener(mCallReleaseClickListener);

        mCallHint = view.findViewById(R.id.voip_voice_call_hint);
        mTimeView = view.findViewById(R.id.voip_voice_time);

        mMiniSize = view.findViewById(R.id.btn_minimize_voip);
        mMiniSize.setOnClickListener(onMiniSizeClickListener);
        // Minimize is offered only in the talking layout and is hidden here until then.
        mMiniSize.setVisibility(View.GONE);
    }


    @Override
    public void setCallStatus(final CallStatus status) {
        super.setCallStatus(status);
        // INCOMING_CALL shows accept and reject, CALLING shows the talking tools and starts the
        // timer, and every other status, OUT_CALL included, takes the outgoing layout.
        if (status == CallStatus.INCOMING_CALL) {
            setInCallToolsVisibility();
        } else if (status == CallStatus.CALLING) {
            setCallingToolsVisibility();
            if (mTimeView != null) {
                mTimeView.setVisibility(View.VISIBLE);
                // Writes the current mDuration at once, so a call that is already running shows
                // its elapsed time right away instead of a blank label.
                String time = formatTime(mDuration);
                mTimeView.setText(time);
            }
            startCallTimer();
            mDotUpdater.stopDot();
            mCallingDotView.setVisibility(View.GONE);
        } else {
            // In this file only the non-incoming, non-calling branch sets isShowShareBtn, so a
            // call that began outgoing later shows the share layout on CALLING, while an incoming
            // call shows it only if a share is already in state 1.
            isShowShareBtn = true;
            setOutCallToolsVisibility();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the share label on every resume, since the share state can change while the
        // whiteboard screen is in front.
        setWbssShareLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRemoteNameView.setText(mSimpleName);
        mRemoteAvatarView.setImageResource(DemoUtils.getLauncherIcon(getActivity()));
        // The default name and launcher icon are set first, so a registered VoIP callback can then
        // overwrite them with its own binding for this call number.
        if (Voip.getCallService().getVoIPCallBack() != null) {
            Voip.getCallService().getVoIPCallBack()
                .onVoipBindView(getActivity(), Voip.getCallService().getCallNumber(),
                    mRemoteNameView, mRemoteAvatarView);
        }


        // The initial status comes from the call direction, and the incoming text also tells a
        // meeting invite apart from a plain audio call.
        if (!(isIncomingCall())) {
            setCallStatus(CallStatus.OUT_CALL);
            setCallMsg(R.string.voip_waitting);
        } else {
            setCallStatus(CallStatus.INCOMING_CALL);
            if (Voip.getCallService().isMeetingInvite()) {
                setCallMsg(R.string.voip_invited_audio_meeting_tip);
            } else {
                setCallMsg(R.string.voip_invited_audio_tip);
            }
        }

        // When the call service reports the call as already answered, the status is moved straight
        // to CALLING and overrides the status just set above.
        if (Voip.getCallService().isCallAnswered()) {
            setCallStatus(CallStatus.CALLING);
            setCallMsg(null);
            // A call started from SWITCH_REMOTE gets a hint that the remote side switched to
            // voice, while every other answered call gets the normal talking hint.
            if (mCallSource != null && "com.yuntongxun.rongxin.SWITCH_REMOTE".equals(mCallSource)) {
                setCallHint(R.string.voip_remote_switch_to_voice_tips);
            } else {
                setCallHint(R.string.voip_audio_talking_hint);
            }
        } else {
            setCallHint(R.string.voip_audio_talking_hint);
        }
        mDotUpdater.startDot(mCallingDotView, mCallDot);
    }

    @Override
    public void onCallProceeding() {
        setCallMsg(R.string.voip_outcalling);
    }

    @Override
    public void onCallAlerting() {
        setCallMsg(R.string.voip_invite_waiting_tip);
    }

    @Override
    public void setVoipSpeakerMode(int mode) {
        // mSpeakerEnabled ends up as the call service's current speaker status, so mode only
        // affects the first logged value, and the switcher and speaker route follow the service.
        mSpeakerEnabled = (mode == 0);
        LogUtil.e(TAG, "语音模式=" + mode + "===" + mSpeakerEnabled);
        mSpeakerEnabled = Voip.getCallService().getSpeakerStatus();
        if (mSpeakerSwitcher != null) {
            mSpeakerSwitcher.setChecked(mSpeakerEnabled);
        }
        LogUtil.e("state", "state---->" + Voip.getCallService().getSpeakerStatus());
        Voip.getCallService().switchSpeaker(mSpeakerEnabled);
    }

    @Override
    public void setVoipMicEnabled(boolean micEnabled) {
        mMicEnabled = micEnabled;
        if (mMicSwitcher != null) {
            mMicSwitcher.setChecked(micEnabled);
        }
    }

    @Override
    public void onCallAnswered() {
        super.onCallAnswered();
        // The layout switches to talking before initWbssConfig, so the whiteboard configuration is
        // built only for an answered call.
        setCallStatus(CallStatus.CALLING);
        setCallMsg(null);
        initWbssConfig();
    }

    @Override
    public boolean onError(int code, String err) {
        LogUtil.d(TAG, "onUIMakeCallFailed:: call id "
                + Voip.getCallService().getCallId() + " ,errCode " + code);

        // A transferable error leaves the call screen untouched and returns true, so the dots,
        // hint and release below are skipped.
        if (doDirectCallTransfer(code)) {
            mDirectCall = true;
            return true;
        }

        mDotUpdater.stopDot();
        setCallHint(CallFailReason.getCallFailReason(code));

        // For these two codes the failure hint is shown but the call is neither released nor
        // finished here; any other code releases the call and runs the remote-finish path.
        if (code != 175486 && code != 175603) {
            Voip.getCallService().releaseCall();
            onCallFinishByRemote();
        }

        return false;
    }

    /**
     * Returns true only for code 175404, and only when the call is not already DIRECT, so a direct
     * call never transfers again.
     */
    private boolean doDirectCallTransfer(int code) {
        if (mCallType == ECVoIPCallManager.CallType.DIRECT) {
            return false;
        }

        return code == 175404;
    }

    @Override
    public void onCallReleased() {
        setCallHint(R.string.voip_shutdown_tip);
        mDotUpdater.stopDot();
        stopCallTimer();
        onCallFinishByRemote();
        // Hides the share layout and blocks whiteboard start, because the call has ended on the
        // remote side.
        wbssShareLayout.setVisibility(View.GONE);
        CustomWbssManager.getInstance().setCanStartWbss(false);
    }

    /**
     * Reject, cancel and hang-up all use this one listener, which tells them apart by the call
     * direction and isCalling().
     */
    private View.OnClickListener mCallReleaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mMiniSize.setVisibility(View.GONE);
            wbssShareLayout.setVisibility(View.GONE);

            CustomWbssManager.getInstance().setCanStartWbss(false);

            // An incoming call that was never answered is rejected, and anything else is released;
            // the hint becomes "finish" if talk had begun and "cancel" if not.
            if (isIncomingCall() && !isCalling()) {
                Voip.getCallService().rejectCall();
                setCallHint(R.string.voip_reject_call);
            } else {
                Voip.getCallService().releaseCall();
                setCallHint(isCalling() ? R.string.voip_finish_call : R.string.voip_cancel_call);
                // Whiteboard resources are released only on the release path; a plain reject
                // relies on setCanStartWbss(false) above.
                CustomWbssManager.getInstance().release();
            }
            newState = 4;
            stopCallTimer();
            mDotUpdater.stopDot();
            // The call record is inserted before the finish runnable, which is posted 1500 ms
            // later so the final hint stays on screen briefly.
            Voip.getCallService().insertCallRecord();
            ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 1500L);

        }
    };

    private void setOutCallToolsVisibility() {
        mCallCancelView.setVisibility(View.VISIBLE);
        mSpeakerSwitcher.setVisibility(View.VISIBLE);
        mMicSwitcher.setVisibility(View.VISIBLE);
        // An outgoing call shows the mic switcher greyed out, because muting is offered only once
        // the call is talking.
        mMicSwitcher.setEnabled(false);
        mMicSwitcher.setBackgroundResource(R.drawable.voip_voiceoff_disable);

        mCallHangupView.setVisibility(View.GONE);
        mCallAcceptView.setVisibility(View.GONE);
        mCallRejectView.setVisibility(View.GONE);
        mMiniSize.setVisibility(View.GONE);
        wbssShareLayout.setVisibility(View.GONE);
        CustomWbssManager.getInstance().setCanStartWbss(false);
    }

    private void setCallingToolsVisibility() {
        mCallHangupView.setVisibility(View.VISIBLE);
        mSpeakerSwitcher.setVisibility(View.VISIBLE);
        // The speaker and mic states are applied again here, because they may have changed between
        // building the view and the moment the call is answered.
        mSpeakerSwitcher.setChecked(Voip.getCallService().getSpeakerStatus());
        mMicSwitcher.setVisibility(View.VISIBLE);
        mMicSwitcher.setEnabled(true);
        mMicSwitcher.setChecked(mMicEnabled);

        if (RXConfig.SHOW_WBSS) {
            // The share layout appears only when RXConfig.SHOW_WBSS is on and either
            // isShowShareBtn is set or a share is already in state 1; a landing call always hides
            // it.
            if (isShowShareBtn || CustomWbssManager.getInstance().getCurrentShareState() == 1) {
                wbssShareLayout.setVisibility(Voip.getCallService().isLandingCall()
                    ? View.GONE : View.VISIBLE);
            }
        }
        // Whiteboard start is allowed here in the talking layout; every other layout in this file
        // blocks it.
        CustomWbssManager.getInstance().setCanStartWbss(true);
        mCallCancelView.setVisibility(View.GONE);
        mCallAcceptView.setVisibility(View.GONE);
        mCallRejectView.setVisibility(View.GONE);
        mMiniSize.setVisibility(View.VISIBLE);
    }

    private void setInCallToolsVisibility() {
        // An incoming call shows only accept and reject, and every in-call tool stays hidden until
        // the status changes.
        mCallAcceptView.setVisibility(View.VISIBLE);
        mCallRejectView.setVisibility(View.VISIBLE);
        mCallCancelView.setVisibility(View.GONE);
        mSpeakerSwitcher.setVisibility(View.GONE);
        mMicSwitcher.setVisibility(View.GONE);
        mCallHangupView.setVisibility(View.GONE);
        mMiniSize.setVisibility(View.GONE);
        wbssShareLayout.setVisibility(View.GONE);
        CustomWbssManager.getInstance().setCanStartWbss(false);
    }

    private View.OnClickListener mAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Accepting only shows a waiting text here; the talking layout appears when the call
            // service later calls onCallAnswered.
            Voip.getCallService().acceptCall();
            setCallMsg(R.string.voip_waitting);
            CustomWbssManager.getInstance().release();
        }
    };

    @Override
    public void onMakeCallback(int result) {
        // A result of 200 shows the callback-success hint and any other result maps to a failure
        // reason; both end the screen and disable cancel.
        super.onMakeCallback(result);
        if (result == 200) {
            setCallHint(R.string.voip_call_back_success);
        } else {
            setCallHint(CallFailReason.getCallFailReason(result));
        }
        onCallFinishByRemote();
        mCallCancelView.setEnabled(false);
    }

    private View.OnClickListener mMuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Voip.getCallService().switchMute();
            // The checked state is read back from the call service after toggling, so the switcher
            // always matches the service's actual mute state.
            mMicSwitcher.setChecked(Voip.getCallService().getMuteStatus());
        }
    };

    private View.OnClickListener mSpeakerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Voip.getCallService().switchSpeaker();
            // Like mute, the speaker switcher is set from the service's status after the switch,
            // not flipped locally.
            mSpeakerSwitcher.setChecked(Voip.getCallService().getSpeakerStatus());
        }
    };


    private View.OnClickListener mWbssClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Two checks run in order: a toast ends the click when isSupportCo() is false, and
            // another when the overlay permission check fails.
            if (!AuthTagHelper.getInstance().isSupportCo()) {
                ToastUtil.showMessage("您没有白板权限，请联系我们的工作人员");
                return;
            }

            if (!PermissionUtil.getAppOps(getActivity())) {
                ToastUtil.showMessage("请到设置界面,开启悬浮窗权限");
                return;
            }

            int state = CustomWbssManager.getInstance().getCurrentShareState();
            // In share state 0 a new whiteboard room is created; in state 1 the user returns to
            // the existing board, rejoins and re-invites. Any other state does nothing.
            if (state == 0) {

                CustomWbssManager.getInstance().createWbssRoom();

            } else if (state == 1) {

                WbssManagerUtil.getInstance().backToWbss();
                CustomWbssManager.getInstance().joinWbssRoomSelf();

                CustomWbssManager.getInstance().startInviteMember(1, false);
            }
        }
    };


    private View.OnClickListener mWbssHideBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener onMiniSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Minimizing needs the overlay permission; without it the click only shows a toast.
            if (!PermissionUtil.getAppOps(getActivity())) {
                ToastUtil.showMessage("请到设置界面,开启悬浮窗权限");
                return;
            }

            // The call service is switched to minimized and the local timer stopped, then the
            // callback finishes this screen with the call kept alive.
            Voip.getCallService().onMinimizeVoip(true);
            stopCallTimer();
            if (mOnCallEventCallback != null) {
                mOnCallEventCallback.startFinish(false, true);
            }
        }
    };

    @Override
    public void unInit() {
        // On teardown the minimize and share views are hidden, and whiteboard start is allowed
        // again for whatever shows next.
        super.unInit();
        if (mMiniSize != null) {
            mMiniSize.setVisibility(View.GONE);
        }

        if (wbssShareLayout != null) {
            wbssShareLayout.setVisibility(View.GONE);
        }

        CustomWbssManager.getInstance().setCanStartWbss(true);
    }



    private OnWbssShowStateListener onWbssShowStateListener = new OnWbssShowStateListener() {
        @Override
        public void setState(int state) {
            // State 0 hides the hide-back view; state 1 shows the share layout when
            // RXConfig.SHOW_WBSS is on and makes the hide-back view visible but unclickable.
            switch (state) {
                case 0:
                    setShareBtnState(true);
                    setHideBtnState(true);
                    break;
                case 1:
                    if (RXConfig.SHOW_WBSS) {
                        wbssShareLayout.setVisibility(View.VISIBLE);
                    }
                    setShareBtnState(false);
                    setHideBtnState(false);
                    break;
            }
        }
    };


    /**
     * Acts only on false, which makes the hide-back view unclickable; true leaves its clickability
     * as it was.
     */
    public void setShareBtnState(boolean state) {
        if (!state) {
            if (mshareHideBackView != null) {
                mshareHideBackView.setClickable(false);
            }
        }
    }

    /**
     * The flag is inverted: true makes the hide-back view INVISIBLE, and false makes it VISIBLE.
     */
    public void setHideBtnState(boolean state) {
        if (mshareHideBackView == null) {
            return;
        }
        if (state) {
            mshareHideBackView.setVisibility(View.INVISIBLE);
        } else {
            mshareHideBackView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Set by setCallStatus in the outgoing branch and read by setCallingToolsVisibility to decide
     * whether the share layout may appear.
     */
    boolean isShowShareBtn = false;

    /**
     * Switches the label and icon to "sharing" only while the share state is 1; this method never
     * changes them back.
     */
    public void setWbssShareLayout() {
        if (CustomWbssManager.getInstance().getCurrentShareState() == 1) {
            voipVoiceWbssText.setText(R.string.voip_wbss_sharing);
            voipVoiceWbss.setImageResource(R.drawable.voice_wbss_shareing);
        }
    }

    private void initWbssConfig() {

        // The builder sets a 15 timeout, an opaque white document background and the show-state
        // listener that drives the share and hide views.
        WbssConfiguration configuration = new WbssConfiguration.Builder(getActivity())
            .userId(AppMgr.getUserId())
            .serverUrl(CustomWbssManager.getServerAddress())
            .appKey(RXConfig.WBSS_APP_ID)
            .appPsd(CustomWbssManager.getInstance().getPassword())
            .timeOut(15)
            .docBackgroundColor(0xFFFFFFFF)
            .onWbssShowStateListener(onWbssShowStateListener)
            .toClass(VoiceVideoWbssActivity.class)
            .fromClass(VoipVideoActivity.class)
            .build();


        WbssManagerUtil.getInstance().init(configuration);

        // After the whiteboard is initialised, the remote party's number is added as an invite
        // member, so a share started during this call can include them.
        CustomWbssManager.getInstance().addInviteWbssMember(mCallNumber);

    }

}
