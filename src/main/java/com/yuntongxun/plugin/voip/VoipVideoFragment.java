/*
 * Drives the video-call screen: it finds the call views, routes button taps to the service
 * returned by Voip.getCallService(), and picks which buttons show for outgoing, incoming and
 * connected calls. setCallStatus is the central switch. initCallView toggles the three button
 * groups. Once the status is CALLING, attachGlView hands the big and movable GL views to the setup
 * manager, the capture view shrinks to 1x1 px and the call timer starts. Two preference flags,
 * camera switch and aspect fit, are reapplied in onResume and reset on hang-up. Whiteboard use is
 * turned off before answer and after release, and turned on at CALLING. A tap on the root toggles
 * the tool bar, which hides itself 10 s after the last toggle.
 */
package com.yuntongxun.plugin.voip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.VoiceVideoWbssActivity;
import com.yuntongxun.wbss.main.callback.OnWbssShowStateListener;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.plugin.phonemeeting.conf.PermissionUtil;
import com.yuntongxun.plugin.videomeeting.widget.VoipBigIconButton;
import com.yuntongxun.plugin.videomeeting.widget.VoipBigIconCheckButton;

import java.io.InvalidClassException;

/**
 * 视频通话中界面
 */
public class VoipVideoFragment extends IVoipBaseFragment {

    public static final String TAG = "RongXin.VoipVideoFragment";

    /**
     * Container whose visibility switchToolsBar toggles and mTriggerDismissBar hides; the hang-up
     * path forces it visible again.
     */
    private RelativeLayout mToolController;

    /**
     * Last value given to setVoipMicEnabled. initView and setCallingToolsVisibility copy it into
     * the mute button's checked state, so a value set before the views exist is still applied.
     */
    private boolean mMicEnabled = false;

    private VoipBigIconCheckButton mCallMuteView;

    private LinearLayout mRemoteTalkerContainer;

    private TextView mRemoteTalkerNameView;

    private ImageView mRemoteTalkerAvatar;

    private VoipBigIconButton mCallCancel;

    private VoipBigIconButton mHangupTalking;

    private VoipBigIconButton mSwitchCamera;

    private VoipSmallIconButton mVoiceSwitcher;

    private VoipBigIconButton mCallShareView;

    /**
     * Its visibility is driven only by setHideBtnState, from the whiteboard state callback.
     */
    private VoipBigIconCheckButton mshareHideBackView;

    private VoipBigIconButton mRejectVideo;

    private VoipBigIconButton mAcceptVideo;

    private LinearLayout mCallTimeViewContainer;

    private Button mMiniSize;

    /**
     * Parent that setCaptureView(ECCaptureTextureView) removes the texture capture view from and
     * adds it back into.
     */
    private RelativeLayout mVoipMaskContainer;
    private ECCaptureTextureView mCaptureTextureView;

    /**
     * True puts the remote stream in the big mRemoteView and the local preview in the movable
     * overlay. Tapping the overlay flips it, and attachGlView then swaps which view gets which
     * stream.
     */
    private boolean mMaxSizeRemote = true;

    private ECOpenGlView mRemoteView;

    /**
     * Full-screen view used only while an outgoing call is unanswered; attachGlView passes it in
     * both slots. setCallStatus(CALLING) removes it from mCallRoot.
     */
    private ECOpenGlView mLocalView;

    /**
     * Small draggable overlay, sized in initView to a fifth of the screen height. It is added to
     * mCallRoot only when the call reaches CALLING.
     */
    private MovableVideoView mMovableVideoView;

    /**
     * Count of dismiss runnables still pending; only the runnable that brings it back to zero
     * hides the bar.
     */
    private int mBarTriggerCount = 0;

    /**
     * Set by setVoipSpeakerMode (true only for mode 0). onCallAnswered reads it to decide whether
     * to try the speaker. It starts true, so the speaker is tried unless a nonzero mode arrived
     * first.
     */
    private boolean mSpeaker = true;

    boolean isShowShareBtn = false;

    /**
     * Minimizing needs the overlay permission that PermissionUtil.getAppOps checks; without it
     * only a toast is shown. Otherwise the service enters minimized mode, this screen's timer
     * stops, and the callback is told to finish with the arguments (false, true).
     */
    private OnClickListener onMiniSizeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionUtil.getAppOps(getActivity())) {
                ToastUtil.showMessage("请到设置界面,开启悬浮窗权限");
                return;
            }

            Voip.getCallService().onMinimizeVoip(true);
            stopCallTimer();
            if (mOnCallEventCallback != null) {
                mOnCallEventCallback.startFinish(false, true);
            }
        }
    };

    /**
     * Flips the camera and stores the inverse of the saved flag, so the preference tracks whether
     * the camera differs from the default. Example: the flag is false, a tap switches and saves
     * true, and the next onResume sees true and calls switchCamera again.
     */
    private OnClickListener mSwitchCameraClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (null != mCaptureView) {
                    mCaptureView.switchCamera();
                    ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA, !getIsSwitchCamera(),true);
                }
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles mute in the service, then reads the status back, so the button shows the service's
     * real state rather than an assumed flip.
     */
    private OnClickListener mMuteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Voip.getCallService().switchMute();
            mCallMuteView.setChecked(Voip.getCallService().getMuteStatus());
        }
    };

    private OnClickListener mSwitchMediaListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Voip.getCallService().onSwitchToVoice(false, AppMgr.getUserId());
        }
    };


    /**
     * Returns false when no SharedPreferences instance is available or the key was never written.
     */
    private boolean getIsSwitchCamera() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if(sharedPreferences != null) {
            return sharedPreferences.getBoolean(ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA.getId(), false);
        }
        return false;
    }

    /**
     * Same fallback as getIsSwitchCamera: false means the big view is not forced to FIT by a saved
     * preference.
     */
    private boolean getIsVideoAspectModeFit() {
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if(sharedPreferences != null) {
            return sharedPreferences.getBoolean(ECPreferenceSettings.SETTINGS_VIDEO_ASPECT_MODE_FIT.getId(), false);
        }
        return false;
    }

    /**
     * Shared by the cancel, hang-up and reject buttons. Every hang-up path ends here: the hint is
     * set, the timer and dots stop, a call record is inserted, and both video preferences are
     * reset so the next call starts with the default camera and no forced fit.
     */
    private OnClickListener mCallReleaseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Example: an incoming call still ringing (incoming, not calling) is rejected. An
                // outgoing call that is still ringing is released with the cancel hint. A
                // connected call in either direction is released with the finish hint.
                if (isIncomingCall() && !isCalling()) {
                    Voip.getCallService().rejectCall();
                    setCallHint(R.string.voip_reject_call);
                } else {
                    Voip.getCallService().releaseCall();
                    setCallHint(isCalling() ? R.string.voip_finish_call : R.string.voip_cancel_call);
                }
                mCallShareView.setVisibility(View.GONE);
                // Forces the tool bar back on even if the auto-hide timer had hidden it.
                mToolController.setVisibility(View.VISIBLE);
                stopCallTimer();
                mDotUpdater.stopDot();
                Voip.getCallService().insertCallRecord();
                // 重置摄像头
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_SWITCH_CAMERA, false, true);
                // 重置是否铺满
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_VIDEO_ASPECT_MODE_FIT, false, true);

                // OnCallFinish runs 1.5 s later, which leaves the hint on screen for that time.
                ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 1500);
            } catch (InvalidClassException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Two gates come first: the account must support whiteboard, and the overlay permission must
     * be granted. Then share state 0 creates a room, and state 1 joins the user's own room and
     * starts inviting. Any other state does nothing.
     */
    private OnClickListener mWbssClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            //无权限
            if (!AuthTagHelper.getInstance().isSupportCo()) {
                ToastUtil.showMessage("您没有白板权限，请联系我们的工作人员");
                return;
            }
            if (!PermissionUtil.getAppOps(getActivity())) {
                ToastUtil.showMessage("请到设置界面,开启悬浮窗权限");
                return;
            }
            int state = CustomWbssManager.getInstance().getCurrentShareState();
            if (state == 0) {
                CustomWbssManager.getInstance().createWbssRoom();
            } else if (state == 1) {
                CustomWbssManager.getInstance().joinWbssRoomSelf();
                CustomWbssManager.getInstance().startInviteMember(1, false);
            }
        }
    };

    private OnClickListener mWbssHideBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    /**
     * Accepting needs a callback that grants the runtime permissions through onRequestPermission.
     * Without a callback, or when permission is refused, the tap is ignored.
     */
    private OnClickListener mAcceptCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnCallEventCallback == null || !mOnCallEventCallback.onRequestPermission()) {
                return;
            }

            // On a non-Wi-Fi network the call is not accepted here; the dialog decides instead.
            if (!Voip.isWifi(getActivity())) {
                showWarnTipsNoneWifi();
                return;
            }

            Voip.getCallService().acceptCall();
            setCallMsg(R.string.voip_waitting);
        }
    };

    /**
     * The positive button accepts the call exactly as the direct path does. The negative button
     * rejects it and closes the activity if that is still alive. If showDialog returns null,
     * nothing is shown and the call is left ringing.
     */
    private void showWarnTipsNoneWifi() {
        RXAlertDialog dlg = RXDialogMgr.showDialog(getActivity()
                , R.string.app_tip, R.string.voip_not_wifi_warnning_message, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Voip.getCallService().acceptCall();
                        setCallMsg(R.string.voip_waitting);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Voip.getCallService().rejectCall();
                        setCallHint(R.string.voip_reject_call);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                });
        if (dlg != null) {
            dlg.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voip_video_fragment;
    }

    /**
     * Order matters here. Views and listeners are bound first, then aspect modes are chosen, the
     * whiteboard is turned off, and the overlay is built. The capture view and GL windows are
     * attached last, because attachGlView reads the overlay and both big views.
     */
    @Override
    protected void initView(View view) {


        mToolController = (RelativeLayout) view.findViewById(R.id.rl_video_controllers);
        // Devices whose manufacturer string matches get extra bottom padding on the tool bar.
        if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
            mToolController.setPadding(0, 0, 0, BackwardSupportUtil.px2dip(getActivity(), 40));
        }

        mMiniSize = (Button) view.findViewById(R.id.btn_minimize_voip);
        mMiniSize.setOnClickListener(onMiniSizeClickListener);
        mMiniSize.setVisibility(View.GONE);

        mBurlView = (ImageView) view.findViewById(R.id.voip_blur_avatar);
        blurBitmap();

        mRemoteView = (ECOpenGlView) view.findViewById(R.id.big_video);
        mRemoteView.setGlType(ECOpenGlView.RenderType.RENDER_REMOTE);

        mLocalView = (ECOpenGlView) view.findViewById(R.id.local_big_video);
        mLocalView.setGlType(ECOpenGlView.RenderType.RENDER_REMOTE);
        mLocalView.setVisibility(View.GONE);

        // Video mode 1 uses CROP, or FIT for the remote view when the saved fit flag is on. Mode 2
        // uses FILL for both views. Any other mode uses FIT for both.
        if(SDKCoreHelper.getVideoMode() == 1) {
            mRemoteView.setAspectMode(getIsVideoAspectModeFit() ? ECOpenGlView.AspectMode.FIT : ECOpenGlView.AspectMode.CROP);
            mLocalView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        } else if(SDKCoreHelper.getVideoMode() == 2) {
            mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FILL);
            mLocalView.setAspectMode(ECOpenGlView.AspectMode.FILL);
        } else {
            mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FIT);
            mLocalView.setAspectMode(ECOpenGlView.AspectMode.FIT);
        }
        // The remote view stays hidden until setCallStatus(CALLING) shows it.
        mRemoteView.setVisibility(View.GONE);

        mVoipMaskContainer = (RelativeLayout) view.findViewById(R.id.ll_voip_mask);

        mCallHint = (TextView) view.findViewById(R.id.voip_video_call_hint);

        mCallCancel = (VoipBigIconButton) view.findViewById(R.id.voip_cancel_video_invite);
        mCallCancel.setOnClickListener(mCallReleaseClickListener);

        mCallMuteView = (VoipBigIconCheckButton) view.findViewById(R.id.voip_mute);
        mCallMuteView.setOnClickListener(mMuteClickListener);
        // The mute button starts disabled with the disabled background; setCallingToolsVisibility
        // enables it once the call connects.
        mCallMuteView.setChecked(mMicEnabled);
        mCallMuteView.setEnabled(false);
        mCallMuteView.setBackgroundResource(R.drawable.voip_voiceoff_disable);

        // The share button starts hidden; setCallingToolsVisibility shows it only when
        // RXConfig.SHOW_WBSS is set, and setWbssShareLayout may show it after answer.
        mCallShareView = (VoipBigIconButton) view.findViewById(R.id.voip_vidyo_wbss_share);
        mCallShareView.setOnClickListener(mWbssClickListener);
        mCallShareView.setVisibility(View.GONE);

        mshareHideBackView = (VoipBigIconCheckButton) view.findViewById(R.id.voip_wbss_hide);
        mshareHideBackView.setOnClickListener(mWbssHideBackClickListener);

        mHangupTalking = (VoipBigIconButton) view.findViewById(R.id.voip_hangup_video_talking);
        mHangupTalking.setOnClickListener(mCallReleaseClickListener);

        mSwitchCamera = (VoipBigIconButton) view.findViewById(R.id.voip_switch_camera);
        mSwitchCamera.setOnClickListener(mSwitchCameraClickListener);

        mRejectVideo = (VoipBigIconButton) view.findViewById(R.id.voip_reject_video_invite);
        mAcceptVideo = (VoipBigIconButton) view.findViewById(R.id.voip_accept_video_invite);
        mRejectVideo.setOnClickListener(mCallReleaseClickListener);
        mAcceptVideo.setOnClickListener(mAcceptCallClickListener);

        mVoiceSwitcher = (VoipSmallIconButton) view.findViewById(R.id.voip_switch_video_voice);
        mVoiceSwitcher.setOnClickListener(mSwitchMediaListener);


        mCallTimeViewContainer = (LinearLayout) view.findViewById(R.id.voip_time_tv_container);
        mTimeView = (TextView) view.findViewById(R.id.voip_video_time);

        mCallingDotView = (TextView) view.findViewById(R.id.voip_video_calling_status_dot);
        setCallingStatusDot(mCallingDotView, getString(R.string.voip_three_dot));

        mCallingStatusView = (TextView) view.findViewById(R.id.voip_video_calling_status);

        mRemoteTalkerNameView = (TextView) view.findViewById(R.id.voip_video_remote_talker_name);
        mRemoteTalkerAvatar = (ImageView) view.findViewById(R.id.voip_video_remote_talker_avatar);
        mRemoteTalkerContainer = (LinearLayout) view.findViewById(R.id.voip_video_remote_talker_container);
        // 通话接通前不允许白板
        CustomWbssManager.getInstance().setCanStartWbss(false);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The overlay keeps the screen's aspect ratio. Example: on a 1080x1920 display the height
        // is 1920/5 = 384 and the width is 1080*384/1920 = 216. Integer division truncates both
        // values.
        int mLittleVideoHeight = wm.getDefaultDisplay().getHeight() / 5;
        int mLittleVideoWidth = wm.getDefaultDisplay().getWidth() * mLittleVideoHeight / wm.getDefaultDisplay().getHeight();
        mMovableVideoView = new MovableVideoView(getActivity());
        mMovableVideoView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);
        mMovableVideoView.setAspectMode(ECOpenGlView.AspectMode.CROP);
        mMovableVideoView.setSize(mLittleVideoWidth,mLittleVideoHeight);
        mMovableVideoView.setVisibility(View.GONE);
        // A tap on the overlay swaps the big and small streams.
        mMovableVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否为窗口大小相反的
                mMaxSizeRemote = !mMaxSizeRemote;
                attachGlView();
            }
        });
        // addCaptureView does nothing if either the root or the capture view provided by the base
        // class is still null.
        addCaptureView(mCaptureView);
        attachGlView();
    }

    /**
     * Picks the starting status from the service. An answered call goes to CALLING. An outgoing
     * call goes to OUT_CALL with a waiting message. An incoming call goes to INCOMING_CALL, with a
     * different message for meeting invites.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRemoteTalkerNameView.setText(mSimpleName);
        mRemoteTalkerAvatar.setImageResource(DemoUtils.getLauncherIcon(getActivity()));
        // The optional VoIP callback may replace the default name and launcher-icon avatar set
        // just above.
        if (Voip.getCallService().getVoIPCallBack() != null) {
            Voip.getCallService().getVoIPCallBack().onVoipBindView(getActivity(),
                    Voip.getCallService().getCallNumber(), mRemoteTalkerNameView, mRemoteTalkerAvatar);
        }

        if (Voip.getCallService().isCallAnswered()) {
            setCallStatus(CallStatus.CALLING);
            setCallMsg(null);
        } else if (!isIncomingCall()) {
            setCallStatus(CallStatus.OUT_CALL);
            setCallMsg(R.string.voip_waitting);
        } else {
            setCallStatus(CallStatus.INCOMING_CALL);
            if (Voip.getCallService().isMeetingInvite()) {
                setCallMsg(R.string.voip_invited_video_meeting_tip);
            } else {
                setCallMsg(R.string.voip_invited_video_tip);
            }
        }
        mDotUpdater.startDot(mCallingDotView, mCallDot);
    }

    @Override
    protected void setIncomingCall(boolean inCall) {
        super.setIncomingCall(inCall);
        // For outgoing calls the remote name and avatar are shown straight away.
        if (!inCall) {
            mRemoteTalkerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCallStatus(CallStatus callStatus) {
        super.setCallStatus(callStatus);
        // initCallView runs for every status. The CALLING branch below adds the video layout, the
        // timer and the whiteboard on top of it.
        initCallView(callStatus);
        if (callStatus == CallStatus.CALLING) {
            attachGlView();
            if (mCaptureView != null) {
                // Shrinks the capture view to 1x1 px. The visible local picture comes from the GL
                // view given to setGlDisplayWindow, not from this view.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCaptureView.getLayoutParams();
                if (params != null) {
                    params.width = 1;
                    params.height = 1;
                } else {
                    params = new RelativeLayout.LayoutParams(1, 1);
                }
                mCaptureView.setLayoutParams(params);
            }
            mCallRoot.removeView(mLocalView);
            // The overlay joins the layout only here, so it is never visible before the call
            // connects.
            mCallRoot.addView(mMovableVideoView);
            mRemoteView.setVisibility(View.VISIBLE);
            mMovableVideoView.setVisibility(View.VISIBLE);

            mCallTimeViewContainer.setVisibility(View.VISIBLE);
            startCallTimer();
            mDotUpdater.stopDot();
            // From now on a tap on the root toggles the tool bar.
            setCallToolsBarSwitcher();
            // 允许白板
            CustomWbssManager.getInstance().setCanStartWbss(true);
        }
    }


    /**
     * Does nothing without a setup manager. In the default layout, the preview-type overlay is
     * passed first and the remote-type big view second; mMaxSizeRemote swaps the two. While an
     * outgoing call is unanswered, mLocalView is passed in both slots, so the caller sees only
     * their own preview full-screen.
     */
    private void attachGlView() {
        ECVoIPSetupManager setupMgr = getCallSetupManager();
        if (null == setupMgr) {
            return;
        }
        if (isIncomingCall() || Voip.getCallService().isCallAnswered()) {
            // An incoming call that is not yet answered keeps both big views hidden, even though
            // the windows are already bound.
            if (!Voip.getCallService().isCallAnswered()) {
                mRemoteView.setVisibility(View.GONE);
                mLocalView.setVisibility(View.GONE);
            }
            if (mMaxSizeRemote) {
                                // When the big view shows the remote stream, FIT wins if the base
                                // class's ratio flag or the saved preference asks for it.
                                // Otherwise the video-mode rule from initView applies.
                                if(isAspectModeFit || getIsVideoAspectModeFit()) {
                                    mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FIT);
                                } else {
                                    if(SDKCoreHelper.getVideoMode() == 1) {
                                        mRemoteView.setAspectMode(ECOpenGlView.AspectMode.CROP);
                                    } else if(SDKCoreHelper.getVideoMode() == 2) {
                                        mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FILL);
                                    } else {
                                        mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FIT);
                                    }
                                }
                setupMgr.setGlDisplayWindow(mMovableVideoView, mRemoteView);
            } else {
                                // When swapped, the big view shows the local preview and follows
                                // only the video-mode rule, ignoring the fit flags.
                                if(SDKCoreHelper.getVideoMode() == 1) {
                                    mRemoteView.setAspectMode(ECOpenGlView.AspectMode.CROP);
                                } else if(SDKCoreHelper.getVideoMode() == 2) {
                                    mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FILL);
                                } else {
                                    mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FIT);
                                }
                setupMgr.setGlDisplayWindow(mRemoteView, mMovableVideoView);
            }

        } else {
            mLocalView.setVisibility(View.VISIBLE);
            setupMgr.setGlDisplayWindow(mLocalView, mLocalView);
        }
    }


    /**
     * The base call updates isAspectModeFit from the ratio. This override can only force FIT, and
     * only while the remote stream is big; it never switches back to CROP or FILL.
     */
    @Override
    public void setVideoAspectMode(VideoRatio videoRatio) {
        super.setVideoAspectMode(videoRatio);
        if (mMaxSizeRemote) {
            if(isAspectModeFit) {
                mRemoteView.setAspectMode(ECOpenGlView.AspectMode.FIT);
            }
        }
    }

    /**
     * CALLING shows the in-call tools, INCOMING_CALL shows accept and reject, and every other
     * status, OUT_CALL included, shows only cancel. The remote name container is hidden only while
     * CALLING.
     */
    private void initCallView(CallStatus callStatus) {
        if (callStatus != CallStatus.CALLING) {
            mRemoteTalkerContainer.setVisibility(View.VISIBLE);
        } else {
            mRemoteTalkerContainer.setVisibility(View.GONE);
        }
        if (callStatus == CallStatus.CALLING) {
            setOutCallToolsVisibility(false);
            setCallingToolsVisibility(true);
            setInCallToolsVisibility(false);
        } else if (callStatus == CallStatus.INCOMING_CALL) {
            setOutCallToolsVisibility(false);
            setCallingToolsVisibility(false);
            setInCallToolsVisibility(true);
        } else {
            isShowShareBtn = true;
            setOutCallToolsVisibility(true);
            setCallingToolsVisibility(false);
            setInCallToolsVisibility(false);
        }
    }

    private void setOutCallToolsVisibility(boolean visibility) {
        final int visibilityMode = (visibility ? View.VISIBLE : View.GONE);
        mCallCancel.setVisibility(visibilityMode);
    }

    /**
     * The voice switcher is hidden in both cases. The share button's visibility changes only when
     * RXConfig.SHOW_WBSS is set.
     */
    private void setCallingToolsVisibility(boolean visibility) {
        final int visibilityMode = (visibility ? View.VISIBLE : View.GONE);
        mCallMuteView.setVisibility(visibilityMode);
        mHangupTalking.setVisibility(visibilityMode);
        mSwitchCamera.setVisibility(visibilityMode);
        mVoiceSwitcher.setVisibility(View.GONE);
        mMiniSize.setVisibility(visibilityMode);
        if (RXConfig.SHOW_WBSS) {
            mCallShareView.setVisibility(visibilityMode);
            mCallShareView.setEnabled(visibility);
        }
        mCallMuteView.setEnabled(visibility);
        if (visibility) {
            mCallMuteView.setChecked(mMicEnabled);
        } else {
            mCallMuteView.setEnabled(true);
            mCallMuteView.setBackgroundResource(R.drawable.voip_voiceoff_disable);
            mCallShareView.setEnabled(true);
        }
    }

    private void setInCallToolsVisibility(boolean visibility) {
        final int visibilityMode = (visibility ? View.VISIBLE : View.GONE);
        mRejectVideo.setVisibility(visibilityMode);
        mAcceptVideo.setVisibility(visibilityMode);

    }

    /**
     * The bar and the minimize button toggle together. Every toggle, show or hide, schedules
     * another auto-hide check.
     */
    private void switchToolsBar() {
        if (null == mToolController) {
            return;
        }

        if (mToolController.getVisibility() == View.VISIBLE) {
            mMiniSize.setVisibility(View.GONE);
            mToolController.setVisibility(View.GONE);
        } else {
            mToolController.setVisibility(View.VISIBLE);
            mMiniSize.setVisibility(View.VISIBLE);
        }

        triggerBar();
    }

    /**
     * Each call adds one pending dismiss. Example: toggles at 0 s and 4 s make the count 2. At 10
     * s it drops to 1 and nothing hides; at 14 s it reaches 0 and the bar hides.
     */
    private void triggerBar() {
        LogUtil.i(TAG, "trigger dismiss bar");
        mBarTriggerCount++;
        ECHandlerHelper.postDelayedRunnOnUI(mTriggerDismissBar, 10 * 1000);
    }

    private Runnable mTriggerDismissBar = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "dismiss bar");
            // only the last pending trigger hides the bar
            mBarTriggerCount--;
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (mBarTriggerCount > 0) {
                    return;
                }
                mToolController.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The base class stores the view first. Removing before adding keeps a view that is already
     * inside the container from being added twice. The view is then registered with the setup
     * manager as the capture target.
     */
    public void setCaptureView(ECCaptureTextureView captureView) {
        super.setCaptureView(captureView);
        if (null == mVoipMaskContainer || null == captureView) {
            return ;
        }
        // 删除原来的 preview capture
        mVoipMaskContainer.removeView(captureView);
        mCaptureTextureView = null;
        mCaptureTextureView = captureView;
        // 添加修改过的 capture
        mVoipMaskContainer.addView(captureView);
        mCaptureTextureView.setVisibility(View.VISIBLE);
        // 设置capture 显示view
        getCallSetupManager().setCaptureView(mCaptureTextureView);
        LogUtil.d(TAG, "CaptureView added");
    }


    public void setCaptureView(ECCaptureView captureView) {
        super.setCaptureView(captureView);
        // Passes the field the base class just set, so the view added is the one given here.
        addCaptureView(mCaptureView);
    }

    /**
     * Takes out the current capture view, then detaches the new one from any other parent, because
     * Android's addView throws for a child that already has one. The view is added at 1x1 px so
     * the camera runs without a visible preview.
     */
    private void addCaptureView(ECCaptureView captureView) {
        if (null == mCallRoot || null == captureView) {
            return;
        }
        // 删除原来的 preview capture
        mCallRoot.removeView(mCaptureView);
        mCaptureView = null;
        mCaptureView = captureView;
        if (mCaptureView.getParent() != null && mCaptureView.getParent()
                instanceof ViewGroup) {
            ((ViewGroup) mCaptureView.getParent()).removeView(mCaptureView);
        }
        // 添加修改过的 capture
        mCallRoot.addView(mCaptureView, new RelativeLayout.LayoutParams(1, 1));
        mCaptureView.setVisibility(View.VISIBLE);
        LogUtil.d(TAG, "CaptureView added");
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
        // Mode 0 turns the speaker on and any other mode turns it off. This applies at once and is
        // remembered for onCallAnswered.
        mSpeaker = (mode == 0);
        LogUtil.e(TAG, "视频模式=" + mode + "===" + mSpeaker);
        Voip.getCallService().switchSpeaker(mSpeaker);
    }

    @Override
    public void setVoipMicEnabled(boolean mode) {
        mMicEnabled = mode;
        if (null != mCallMuteView) {
            mCallMuteView.setChecked(mode);
        }
    }

    @Override
    public void onCallAnswered() {
        // CALLING is set first so the layout and timer are ready. Then the hint is cleared, the
        // whiteboard is configured, root taps are hooked up, and the speaker is tried last if
        // wanted.
        super.onCallAnswered();
        setCallStatus(CallStatus.CALLING);
        setCallHint(null, 0);
        initWbssConfig();
        setCallToolsBarSwitcher();
        if (mSpeaker) {
            Voip.getCallService().trySwitchToSpeaker();
        }
    }

    private void setCallToolsBarSwitcher() {
        if (null != mCallRoot) {
            mCallRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the root are ignored unless the call is connected.
                    if (!isCalling()) {
                        return;
                    }
                    switchToolsBar();
                }
            });
        }
    }

    @Override
    boolean onError(int error, String msg) {
        // The hint comes from the error code. Unless the code is one of the two exempt ones, the
        // call is released and finished as if the remote side ended it. The return value is always
        // false.
        LogUtil.d(TAG, "onUIMakeCallFailed:: call id " + Voip.getCallService().getCallId() + " ,reason " + error);
        setCallHint(CallFailReason.getCallFailReason(error));
        mDotUpdater.stopDot();
        // these two error codes do not end the call
        if (error != 175486 && error != 175603) {
            Voip.getCallService().releaseCall();
            onCallFinishByRemote();
        }
        return false;
    }


    @Override
    public void onCallReleased() {
        // Remote release stops the dots and timer, finishes the screen through
        // onCallFinishByRemote, and hides whiteboard sharing.
        setCallHint(R.string.voip_shutdown_tip);
        mDotUpdater.stopDot();
        stopCallTimer();
        onCallFinishByRemote();
        mCallShareView.setVisibility(View.GONE);
        // 通话结束后不允许白板
        CustomWbssManager.getInstance().setCanStartWbss(false);
    }


    public void setCallParams(String remoteName, String remoteNumber) {
        // Only the name is shown; the number is not used here.
        mRemoteTalkerNameView.setText(remoteName);
    }


    @Override
    public void onResume() {
        // Resumes whichever capture view is present. The saved camera flag is reapplied, since a
        // resumed capture view is switched again only when the preference says so.
        super.onResume();
        if (mCaptureTextureView != null) {
            mCaptureTextureView.onResume();
        }
        if (null != mCaptureView) {
            mCaptureView.onResume();

            // 重新设置摄像头
            if (getIsSwitchCamera()) {
                mCaptureView.switchCamera();
            }
        }
        setWbssShareLayout();
    }

    /**
     * Runs only after the call is answered. Share states 0 and 1 show the button; other states
     * leave its visibility unchanged.
     */
    public void setWbssShareLayout() {
        if (!Voip.getCallService().isCallAnswered()) {
            return;
        }
        int state = CustomWbssManager.getInstance().getCurrentShareState();
        LogUtil.d(TAG, state + "");
        if (state == 0) {
            mCallShareView.setVisibility(View.VISIBLE);

        } else if (state == 1) {
            mCallShareView.setVisibility(View.VISIBLE);
        }
    }

    public void changeShareBtnShow() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        stopCallTimer();
        super.onDetach();
    }

    /**
     * Hides the overlay and takes the capture view out of the root before the base teardown runs,
     * leaving the whiteboard allowed again.
     */
    @Override
    public void unInit() {
        mMovableVideoView.setVisibility(View.INVISIBLE);
        if (null != mCaptureView) {
            mCallRoot.removeView(mCaptureView);
            mCaptureView = null;
            LogUtil.d(TAG, "CaptureView removed");
        }
        // 允许白板
        CustomWbssManager.getInstance().setCanStartWbss(true);
        super.unInit();
    }

    private OnWbssShowStateListener onWbssShowStateListener = new OnWbssShowStateListener() {

        @Override
        public void setState(int state) {
            // State 0 makes the share button clickable and hides the back button. State 1 does the
            // reverse. Other states change nothing.
            switch (state) {
                case 0:
                    setShareBtnState(true);
                    setHideBtnState(true);
                    break;
                case 1:
                    setShareBtnState(false);
                    setHideBtnState(false);
                    break;
            }
        }
    };

    public void setShareBtnState(boolean clickable) {
        if (clickable) {
            mCallShareView.setClickable(true);
        } else {
            mCallShareView.setClickable(false);
        }
    }

    /**
     * True means invisible (space kept), false means visible.
     */
    public void setHideBtnState(boolean hide) {
        if (hide) {
            mshareHideBackView.setVisibility(View.INVISIBLE);
        } else {
            mshareHideBackView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the whiteboard configuration from the current user id, server address, app key and
     * password, a timeout of 15, a white document background, the state listener above, and the
     * two activity classes. It then initializes the manager and adds the remote number as an
     * invitee. This runs once per onCallAnswered.
     */
    private void initWbssConfig() {
        WbssConfiguration.Builder buidler = new WbssConfiguration.Builder(getActivity());
        WbssConfiguration configuration = buidler.userId(AppMgr.getUserId())
                .serverUrl(CustomWbssManager.getServerAddress())
                .appKey(RXConfig.WBSS_APP_ID)
                .appPsd(CustomWbssManager.getInstance().getPassword())
                .timeOut(15)
                .docBackgroundColor(Color.WHITE)
                .onWbssShowStateListener(onWbssShowStateListener)
                .toClass(VoiceVideoWbssActivity.class)
                .fromClass(VoipVideoActivity.class).build();
        WbssManagerUtil.getInstance().init(configuration);
        CustomWbssManager.getInstance().addInviteWbssMember(mCallNumber);
    }
}
