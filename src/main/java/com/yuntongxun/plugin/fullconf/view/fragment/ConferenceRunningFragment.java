/*
 * Runs the in-conference video screen. It keeps up to two render frames in a sparse array: the
 * main window under key 0 and the self mini window under key 1. Local capture and remote video
 * frames are routed into those frames, and the member shown in the main window changes on
 * speaking, media-join and exit events. onConferenceEvent takes each event from ConferenceService
 * and updates the control bar, top bar, screen-share view and meeting log. Leaving the screen goes
 * through exitMeeting or onMeetingRoomDel, which post a delayed finish, while a Timer refreshes
 * the call-duration label every second once the meeting is joined.
 */
package com.yuntongxun.plugin.fullconf.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.YHSettingUtils;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfReport;
import com.yuntongxun.plugin.fullconf.bean.ConferenceEvent;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.conf.MyBroadcastReceiver;
import com.yuntongxun.plugin.fullconf.conf.SoundPoolUtils;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.view.activity.ConfMembersActivity;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;
import com.yuntongxun.plugin.fullconf.view.activity.OnVideoFullScreenListener;
import com.yuntongxun.plugin.fullconf.view.ui.AbstractFrame;
import com.yuntongxun.plugin.fullconf.view.ui.ConfControlBar;
import com.yuntongxun.plugin.fullconf.view.ui.IVidyoFrame;
import com.yuntongxun.plugin.fullconf.view.ui.TelConfCustomFrameLayout;
import com.yuntongxun.plugin.fullconf.view.ui.TelInActionTopBar;
import com.yuntongxun.plugin.fullconf.view.ui.TeleSurfaceFrameLayout;
import com.yuntongxun.wbss.custom.CustomWbssManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment hosting the running conference; most state changes arrive as overridden callbacks from
 * AbstractConferenceFragment and as clicks on the top bar, control bar and video frames.
 */
public class ConferenceRunningFragment extends AbstractConferenceFragment {
    private static final String TAG = "LaiDian.TeleVideoRunningFragment";

    /**
     * Key 0 is the main window (put in initViews) and key 1 the mini window (put in
     * setSingleMemberWindows). The loops here call get(i), which looks up by key, so a loop from 0
     * to size-1 reaches every frame only while the keys stay 0 and 1.
     */
    private SparseArray<AbstractFrame> mVidyoFrames = new SparseArray<AbstractFrame>(2);
    /**
     * Call-duration timer; created lazily by startCallTimer and cancelled and nulled by
     * stopCallTimer.
     */
    private Timer mTimer;
    private TelInActionTopBar mTitleLayout;
    private ConfControlBar controlBar;
    private RelativeLayout mRootView;
    private TextView mCallHintView;
    private ImageView self_sound_state;
    private TextView member_videossrc;
    private TextView member_report;
    private TelConfCustomFrameLayout mMainWindowsLayout;
    private TeleSurfaceFrameLayout mini_win;
    private TelConfCustomFrameLayout mScreenShareView;
    private Button switch_self;

    private ECCaptureTextureView mCaptureView;
    private NetMeetingMember mMainEmployee;

    /**
     * Flips between 1 and 0 on each camera switch; it starts at 1, so the first switch gives 0 and
     * onCamaraClick returns true.
     */
    int usedCamera = 1;

    /**
     * Set to 1 by switchGlWindowToBig while the main window has been handed the mini window's
     * member and the mini window is hidden; 0 otherwise. While it is 1, speaking-member events do
     * not move the main window.
     */
    private int minState;

    /**
     * Set true by the conference-init event; canRender lets frames other than the main window draw
     * only after that.
     */
    private boolean mStartRender = false;

    /**
     * Set by onFragmentScrolled; while true, both video-frame callbacks drop incoming frames.
     * switchGlWindowToBig and switchMainWindow set it back to false.
     */
    private boolean mScrolling = false;

    /**
     * Gates rendering of the local capture in onSelfVideoFrameEvent; flipped by the video button
     * and overwritten by onCameraMute.
     */
    private boolean mOpenCamera = true;
    private boolean mOutCall = true;

    /**
     * True while switchControllerTools has hidden the control bar; reported to the host activity
     * through mAttachListener.
     */
    private boolean isFullScreen = false;

    /**
     * Set in onAttach only when the host activity implements the listener, so every use checks for
     * null.
     */
    private OnVideoFullScreenListener mAttachListener;

    /**
     * Shared by the main window and the screen-share view, so a tap on either toggles the bars and
     * a member change on either updates the speaking info.
     */
    private TelConfCustomFrameLayout.OnViewTapClickListener
            mPreviewTabClickListener = new TelConfCustomFrameLayout.OnViewTapClickListener() {

        @Override
        public void onViewClick() {
            LDLogger.e(TAG, "onViewClick ");
            switchControllerTools();
        }

        @Override
        public void onViewDoubleClick() {
            LDLogger.e(TAG, "onViewDoubleClick ");
        }

        @Override
        public void onEmployeeChanged(NetMeetingMember employee) {
            // A frame reporting no member leaves the speaking info as it was.
            if (employee == null) {
                return;
            }
            mUiInterface.setSpeakingInfo(employee.getNickName(), employee.getAccount());
        }
    };

    /**
     * Toggles the title bar and the control bar, each by its own visibility, so they can be out of
     * step after toFullScreen hides only some of them. Showing the title restarts the 5-second
     * auto-hide countdown, and isFullScreen follows the control bar only.
     */
    private void switchControllerTools() {
        try {
            if (mTitleLayout.getVisibility() == View.VISIBLE) {
                mTitleLayout.setVisibility(View.GONE);
                // A zero colour with zero alpha removes the status-bar tint while the title is
                // hidden.
                SystemBarHelper.tintStatusBar(getActivity(), 0, 0);
            } else {
                mTitleLayout.setVisibility(View.VISIBLE);
                SystemBarHelper.tintStatusBar(getActivity(), getContext().getResources().getColor(R.color.ytx_color), 1f);
                setCancelTime(5);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        if (controlBar.getVisibility() == View.VISIBLE) {
            isFullScreen = true;
            controlBar.setVisibility(View.GONE);
        } else {
            isFullScreen = false;
            controlBar.setVisibility(View.VISIBLE);
        }
        // The host activity learns the new state only through this path and through
        // onFragmentVisibility and initViews.
        if (mAttachListener != null) {
            mAttachListener.onFullScreen(isFullScreen);
        }
    }

    /**
     * The countdown that drives auto-hiding of the bars. Each start replaces this reference;
     * setCancelTime cancels the old one first, and onDestroy cancels the last one.
     */
    private CountDownTimer timer;

    /**
     * time is in seconds. For time 5 the timer runs 5000 ms with a tick every 1000 ms, and ticks
     * only log. onFinish always reports code 200 to the callback. This method does not cancel a
     * countdown that is already running.
     */
    public void startCountDownTime(long time, final OnActionResultCallBack callBack) {
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d(TAG, "onTick  "+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                callBack.onActionResult(200);
                LogUtil.d(TAG, "onFinish -- 倒计时结束");
            }
        };
        timer.start();
    }

    /**
     * Every bar button calls this with 5, so the bars hide 5 seconds after the last interaction
     * rather than 5 seconds after they appeared.
     */
    public void setCancelTime(long time) {
        if(timer!=null){
            timer.cancel();
        }
        startCountDownTime(time, new OnActionResultCallBack() {
            @Override
            public void onActionResult(int resultCode) {
                toFullScreen();
            }
        });
    }

    /**
     * Hides whichever bars are visible and clears the status-bar tint. isFullScreen and the
     * listener are left unchanged here. When reached from onFinish the countdown has already
     * ended, so the cancel has no further effect.
     */
    private void toFullScreen(){
        if (mTitleLayout.getVisibility() == View.VISIBLE) {
           mTitleLayout.setVisibility(View.GONE);
        }
        if (controlBar.getVisibility() == View.VISIBLE) {
            controlBar.setVisibility(View.GONE);
        }
        SystemBarHelper.tintStatusBar(getActivity(), 0, 0);
        timer.cancel();
    }

    @Override
    public void onUpdateHandFree(boolean open) {
        // Can be called before initViews has looked up the top bar, hence the null check.
        if (mTitleLayout != null) {
            mTitleLayout.setHandsfreeState(open);
        }
    }

    @Override
    public void onUpdateMuteState() {
        // 更新静音状态
        NetMeetingMember self = ConferenceService.getActiveMemberUser(AppMgr.getUserId(),
                ECDeviceType.ANDROID_PHONE);
        // Looks up this user's Android-phone membership rather than self(), and stays silent if it
        // is not yet in the member list.
        if (self != null) {
            controlBar.setMuteState(self.canSpeaker());
        }
    }

    /**
     * Each boolean callback returns the state the control bar should show right after the click,
     * before the server answers.
     */
    private ConfControlBar.OnControlClickListener onControlClickListener =
            new ConfControlBar.OnControlClickListener() {

                @Override
                public boolean onMuteClick() {
                    setCancelTime(5);

                    // canSpeak is captured before the request so that a non-200 result can put the
                    // bar back. For example, if the user can speak, the bar shows muted at once
                    // and reverts to unmuted when the result is not 200.
                    final boolean canSpeak = ConferenceService.self().canSpeaker();
                    ConferenceService.MuteVoice(!canSpeak, new OnActionResultCallBack() {
                        @Override
                        public void onActionResult(int resultCode) {
                            if (resultCode != 200) {
                                controlBar.setMuteState(canSpeak);
                            }
                        }
                    });
                    return !canSpeak;
                }

                @Override
                public boolean onVideoClick() {
                    setCancelTime(5);

                    NetMeetingMember self = ConferenceService.self();
                    // Requests the opposite of the current render state. mOpenCamera also gates
                    // onSelfVideoFrameEvent at once, before onCameraMute confirms the change.
                    mOpenCamera = !self.canRender();
                    ConferenceService.MuteCamera(mOpenCamera, true);
                    return mOpenCamera;
                }

                @Override
                public void onMemberClick() {
                    setCancelTime(5);

                    startActivity(new Intent(getContext(), ConfMembersActivity.class));
                }

                @Override
                public void onWhiteBoardClick() {
                    // Share state 0 leads to creating a room and state 1 to joining one; any other
                    // value does nothing.
                    int state = CustomWbssManager.getInstance().getCurrentShareState();
                    if (state == 0) {
                        // Only a participant who did not join through an incoming call creates the
                        // room. Every member's account is added to the invite list first, so that
                        // createWbssRoom runs with the list already filled.
                        if (!ConferenceService.isInComing()) {
                            List<NetMeetingMember> netMeetingMembers = ConferenceService.getMembers();
                            if (netMeetingMembers != null) {
                                for (int i = 0; i < netMeetingMembers.size(); i++) {
                                    NetMeetingMember member = netMeetingMembers.get(i);
                                    CustomWbssManager.getInstance().addInviteWbssMember(member.getAccount());
                                }
                            }
                            // 创建白板房间
                            CustomWbssManager.getInstance().createWbssRoom();
                        } else {
                            ToastUtil.showMessage("主持人尚未创建白板房间！");
                        }

                    } else if (state == 1) {
                        // 进入白板的动作
                        CustomWbssManager.getInstance().joinWbssRoomSelf();
                    }
                }

                @Override
                public void onScreenShareClick() {
                    ECConferenceManager ecConferenceManager = ECDevice.getECConferenceManager();
                    // The SDK manager can be absent, for example before the device is initialised;
                    // the click is then ignored.
                    if (ecConferenceManager == null) {
                        return;
                    }
                    String meetingNo = ConferenceService.getInstance().mMeetingNo;
                    ecConferenceManager.shareScreenInConference(meetingNo, new ECConferenceManager.OnShareScreenInConferenceListener() {
                        @Override
                        public void onShareScreenInConference(ECError ecError) {
                            LogUtil.d(TAG, "onShareScreenInConference error:" + ecError);
                            if (controlBar != null) {
                                // The bar's share state is set from whether the error code differs
                                // from 200.
                                controlBar.setScreenShareState(ecError.errorCode != 200);
                            }
                        }
                    });
                }

                @Override
                public void onExitFullScreen() {
                    // Finishing the host activity is the whole exit; nothing in this fragment is
                    // released here beyond what the activity's own lifecycle does.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().finish();
                }
            };

    private TelInActionTopBar.OnVidyoTopBarCallback mOnVidyoTopBarCallback = new TelInActionTopBar.OnVidyoTopBarCallback() {

        @Override
        public void onHangup(boolean inMeeting) {
            setCancelTime(5);
            // The top bar restarts the auto-hide countdown even when the activity is already going
            // away.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }


            // The flag comes from the top bar, which is given isCreator in onActivityCreated and
            // on role events. True opens the yes/no confirm dialog and false opens the two-option
            // quit or dismiss menu.
            if (inMeeting) {
                // 普通成员确认是否退出弹出框
                creteMemberQuitDialog();
            } else {
                // 管理者操作
                creteHolderQuitDialog();
            }
        }

        @Override
        public void onMinimize() {
        }

        @Override
        public boolean onHandsFreeClick() {
            // 切换扬声器外放
            setCancelTime(5);

            // The speaker is switched first and then read back, so the returned value reflects the
            // state ConferenceService reports rather than an assumed toggle.
            ConferenceService.trySwitchSpeaker();
            boolean handsFree = ConferenceService.getSpeakerStatus();
            LDLogger.d(TAG, "onSwitchSpeaker " + handsFree);
            return handsFree;
        }

        @Override
        public boolean onCamaraClick() {
            setCancelTime(5);

            // Without a capture view the counter does not move, so repeated clicks keep returning
            // the same value.
            if (mCaptureView != null) {
                usedCamera = (usedCamera + 1) % 2;
                mCaptureView.switchCamera(ECVoIPSetupManager.Rotate.ROTATE_AUTO);
            }
            LDLogger.d(TAG, "onSwitchCamera " + usedCamera);
            return usedCamera == 0;
        }
    };

    /**
     * Posted 2000 ms after onMeetingFinishByRemote is called with delay, so a tip or loading
     * dialog stays visible briefly before the screen closes.
     */
    final Runnable OnCallFinish = new Runnable() {
        @Override
        public void run() {
            LogUtil.e(TAG, "OnCallFinish time is " + System.currentTimeMillis());
            markFinish(true);
            finish();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragememt_teleconf_video_conf_running;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before the top bar's role is set below and before any receiver event
        // can call exitMeeting.
        initViews();
        mTitleLayout.setInMeeting(ConferenceService.isCreator());
        ConferenceService.isInComing();
        // Listens for the incoming voice/video call action and for network connectivity changes;
        // both are handled in handleReceiver.
        registerReceiver(new String[]{"com.yuntongxun.action.intent.action_inComing_voice_video",
                ConnectivityManager.CONNECTIVITY_ACTION});
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

        // An incoming call leaves the meeting directly (directQuit true) with the non-holder tip.
        if ("com.yuntongxun.action.intent.action_inComing_voice_video".equals(intent.getAction())) {
            // 收到来电，退出当前会议
            exitMeeting(false, false, true);
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 网络状态改变事件
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            // Leaves only when neither mobile nor Wi-Fi is connected; a null NetworkInfo counts as
            // disconnected. For example, Wi-Fi connected with no mobile network keeps the meeting.
            if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
                exitMeeting(false, false, true);
            }
        }
    }

    /**
     * Looks up every view and wires the listeners. The main window is registered as frame key 0
     * here; the mini window becomes key 1 only later, in setSingleMemberWindows.
     */
    protected void initViews() {
        mRootView = (RelativeLayout) findViewById(R.id.video_parent_view);
        mMainWindowsLayout = (TelConfCustomFrameLayout) findViewById(R.id.video_main_surface_view);
        mMainWindowsLayout.setOnViewTapClickListener(mPreviewTabClickListener);
        putVidyoFrame(0, mMainWindowsLayout);
        mTitleLayout = (TelInActionTopBar) findViewById(R.id.conf_status_layout);

        // Top padding equal to the status-bar height keeps the title bar's content below the
        // status bar.
        mTitleLayout.setPadding(0, SystemBarHelper.getStatusBarHeight(getContext()), 0, DensityUtil.dip2px(5f));
        mTitleLayout.setOnVidyoTopBarCallback(mOnVidyoTopBarCallback);
        controlBar = (ConfControlBar) findViewById(R.id.conf_control_bottom_view);
        controlBar.setOnControlClickListener(onControlClickListener);
        mini_win = (TeleSurfaceFrameLayout) findViewById(R.id.video_sub_surface_view);

        mScreenShareView = (TelConfCustomFrameLayout) findViewById(R.id.screen_share_view);
        mScreenShareView.setOnViewTapClickListener(mPreviewTabClickListener);
        mScreenShareView.init();

        member_videossrc = (TextView) findViewById(R.id.conf_memeber_main_ssrc_tv);
        member_report = (TextView) findViewById(R.id.conf_member_report_tv);
        // The SSRC label is shown only when the SSRC setting is on; VAR_MEDIA_JOIN checks the same
        // setting before writing to it.
        if (!YHSettingUtils.getConfSsrc()) {
            member_videossrc.setVisibility(View.GONE);
        }
        mCallHintView = (TextView) findViewById(R.id.meeting_hint);

        self_sound_state = (ImageView) findViewById(R.id.yh_conf_self_sound_state);

        // This button appears only while minState is 1 and swaps the windows back.
        switch_self = (Button) findViewById(R.id.switch_self_min);
        switch_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchGlWindowToBig();
            }
        });
        // 创建时候self 有可能还为空，初始化
        NetMeetingMember self = ConferenceService.self();
        // When self is still unknown, the main window stays empty until switchMainWindow or
        // switchSelfToMain gives it a member.
        if (self != null) {
            mMainWindowsLayout.init();
            mMainWindowsLayout.setEmployee(self);
        }

        // Tells the host activity the starting full-screen state, which is false unless a tap
        // happened before initViews.
        if (mAttachListener != null) {
            mAttachListener.onFullScreen(isFullScreen);
        }
    }

    /**
     * Menu id 1 calls exitMeeting(true, false, true), a plain quit with the disable tip. Id 2
     * calls exitMeeting(true, false, false), which picks the dismiss tip. Any other id only
     * dismisses the dialog.
     */
    private void creteHolderQuitDialog() {
        RXContentMenuHelper helper = new RXContentMenuHelper(getContext());
        helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                menu.add(1, getString(R.string.ytx_quit_conference));
                menu.add(2, getString(R.string.ytx_dismiss_conference));
            }
        });

        helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {

            @Override
            public void OnActionMenuSelected(MenuItem item, int which) {
                LDLogger.e(TAG, " menu " + item.getTitle() + " menu itemId" + item.getItemId()
                        + " position " + which);
                switch (item.getItemId()) {
                    case 1:
                        // 普通退出
                        exitMeeting(true, false, true);
                        break;
                    case 2:
                        // 解散会议
                        exitMeeting(true, false, false);
                        break;

                    default:
                        dismissDialog();
                        break;
                }
            }
        });
        helper.show();
    }


    /**
     * Cancel just closes the dialog. OK closes it and calls exitMeeting with all flags false,
     * which shows the disable tip and schedules the delayed finish.
     */
    private void creteMemberQuitDialog() {
        new RXAlertDialog.Builder(getContext()).setMessage(R.string.net_conf_txt_quit_prompt).
                setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitMeeting(false, false, false);
            }
        }).create().show();
    }

    /**
     * 退出会议
     *
     * @param isHolder         是否会议主持人
     * @param notifiyOtherExit 是否通知其他成员会议解散
     */
    public void exitMeeting(boolean isHolder, boolean notifiyOtherExit, boolean directQuit) {
        // The tip is the dismiss text only when the caller is holder and not a direct quit. For
        // example, menu id 2 gives (true, false, false) and the dismiss text, while an incoming
        // call gives (false, false, true) and the disable text. directQuit is passed on to
        // ConferenceService.exitMeeting.
        int tipStr = R.string.net_be_disable;
        if (isHolder && !directQuit) {
            tipStr = R.string.net_be_dismiss;
        }
        showLoadingDialog(getString(tipStr), true);
        ConferenceService.exitMeeting(directQuit);
        // Every caller in this fragment passes false, so the screen always closes 2 seconds after
        // the exit request, whatever the server answers.
        if (!notifiyOtherExit) {
            onMeetingFinishByRemote(true);
        }
    }

    /**
     * When the activity is already finishing, it returns. With delay it posts OnCallFinish for
     * 2000 ms later; otherwise it marks finished and calls super.finish at once.
     */
    void onMeetingFinishByRemote(boolean delay) {
        if (isFinishing()) {
            LDLogger.d(TAG, "activity isFinishing ");
            return;
        }
        if (delay) {
            LogUtil.e(TAG, "onMeetingFinishByRemote time is " + System.currentTimeMillis());
            ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 2000L);
            return;
        }
        markFinish(true);
        super.finish();
    }

    @Override
    public boolean isFinishing() {
        // A fragment detached from its activity counts as finishing, so delayed callbacks after
        // detach do nothing.
        return (getActivity() == null || getActivity().isFinishing());
    }

    /**
     * Draws only when the camera is meant to be on, no scroll is in progress and self is known.
     * The frame is found by self's account and device type, so nothing draws while self is in
     * neither window.
     */
    @Override
    public void onSelfVideoFrameEvent(String path, final byte[] data, int width, int height, int rotate) {
        if (!mOpenCamera) {
            // 关闭自己的视频流
            return;
        }
        if (mScrolling) {
            // 正在操作界面
            return;
        }
        NetMeetingMember self = ConferenceService.self();
        if (self == null) {
            // 会议还未创建
            return;
        }


        IVidyoFrame frame = getVidyoFrame(self.getAccount(), self.getDeviceType());
        if (frame != null) {
            // Only the main window may draw before the conference-init event.
            if (!canRender(frame)) {
                return;
            }
            frame.renderCapture(data, width, height, data.length, rotate);
        }
    }

    /**
     * While the screen-share view is visible and has a member, it takes priority. Only a frame
     * whose uri equals that member's account followed by "screenShare" is drawn, rotated by the
     * extra 90 argument, and every other remote frame is dropped.
     */
    @Override
    public void onRemoteVideoFrameEvent(String uri, ECDeviceType deviceType, final byte[] data, int width, int height, int rotate) {
        if (mScrolling) {
            return;
        }

        if (BackwardSupportUtil.isNullOrNil(uri)) {
            return;
        }
        // Picks up the main window's member lazily for callbacks that arrive before any switch.
        if (mMainEmployee == null) {
            mMainEmployee = mMainWindowsLayout.getEmployee();
        }
        if (mScreenShareView.getVisibility() == View.VISIBLE && mScreenShareView.getEmployee() != null) {
            final String string = mScreenShareView.getEmployee().getAccount() + "screenShare";
            if (uri.equals(string)) {
                mScreenShareView.renderFrame(data, width, height, rotate, 90);
            }
            return;
        }

        if (mMainEmployee != null) {
            // A frame is dropped only when both the account and the device type differ from the
            // main member. For example, the main member's account on another device type still
            // passes.
            if (!mMainEmployee.getAccount().equals(uri) && mMainEmployee.getDeviceType() != deviceType) {
                return;
            }
        }
        AbstractFrame frame = getVidyoFrame(uri, deviceType);
        LDLogger.e(TAG, "onRemoteVideoFrameEvent URI " + uri + " , layout " + frame);
        if (frame != null) {
            if (!canRender(frame)) {
                return;
            }
            // The frame lookup only decides whether to draw; the pixels always go to the main
            // window, even when the matching frame is the mini window.
            mMainWindowsLayout.renderFrame(data, width, height, rotate);
        }
    }

    @Override
    public void obtainVideoFrameChange(final boolean render, final boolean success, NetMeetingMember member) {
        super.obtainVideoFrameChange(render, success, member);

        // Passes the stream request result to the frame showing that member, if either window
        // currently does.
        IVidyoFrame frame = getVidyoFrame(member.getAccount(), member.getDeviceType());
        LDLogger.d(TAG, "obtainVideoFrameChange URI " + member
                + " , SUCCESS_CODE " + success + " , render " + render);

        if (frame != null) {
            frame.obtainVideoFrameChange(render, success, member.getAccount());
        }
    }

    /**
     * Re-initialises the frame showing the member and sets the new render flag on that frame's own
     * member object, so the redraw picks up the placeholder or video state.
     */
    @Override
    public void onRemoteSourceChanged(boolean render, NetMeetingMember member) {

        if (member == null) {
            return;
        }

        IVidyoFrame frame = getVidyoFrame(member.getAccount(), member.getDeviceType());

        if (frame != null) {
            frame.init();
            NetMeetingMember item = frame.getEmployee();
            if (item != null) {
                item.setRender(render);
            }
            frame.invalidateFrame();
        }
    }

    @Override
    public void onConferenceEvent(int type, String reason, ECAccountInfo... accounts) {
        LogUtil.e(TAG, " event is " + type);
        // Events after detach or finish are ignored, so no branch below touches a missing
        // activity.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        boolean open = false;
        // Branches that need one account use the first one passed; with no accounts, account is
        // null.
        ECAccountInfo account = accounts.length > 0 ? accounts[0] : null;
        // Delete and self-exit show the tip with time -1 so it stays up, mark the meeting deleted,
        // then release frames, capture and timer and finish after 2 seconds.
        if (type == ConferenceEvent.VAR_DELETE
                || type == ConferenceEvent.VAR_EXIT_SELF) {
            setMeetingTips(getString(type == ConferenceEvent.VAR_DELETE ?
                            R.string.net_be_dismiss : R.string.net_be_disable)
                    , -1);
            ConferenceService.getInstance().markMeetingDel();
            onMeetingRoomDel();
            return;
        }

        if (type == ConferenceEvent.VAR_CONFERENCE_INIT) {

            // mStartRender is set before the capture view and member windows are added, so mini
            // frames may draw as soon as they exist.
            mStartRender = true;

            addCaptureView(mCaptureView);

            initVideoMemberWindows();
            if (ConferenceService.isInComing()) {
                mUiInterface.switchCallState(ConfRunningActivity.CallMode.CALLING);
            }
            // 开始渲染界面
            startAllFrame(false);

            return;
        } else if (type == ConferenceEvent.VAR_CAPTURE_START
                || type == ConferenceEvent.VAR_CAPTURE_STOP) {

            // Capture events carry their outcome in reason: a "200" substring means success and a
            // "self" substring means this user acted. For example, a START event with a reason
            // containing both logs the open-camera-success text, and a STOP without "self" logs
            // the closed-by-sponsor text.
            open = type == ConferenceEvent.VAR_CAPTURE_START;
            // 本地摄像头采集开关
            boolean success = !TextUtil.isEmpty(reason) && reason.contains("200");
            boolean self_opt = !TextUtil.isEmpty(reason) && reason.contains("self");
            onCameraMute(success, open);
            if (open && self_opt) {
                mUiInterface.onUpdateConfLog(new ConferenceLog(getString(success ? R.string.ytx_open_camera_success : R.string.ytx_open_camera_failed)));
            } else if (self_opt) {
                mUiInterface.onUpdateConfLog(new ConferenceLog(getString(success ? R.string.ytx_close_camera_success : R.string.ytx_close_camera_failed)));
            } else if (open) {
                mUiInterface.onUpdateConfLog(new ConferenceLog(getString(R.string.open_camera_by_sponsor)));
            } else {
                mUiInterface.onUpdateConfLog(new ConferenceLog(getString(R.string.close_camera_by_sponsor)));
            }
            NetMeetingMember member = ConferenceService.self();
            if (member != null) {
                // The frame flag follows the event type, not success, and the control bar and
                // camera button are then driven from that flag.
                member.markFrame(type == ConferenceEvent.VAR_CAPTURE_START);
                if (controlBar != null) {
                    controlBar.setVideoState(member.isFrameActivated());
                }
                if (mTitleLayout != null) {
                    mTitleLayout.hideCamara(!member.isFrameActivated());
                }
            }
            return;
        } else if (type == ConferenceEvent.VAR_EXIT
                || type == ConferenceEvent.VAR_REMOVE_MEMBER) {
            // Only a leaving account that is the main window's member matters. If self is the only
            // active member left, self moves to the main window; with two or more, the first
            // non-self active member does. With exactly one active member that is not self, the
            // main window keeps its member but its frame flag stays false.
            if (mMainWindowsLayout == null) {
                return;
            }
            // 被踢出或者其他人离开
            for (ECAccountInfo info : accounts) {
                NetMeetingMember employee = mMainWindowsLayout.getEmployee();
                if (employee.equals(info)) {
                    mMainWindowsLayout.mFrameActivate = false;
                    List<NetMeetingMember> activeMembers = ConferenceService.getActiveMembers();
                    if (activeMembers.size() == 1 && activeMembers.get(0).equals(ConferenceService.self())) {
                        switchSelfToMain();
                    }
                    if (activeMembers.size() >= 2) {
                        for (NetMeetingMember member : activeMembers) {
                            if (member.equals(ConferenceService.self())) {
                                continue;
                            }
                            switchMainWindow(member);
                            break;
                        }
                    }
                    // 当前主画面是退出的成员
                    return;
                }
            }
            return;
        } else if (type == ConferenceEvent.VAR_SPEAK_OPT) {
            // 禁止发言操作
            NetMeetingMember member = ConferenceService.self();

            for (ECAccountInfo info : accounts) {
                // Only a speak change aimed at this user refreshes the mute icon and bar; the
                // camera state is left alone (false argument).
                if (member != null && member.equals(info)) {
                    // 更改自己的禁言状态
                    updateSelf(false);
                }
            }
            return;
        } else if (type == ConferenceEvent.VAR_VIDEO_OPEN_ACTION) {
            // 开启成员视频
            for (ECAccountInfo info : accounts) {
                onHandleFrame(true, info);
            }
        } else if (type == ConferenceEvent.VAR_VIDEO_ClOSE_ACTION) {
            // 禁止成员视频
            for (ECAccountInfo info : accounts) {
                onHandleFrame(false, info);
            }
            return;
        } else if (type == ConferenceEvent.VAR_SPEAKING_MEMBER) {
            // Speaking-member switches are also blocked while canSwitch is false: for 15 seconds
            // after each switchMainWindow and while a screen share has shrunk the main view.
            if (minState == 1) {
                // 当前小屏的是自己，大屏不响应自动切换
                return;
            }

            if (!canSwitch) {
                return;
            }

            if (mMainEmployee == null && mMainWindowsLayout != null) {
                mMainEmployee = mMainWindowsLayout.getEmployee();
            }
            if (mMainEmployee == null) {
                return;
            }

            // 说话人回调，切换主画面
            if (!mMainEmployee.equals(account) && account != null) {
                switchMainWindow(account.getAccountId(), account.getDeviceType());
            }
            return;
        } else if (type == ConferenceEvent.VAR_SET_ROLE) {
            if (mTitleLayout != null) {
                // 通过应用Id判断是否当前主持人
                mTitleLayout.setInMeeting(AppMgr.getUserId().equals(ConferenceService.getCreator()));
            }
            return;
        } else if (type == ConferenceEvent.VAR_UPDATE_USER_INFO) {
            // 昵称更改时候回调
            NetMeetingMember employee = ConferenceService.getMemberUser(account);
            if (employee == null) {
                return;
            }

            // A nickname change in the main window updates the speaking info; in the mini window
            // it updates the label on the frame.
            AbstractFrame frame = getVidyoFrame(account.getAccountId()
                    , account.getDeviceType());
            if (frame instanceof TelConfCustomFrameLayout) {
                mUiInterface.setSpeakingInfo(employee.getNickName(), employee.getAccount());
            }
            if (frame instanceof TeleSurfaceFrameLayout) {
                // 刷新昵称
                ((TeleSurfaceFrameLayout) frame).setNickName(employee.getNickName());
            }
        } else if (type == ConferenceEvent.VAR_MEDIA_JOIN) {
            NetMeetingMember member = ConferenceService.self();

            // This user's own media join never moves the main window.
            if (member != null && member.equals(account)) {
                return;
            }
            if (mMainEmployee == null) {
                if (mMainWindowsLayout != null) {
                    mMainEmployee = mMainWindowsLayout.getEmployee();
                }
            }

            if (mMainEmployee == null) {
                return;
            }

            // 视频流加入回调，自动切换图像画面
            if (AppMgr.getUserId().equals(mMainEmployee.getAccount()) && account != null) {
                switchMainWindow(account.getAccountId(), account.getDeviceType());
            }
            if (YHSettingUtils.getConfSsrc()) {
                member_videossrc.setText(mMainEmployee.getVideoSsrc());
            }
        } else if (type == ConferenceEvent.VAR_CONF_REPORT) {

            // Shows statistics for the first report whose SSRC matches the main member's video
            // SSRC; nothing is shown without reports or a main member.
            List<ConfReport> reports = ConferenceService.getInstance().getReports();
            if (reports == null || mMainEmployee == null) {
                return;
            }
            for (ConfReport item : reports) {
                if (item.getSsrc().equals(mMainEmployee.getVideoSsrc())) {
                    member_report.setText("width : " + item.getWidth() + "\n"
                            + "height : " + item.getHeight() + "\n"
                            + "codecName : " + item.getCodecName() + "\n"
                            + "transmit : " + item.getTransmitBitraate() + "\n"
                            + "frameRate : " + item.getFrameRate());
                    break;
                }
            }

        } else if (type == ConferenceEvent.VAR_OPEN_SCREEN_SHARE) {
            // 打开屏幕共享通知
            ECAccountInfo accountInfo = ConferenceService.getScreenShareAccountInfo();
            if (accountInfo == null) {
                return;
            }
            // An empty user name is filled from ConferenceHelper, with the account id given for
            // both id arguments, so the toast and tile have a name.
            if (TextUtil.isEmpty(accountInfo.getUserName())) {
                String nickName = ConferenceHelper.getNickName(getActivity()
                        , accountInfo.getAccountId(), accountInfo.getAccountId(), MEMBER_TYPE.MEMBER_APP_NUM);
                accountInfo.setUserName(nickName);
            }
            ToastUtil.showMessage(accountInfo.getUserName() + "开启了共享");
            // 显示到界面层
            showScreenShare(accountInfo);
        } else if (type == ConferenceEvent.VAR_CLOSE_SCREEN_SHARE) {
            // 结束共享
            ECAccountInfo accountInfo = ConferenceService.getScreenShareAccountInfo();
            if (accountInfo == null) {
                return;
            }
            ToastUtil.showMessage(accountInfo.getUserName() + "关闭了共享");
            // The account of the event is passed on, or null, which matches no list entry in
            // hideScreenShare.
            hideScreenShare(account != null ? account.getAccountId() : null);
            ConferenceService.closeScreenShare();
        } else if (type == ConferenceEvent.VAR_CANCEL_INVITE) {

            // Cancelling the invite closes the activity at once, without the 2-second delay used
            // by the other exits.
            ConfToasty.info(getString(R.string.ytx_cancel_invite_other));
            SoundPoolUtils.unringerModeListening(RongXinApplicationContext.getContext(), MyBroadcastReceiver.getInstance());
            ConferenceService.getInstance().markMeetingDel();
            getActivity().finish();
        }
    }

    /**
     * Undoes showScreenShare: it stops and hides the share frame, restores the main and mini sizes
     * (which also sets canSwitch back to true), redraws and resumes the main GL view, then removes
     * entries with that account and item type 3 from the list returned by getMembers. The main GL
     * view is cast to ECOpenGlView, so it must be one.
     */
    private void hideScreenShare(String account) {
        mScreenShareView.cancelFrame(false, true);
        if (mScreenShareView.getGlView() != null) {
            mScreenShareView.getGlView().setVisibility(View.GONE);
        }
        mScreenShareView.setVisibility(View.GONE);
        mScreenShareView.setEmployee(null);
        // 显示主画面镜像
        switchMainViewState(true);
        resetMainLayout();
        mMainWindowsLayout.invalidateFrame();
        ((ECOpenGlView) mMainWindowsLayout.getGlView()).onResume();
        List<NetMeetingMember> netMeetingMembers = ConferenceService.getMembers();
        if (netMeetingMembers != null && !netMeetingMembers.isEmpty()) {

            for (int i = 0; i < netMeetingMembers.size(); i++) {
                NetMeetingMember member = netMeetingMembers.get(i);
                if (member.getAccount().equals(account) && member.getItemType() == 3) {
                    netMeetingMembers.remove(i);
                }
            }
        }
    }

    /**
     * Needs a non-null account, an active share and a non-empty member list. When the list already
     * holds an item-type-3 entry for that account, the view just takes that entry and returns,
     * without shrinking the main view or requesting a frame. Otherwise a new member is built for
     * the share, shown with a preview GL view, and its frame is requested.
     */
    private void showScreenShare(ECAccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }

        if (!ConferenceService.isScreenSharing()) {
            return;
        }

        List<NetMeetingMember> members = ConferenceService.getMembers();
        if (members == null || members.isEmpty()) {
            return;
        }

        for (NetMeetingMember member : members) {
            if (member == null) continue;
            if (member.getAccount().equals(accountInfo.getAccountId())
                    && member.getItemType() == 3) {
                mScreenShareView.setVisibility(View.VISIBLE);
                mScreenShareView.setEmployee(member);
                return;
            }
        }

        // 隐藏主画面
        switchMainViewState(false);

        NetMeetingMember member = new NetMeetingMember(3);
        member.type = NetMeetingMember.Type.IN;
        member.setAccount(accountInfo.getAccountId());
        member.setDeviceType(accountInfo.getDeviceType());
        // The nickname comes from the sharing-title string with the sharer's user name filled in.
        member.setNickName(getString(R.string.ytx_conference_screen_sharing, accountInfo.getUserName()));
        member.setRender(true);
        mScreenShareView.setVisibility(View.VISIBLE);
        mScreenShareView.setEmployee(member);
        ECOpenGlView glView = (ECOpenGlView) mScreenShareView.getGlView();
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
            glView.setGlType(ECOpenGlView.RenderType.RENDER_PREVIEW);
        }
        mScreenShareView.requestFrame(false, true);
    }

    /**
     * show restores the main window to full size and the mini window to 88 dp square; hiding
     * shrinks both to 1x1 pixels. canSwitch follows show, so speaking-member switches stay off
     * while a share is on screen.
     */
    private void switchMainViewState(boolean show) {
        if (mMainWindowsLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainWindowsLayout.getLayoutParams();
            if (show) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // 缩为1像素而非隐藏
                params.width = 1;
                params.height = 1;
            }
            mMainWindowsLayout.setLayoutParams(params);
        }
        if (mini_win != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mini_win.getLayoutParams();
            if (show) {
                params.width = DensityUtil.dip2px(88);
                params.height = DensityUtil.dip2px(88);
            } else {
                // 缩为1像素而非隐藏
                params.width = 1;
                params.height = 1;
            }
            mini_win.setLayoutParams(params);
        }
        if (show) {
            // The immersive status bar is set again only when the main view comes back.
            SystemBarHelper.immersiveStatusBar(getActivity(), 0);
        }
        this.canSwitch = show;
    }

    /**
     * Frames are cancelled before the capture view is removed and the call timer is stopped.
     */
    private void releaseMeetingResources() {
        stopAllFrame(false);
        delCaptureView();
        stopCallTimer();
    }

    /**
     * Puts the meeting number in the title and starts a 3-second auto-hide countdown directly,
     * without cancelling an earlier one. On success it shows any active share and, when the user
     * did not join through an incoming call, runs the init branch of onConferenceEvent itself. On
     * failure the screen closes after 2 seconds.
     */
    @Override
    public void onCreateConference(boolean actionSuccess) {
        LogUtil.e(TAG, "onCreateMeeting " + actionSuccess + " time is " + System.currentTimeMillis());

        if (mTitleLayout != null) {
            mTitleLayout.setMainNickName(ConferenceService.getInstance().mMeetingNo);
        }

        startCountDownTime(3, new OnActionResultCallBack() {
            @Override
            public void onActionResult(int resultCode) {
                toFullScreen();
            }
        });
        if (actionSuccess) {
            if (ConferenceService.isScreenSharing()) {
                showScreenShare(ConferenceService.getScreenShareAccountInfo());
            }
            if (!ConferenceService.isInComing()) {
                // The meeting number goes in as the reason, which the init branch does not read.
                onConferenceEvent(ConferenceEvent.VAR_CONFERENCE_INIT, ConferenceService.getInstance().mMeetingNo);
            }
        } else {
            onMeetingFinishByRemote(true);
        }
    }


    @Override
    void onPrepareCreate() {
        super.onPrepareCreate();
    }

    @Override
    void setSpeaker(boolean normalSpeaker) {
        super.setSpeaker(normalSpeaker);
    }

    @Override
    void showInMember(boolean visible) {
        super.showInMember(visible);
    }

    /**
     * Before initViews, mRootView is null, so addCaptureView returns and the view is only stored;
     * the init event attaches it later.
     */
    @Override
    public void setCaptureView(ECCaptureTextureView mCaptureView) {
        this.mCaptureView = mCaptureView;
        addCaptureView(mCaptureView);
    }

    /**
     * The loading dialog is dismissed on every result. Only a successful change updates the render
     * flag of the self frame and redraws it. mOpenCamera takes the requested state even on
     * failure, and the log above prints the value from before this call.
     */
    public void onCameraMute(boolean success, boolean opendCamera) {
        dismissLoadingDialog();
        if (success) {
            NetMeetingMember self = ConferenceService.self();
            if (self == null) {
                return;
            }
            IVidyoFrame frame = getVidyoFrame(self.getAccount(), self.getDeviceType());
            if (frame != null) {
                NetMeetingMember member = frame.getEmployee();
                if (member != null && member.canRender() != opendCamera) {
                    member.setRender(opendCamera);
                }
                frame.invalidateFrame();
            }

            LDLogger.d(TAG, "onMuteCamera " + mOpenCamera);
        }
        mOpenCamera = opendCamera;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCaptureView != null) {
            mCaptureView.onResume();
        }
        // Restores the main window's frame on return when its member is rendering at small size.
        resetMainLayout();
    }

    /**
     * Acts only when a main member exists, is rendering, and its video size state is SMALL; then
     * the main window frame is reset.
     */
    private void resetMainLayout() {
        if (mMainEmployee == null) return;
        if (mMainEmployee.canRender()) {
            // 大屏在渲染时候重置
            if (mMainEmployee.getVideoSizeState() == NetMeetingMember.VIDEO_SIZE.SMALL) {
                mMainWindowsLayout.resetFrame();
            }
        }
    }


    /**
     * Ignores events about self and does nothing when there are no frames or no frame shows the
     * account. Opening requests a stream unless the frame is already active. Closing clears the
     * member's render flag and cancels the frame so a placeholder shows.
     */
    private void onHandleFrame(boolean render, ECAccountInfo account) {
        LDLogger.d(TAG, "onHandleFrame render " + render + " , who " + account);
        NetMeetingMember self = ConferenceService.self();
        if (self == null || self.equals(account)) {
            return;
        }
        if (mVidyoFrames == null || mVidyoFrames.size() == 0) {
            LDLogger.e(TAG, "onHandleFrame mVidyoFrames empty");
            return;
        }
        IVidyoFrame frame = getVidyoFrame(account.getAccountId(), account.getDeviceType());
        if (frame == null) {
            LDLogger.e(TAG, "onHandleFrame fail frame nil");
            return;
        }
        // Both paths redraw first, so the frame reflects the change even when opening stops at the
        // already-active check.
        frame.invalidateFrame();
        if (render) {
            if (frame.isFrameActivate()) {
                LDLogger.e(TAG, "onHandleFrame fail "
                        + "frame isRender " + frame.isRender() + " ,"
                        + " or isFrameActivate" + frame.isFrameActivate());
                return;
            }
            frame.requestFrame();
        } else {
            if (frame.getEmployee() != null) {
                // 取消自动渲染属性
                frame.getEmployee().setRender(false);
            }

            frame.invalidateFrame();
            // 关闭视频画面, 占位图
            frame.cancelFrame();
        }
    }

    /**
     * Matches on both account and device type. accountId must be non-null because equals is called
     * on it. Key 0 is checked first, so the main window wins when both windows show the same
     * member.
     */
    private AbstractFrame getVidyoFrame(String accountId, ECDeviceType deviceType) {
        for (int i = 0; i < mVidyoFrames.size(); i++) {
            NetMeetingMember member = mVidyoFrames.get(i).getEmployee();
            if (member != null && accountId.equals(member.getAccount())
                    && deviceType == member.getDeviceType()) {
                return mVidyoFrames.get(i);
            }
        }
        return null;
    }

    /**
     * With focus true it only makes frames of active members visible. With false it requests
     * streams for active non-self members whose frame is neither rendering nor active and whose
     * member may render.
     */
    private void startAllFrame(boolean focus) {
        for (int i = 0; i < mVidyoFrames.size(); i++) {
            AbstractFrame frame = mVidyoFrames.get(i);
            NetMeetingMember member = frame.getEmployee();
            if (member == null || !member.active()) {
                continue;
            }
            if (focus) {
                frame.setVisible(true);
            } else {
                if (member.equals(ConferenceService.self())) {
                    continue;
                }

                if (!frame.isRender()
                        && !frame.isFrameActivate()
                        && frame.getEmployee() != null
                        && frame.getEmployee().canRender()) {
                    frame.requestFrame();
                }
            }
        }
    }

    /**
     * With focus true frames are only hidden and keep their streams; with false each frame that
     * has a member is cancelled.
     */
    private void stopAllFrame(boolean focus) {
        for (int i = 0; i < mVidyoFrames.size(); i++) {
            AbstractFrame frame = mVidyoFrames.get(i);
            if (frame.getEmployee() == null) {
                LDLogger.e(TAG, "stopAllFrame fail");
                continue;
            }
            if (focus) {
                // 只隐藏画面，不释放
                frame.setVisible(false);
            } else {
                frame.cancelFrame();
            }
        }
    }

    /**
     * Runs when the meeting is deleted or this user leaves: it drops any loading dialog, releases
     * resources, then closes after the 2-second delay.
     */
    private void onMeetingRoomDel() {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        // 释放资源
        releaseMeetingResources();
        // 延时关闭界面
        onMeetingFinishByRemote(true);
    }


    /**
     * 添加一个采集窗口
     */
    private void addCaptureView(ECCaptureTextureView texture) {
        // Does nothing before initViews has set the root view, or without a texture.
        if (mRootView == null || texture == null) {
            return;
        }

        // 从父节点移除，重新添加
        if (texture.getParent() != null && (texture.getParent() instanceof ViewGroup)) {
            ((ViewGroup) texture.getParent()).removeView(texture);
        }

        // The previous capture view is removed first so the root never holds two capture views;
        // the new one is added at 1x1 pixel.
        mRootView.removeView(mCaptureView);
        mCaptureView = null;
        mCaptureView = texture;

        mRootView.addView(mCaptureView, new RelativeLayout.LayoutParams(1, 1));

        mCaptureView.setVisibility(View.VISIBLE);
        LDLogger.d(TAG, "CaptureView added");
    }

    /**
     * Safe to call repeatedly; only the first call after an add removes anything.
     */
    private void delCaptureView() {
        if (mCaptureView != null) {
            mRootView.removeView(mCaptureView);
            mCaptureView = null;
            LDLogger.d(TAG, "CaptureView removed");
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy time is " + System.currentTimeMillis());
        // Cancelling the countdown keeps onFinish from touching the bars after destroy.
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Swaps what the windows show without changing mMainEmployee. For example, with remote A in
     * the main window and self in the mini window, the first call sets minState 1, hides the mini
     * window and gives the main window self; the next call gives the main window A again and shows
     * the mini window. It stops early when no main member or no frame under key 1 exists.
     */
    private void switchGlWindowToBig() {

        if (mMainEmployee == null) {
            mMainEmployee = mMainWindowsLayout.getEmployee();
        }

        if (mMainEmployee == null) {
            LDLogger.e(TAG, "switchGlWindowToBig fail "
                    + " , mMainEmployee null ");
            return;
        }

        AbstractFrame minFrame = mVidyoFrames.get(0);
        AbstractFrame maxFrame = mVidyoFrames.get(1);
        if (maxFrame == null || minFrame == null) {
            LDLogger.e(TAG, "switchGlWindowToBig fail "
                    + " , minFrame " + maxFrame + " or "
                    + "maxFrame " + minFrame);
            return;
        }
        // The mini window's member is read before any change so it can be moved into the main
        // window below.
        NetMeetingMember member = maxFrame.getEmployee();

        if (minState == 1) {
            minState = 0;
            switch_self.setVisibility(View.GONE);
            ((TeleSurfaceFrameLayout) maxFrame).isShowOpenGlView(true);
            maxFrame.setVisibility(View.VISIBLE);
            // On the way back, the main window gets the remembered main member again, since
            // mMainEmployee was not changed by the first swap.
            minFrame.setEmployee(mMainEmployee);


            if (mMainEmployee.equals(ConferenceService.self())) {
            }
            return;
        }

        minState = 1;
        if (maxFrame instanceof TeleSurfaceFrameLayout) {
            ((TeleSurfaceFrameLayout) maxFrame).isShowOpenGlView(false);
            maxFrame.setVisibility(View.GONE);
        }
        minFrame.setEmployee(member);
        switch_self.setVisibility(View.VISIBLE);

        mScrolling = false;

        LDLogger.d(TAG, "switchGlWindowToBig min max " + member.getAccount());

    }

    /**
     * Cleared by switchMainWindow for 15 seconds, cleared while a share hides the main view, and
     * set by switchSelfToMain; speaking-member events only switch while it is true.
     */
    private boolean canSwitch = true;

    /**
     * Needs a non-empty account and a current main member; the member is then looked up by account
     * and device type, and a failed lookup is logged by the overload.
     */
    private void switchMainWindow(String account, ECDeviceType deviceType) {
        if (BackwardSupportUtil.isNullOrNil(account)) {
            LDLogger.e(TAG, "switchMainWindow fail "
                    + " , account " + account);
            return;
        }

        if (mMainEmployee == null) {
            LDLogger.e(TAG, "switchMainWindow fail "
                    + " , mMainEmployee null ");
            return;
        }

        switchMainWindow(ConferenceService.getMemberUser(account, deviceType));
    }

    /**
     * Updated by onFragmentVisibility; switchMainWindow only changes streams while this is true
     * and the UI visible state is 0.
     */
    private boolean selfVisible = true;

    private void switchMainWindow(final NetMeetingMember member) {
        if (member == null) {
            LogUtil.e(TAG, "switchMainWindow member is null");
            return;
        }
        // Automatic switching stays off until ConferenceHelper's 15-second countdown reports 200.
        canSwitch = false;
        ConferenceHelper.startCountDownTime(15, new OnActionResultCallBack() {
            @Override
            public void onActionResult(int resultCode) {
                if (resultCode==200) {
                    canSwitch = true;
                }
            }
        });


        // The old member's account, device and render flag are read before setEmployee changes
        // mMainEmployee below.
        String oldAcc = mMainEmployee.getAccount();
        ECDeviceType type = mMainEmployee.getDeviceType();
        boolean render = mMainEmployee.canRender();
        // 切换之前进行判断是否之前的Frame可关闭
        // 1.当前自己可见 2.当前Fragment 可见 3.之前的Frame已经开启并且非自己的Frame，拉流了需要关闭
        if (selfVisible
                && mUiInterface.visibleState == 0
                && mMainEmployee.isFrameActivated()
                && !mMainEmployee.equals(ConferenceService.self())) {
            //之前的拉流需要关闭
            mMainWindowsLayout.cancelFrame(false);
        }

        mMainWindowsLayout.setEmployee(member);
        mMainEmployee = mMainWindowsLayout.getEmployee();
        // Building the member windows here can itself call back into switchMainWindow when the
        // main and mini windows show the same member.
        if (mVidyoFrames != null && mVidyoFrames.size() < 2) {
            initVideoMemberWindows();
        }
        if (selfVisible && mUiInterface.visibleState == 0) {
            // 可见重新拉流
            if (!member.equals(ConferenceService.self())) {
                // 处理新图像的渲染
                if (member.canRender()
                        && !member.isFrameActivated()) {
                    // A member that may render but has no active frame gets a new stream; one
                    // already active is reset; one that may not render is marked inactive so the
                    // placeholder is drawn.
                    mMainWindowsLayout.requestFrame();
                } else if (member.canRender() && member.isFrameActivated()) {
                    mMainWindowsLayout.resetFrame();
                } else {
                    mMainWindowsLayout.mFrameActivate = false;
                }
            }

            // 重新开启之前的渲染
            if (render) {
                // 新的画面不是之前的
                if (!mMainEmployee.getAccount().equals(oldAcc) || type != mMainEmployee.getDeviceType()) {
                    // Reached only when the old member was rendering and its account or
                    // device type differs from the new member's.
                    mUiInterface.reRequestMinMember(oldAcc, type, 0);
                }
            }
        }
        // Redrawn on every path, including when the fragment is hidden and no stream is touched.
        mMainWindowsLayout.invalidateFrame();
        member_videossrc.setText(mMainEmployee.getVideoSsrc());
        mScrolling = false;
        LDLogger.d(TAG, "switchMainWindow min max " + member.getAccount());
    }

    /**
     * Puts self in the main window and allows automatic switching again. When a mini frame exists
     * it is removed from the frame list and the mini window and its swap button are hidden, so
     * self is not drawn twice.
     */
    private void switchSelfToMain() {

        if (mMainEmployee == null) {
            LDLogger.e(TAG, "switchMainWindow fail "
                    + " , mMainEmployee null ");
            return;
        }

        NetMeetingMember member = ConferenceService.self();

        if (member == null) {
            LogUtil.e(TAG, "switchMainWindow member is null");
            return;
        }
        canSwitch = true;
        mMainWindowsLayout.setEmployee(member);

        // 主画面变为自己，如果还有其他画面，全部成员小画面需要取消
        if (mVidyoFrames.size() == 2) {
            // 删除一个自己的Frame
            mVidyoFrames.remove(1);
            // Clearing the member stops getVidyoFrame-style lookups on the mini window from
            // matching self.
            mini_win.setEmployee(null);
            mini_win.isShowOpenGlView(false);
            mini_win.setVisibility(View.GONE);
            if (switch_self.getVisibility() == View.VISIBLE) {
                switch_self.setVisibility(View.GONE);
            }
        }
        mMainEmployee = mMainWindowsLayout.getEmployee();
        LDLogger.d(TAG, "switchGlWindowToBig max " + member.getAccount());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onConferenceMsg(String msg) {

    }

    @Override
    public void onJoinMeeting(boolean success) {
        super.onJoinMeeting(success);
        if (success) {
            // The loading text stays up until another path dismisses it; onCameraMute and
            // onMeetingRoomDel do.
            showLoadingDialog(R.string.yh_conf_query_members_ing, false);
            // 查询会议成员
            ConferenceService.queryMeetingMember(null, null);
            // startCallTimer schedules a new task on each call, so each successful join adds one.
            startCallTimer();
            updateSelf(true);

            // The main window may still have no employee here, in which case nothing is redrawn.
            if (mMainWindowsLayout != null && mMainWindowsLayout.getEmployee() != null
                    && !mMainWindowsLayout.getEmployee().canRender()) {
                // Redraws only when the main member may not render, so the placeholder replaces
                // any stale picture.
                mMainWindowsLayout.invalidateFrame();
            }
        }
    }

    /**
     * Refreshes the hands-free, mute and, when asked, camera indicators from the service.
     * ConferenceService.self() must be non-null whenever the control bar or the sound icon exists,
     * since it is used without a check.
     */
    private void updateSelf(boolean updateCamera) {
        // 设置会议的一些状态 静音状态
        if (mTitleLayout != null) {
            mTitleLayout.setHandsfreeState(ConferenceService.getSpeakerStatus());
        }
        NetMeetingMember self = ConferenceService.self();
        if (controlBar != null) {
            controlBar.setMuteState(self.canSpeaker());
            if (updateCamera) {
                controlBar.setVideoState(self.canRender());
            }
        }
        if (self_sound_state != null) {
            // The muted-microphone icon is visible exactly when this user cannot speak.
            self_sound_state.setVisibility(self.canSpeaker() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * The main window may always draw; other frames only after the conference-init event set
     * mStartRender.
     */
    private boolean canRender(IVidyoFrame frame) {
        if (frame == null) {
            return false;
        }
        if (frame instanceof TelConfCustomFrameLayout) {
            return true;
        }
        return mStartRender;
    }

    private void putVidyoFrame(int i, AbstractFrame frame) {
        // The lock is the class object, so it is shared by every instance of this fragment.
        synchronized (ConferenceRunningFragment.class) {
            this.mVidyoFrames.put(i, frame);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the listener are never told about full-screen changes.
        if (activity instanceof OnVideoFullScreenListener) {
            mAttachListener = (OnVideoFullScreenListener) activity;
        }
    }

    @Override
    public void onFragmentScrolled(boolean mScrolling) {
        this.mScrolling = mScrolling;
    }

    /**
     * While hidden, the host is told full screen is on; when shown again, the real isFullScreen is
     * restored. selfVisible is stored last.
     */
    @Override
    public void onFragmentVisibility(boolean selfVisible) {
        if (selfVisible) {
            if (mAttachListener != null) {
                mAttachListener.onFullScreen(isFullScreen);
            }
        } else {
            if (mAttachListener != null) {
                mAttachListener.onFullScreen(true);
            }
        }
        this.selfVisible = selfVisible;
    }

    /**
     * When a slide ends on this fragment, the main layout is reset. When it ends elsewhere and the
     * main member is at BIG size, that member's stream is requested again with size argument 1.
     */
    @Override
    public void onFragmentStopSlide() {
        if (selfVisible) {
            resetMainLayout();
        } else {
            if (mMainEmployee != null && mMainEmployee.getVideoSizeState() == NetMeetingMember.VIDEO_SIZE.BIG) {
                mUiInterface.reRequestMinMember(mMainEmployee.getAccount(), mMainEmployee.getDeviceType(), 1);
            }
        }
    }

    void startCallTimer() {
        // The timer is reused if present, but each call schedules another task on it. A cancelled
        // timer is never reused, because stopCallTimer nulls it.
        if (mTimer == null) {
            mTimer = new Timer("Vidyo_video_talking_count");
        }
        LDLogger.d(TAG, "CallTimer start");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTitleLayout == null) {
                    return;
                }
                // TimerTask runs on the timer thread, so the label is updated through the title
                // view's post on the UI thread.
                mTitleLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        String time = formatTime(ConferenceService.getDuration());
                        LDLogger.d(TAG, "CallTimer " + time);
                        if (mTitleLayout != null) {
                            mTitleLayout.setVidyoTime(time);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * duration is in seconds. 3725 gives "1:02:05" (1 h, 125 s left, so 2 min and 5 s); 125 gives
     * "2:05"; 0 gives "0:00". Locale.US fixes the digits whatever the device locale.
     */
    static String formatTime(long duration) {
        if (duration >= 3600) {
            long hour = duration / 3600;
            long minute = (duration % 3600) / 60;
            long second = duration % 60;
            return String.format(Locale.US, "%d:%02d:%02d"
                    , hour, minute, second);
        }
        long minute = duration / 60;
        long second = duration % 60;
        return String.format(Locale.US, "%d:%02d"
                , minute, second);
    }

    void setMeetingTips(String tips, long time) {
        if (mCallHintView == null) {
            return;
        }
        // A null tip is turned into an empty string before it is shown.
        tips = BackwardSupportUtil.nullAsNil(tips);

        mCallHintView.setText(tips);
        mCallHintView.setVisibility(View.VISIBLE);
        mCallHintView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        mCallHintView.setBackgroundResource(R.drawable.voip_toast_bg);
        // Passing -1 keeps the tip on screen; any other time is a delay in milliseconds before it
        // hides, skipped if the screen is finishing.
        if (time == -1) {
            return;
        }
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && mCallHintView != null) {
                    mCallHintView.setVisibility(View.GONE);
                }
            }
        }, time);
    }

    void stopCallTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Nulled so the next startCallTimer builds a new Timer, since a cancelled Timer cannot
            // schedule tasks.
            mTimer = null;
        }
    }

    /**
     * Needs more than one active member and fewer than two frames; otherwise it returns. It
     * registers self in the mini window. When the main window then shows the same member as the
     * mini window, the first active non-self member moves to the main window. For example, self
     * alone in the main window plus remote B gives self in the mini window and B in the main
     * window.
     */
    private void initVideoMemberWindows() {
        List<NetMeetingMember> employeeList = ConferenceService.getActiveMembers();

        if (employeeList == null || employeeList.size() <= 1) {
            LogUtil.e(TAG, " initVideoMemberWindows employee's is null or size smaller than one");
            return;
        }
        if (mVidyoFrames.size() >= 2) {
            // Already init
            return;
        }

        NetMeetingMember self = ConferenceService.self();
        if (self != null) {
            setSingleMemberWindows(self, mini_win);
        }
        if (mMainEmployee == null) {
            // Falls back to the main window's member when no main member has been recorded yet.
            mMainEmployee = mVidyoFrames.get(0).getEmployee();
        }
        if (employeeList.size() >= 2) {
            // The size check fails when self was not given a mini window, for example a mobile
            // member, and no switch happens then.
            if (mVidyoFrames.size() == 2
                    && mMainEmployee != null
                    && mMainEmployee.equals(mini_win.getEmployee())) {
                for (NetMeetingMember member : employeeList) {
                    if (member.equals(self)) {
                        continue;
                    }

                    if (member.active()) {
                        switchMainWindow(member.getAccount(), member.getDeviceType());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Null or mobile members get no mini window and no key-1 frame. Otherwise the member is marked
     * attached and shown with its GL view, a click swaps the windows, and the frame is registered
     * under key 1.
     */
    private void setSingleMemberWindows(NetMeetingMember member, TeleSurfaceFrameLayout glView) {
        if (member == null || member.isMobile()) {
            return;
        }
        member.setAttached();
        glView.setEmployee(member);
        // The status overlay is hidden on the small window.
        glView.hideStatus = true;
        glView.setVisibility(View.VISIBLE);
        glView.isShowOpenGlView(true);

        glView.setOnFrameClickListener(new TeleSurfaceFrameLayout.OnFrameClickListener() {

            @Override
            public void onFrameClick(View parent, NetMeetingMember member) {
                switchGlWindowToBig();
            }
        });
        putVidyoFrame(1, glView);
    }
}
