/*
 * Drives the in-meeting screen of a conference: a view pager whose page 0 shows meeting info, page
 * 1 the main conference view and pages from 2 on the members, four per page, plus an invite panel
 * overlay and a short-lived log overlay. Conference callbacks arrive through the IConferenceView
 * methods and are mostly forwarded to every page except index 0. Raw video frames go only to the
 * page on screen, and only while the activity is resumed and the pager is not mid-swipe. The
 * invite panel answers or rejects an invitation through ConferenceService, and times it out after
 * 60 s. After a successful join the screen can poll SDK statistics once a second and publish
 * parsed video receiver reports, and it reacts to phone calls, wired and Bluetooth headsets and
 * reserved-meeting reminders.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.BackHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.YHSettingUtils;
import com.yuntongxun.plugin.common.common.view.CCPCustomViewPager;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfReport;
import com.yuntongxun.plugin.fullconf.bean.ConferenceEvent;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.conf.MyBroadcastReceiver;
import com.yuntongxun.plugin.fullconf.conf.SoundPoolUtils;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfRunViewpagerAdapter;
import com.yuntongxun.plugin.fullconf.view.adapter.ConferenceLogAdapter;
import com.yuntongxun.plugin.fullconf.view.fragment.AbstractConferenceFragment;
import com.yuntongxun.plugin.fullconf.view.fragment.ConfInfoFragment;
import com.yuntongxun.plugin.fullconf.view.fragment.ConfMembersFragment;
import com.yuntongxun.plugin.fullconf.view.fragment.ConferenceRunningFragment;
import com.yuntongxun.plugin.fullconf.view.indicator.CircleIndicator;
import com.yuntongxun.plugin.fullconf.view.port.IConferenceView;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.VideoMeetingWbssActivity;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfRunningActivity extends AbsRongXinActivity implements IConferenceView, View.OnClickListener, OnVideoFullScreenListener {
    private String TAG = ConfRunningActivity.class.getSimpleName();
    /**
     * Page indices used by getTabView and ctrlViewTab: 0 is the info page, 1 the main conference
     * page and 2 the first members page. getTabView also maps any higher tag to a members page.
     */
    private static final int TAB_CONF_INFO = 0;
    public static final int TAB_MAIN_CONF = 1;
    private static final int TAB_GALLERY = 2;
    public static String EXTRA_MEETING_NO = "confrunning_conf_meeting_no";
    public static final String CONF_NAME = "confrunningactivity_conf_name";
    public static final String CONF_OTHER_JOIN_STATE = "confrunningactivity_other_join_state";
    public static final String CONF_SELF_JOIN_STATE = "confrunningactivity_self_join_state";
    public static final String CONF_JOIN_NAME = "confrunningactivity_join_name";
    public static final String CONF_IS_VOIP = "confrunningactivity_is_voip";
    public static final String CONF_IS_MIN_WIN = "confrunningactivity_is_min_win";
    /**
     * Read in initView with a default of true. Together with IS_CONF_CREATE and CONF_IS_MIN_WIN it
     * decides whether the invite panel is shown.
     */
    public static final String IS_UP_INVITE = "confrunning_is_up_invite";
    public static final String IS_CONF_CREATE = "confrunning_is_conf_create";

    /**
     * Stays -1 until the first ctrlViewTab call, so that first call always moves the pager. Within
     * this class only ctrlViewTab assigns it, so swiping pages leaves it at the last tab set
     * through that method.
     */
    public int mCurrentItemPosition = -1;
    /**
     * Fragments created lazily by getTabView and kept by tag. The page loops in onPageSelected and
     * onPageScrollStateChanged take their iteration count from this cache's size, but fetch the
     * fragments themselves from the adapter.
     */
    private final SparseArray<AbstractConferenceFragment> mTabViewCache = new SparseArray<>();
    private TelephonyManager telMgr;
    private CallStateListener mCallStateListener;
    /**
     * Guards the self-rescheduling statistics poll. It is set when a successful join starts the
     * poll and cleared in onDestroy, which lets the next countdown callback stop the chain.
     */
    private boolean mStatisticsRunning;
    private ConfRunViewpagerAdapter viewpagerAdapter;
    private CCPCustomViewPager viewPager;
    private CircleIndicator pageIndicatorView;
    private ECCaptureTextureView mCaptureView;

    private TextView speaking_member;

    private String joinName;
    /**
     * The join state passed in the launching intent, defaulting to -1. It is reused for an
     * immediate self-join in initView and to pick the video or voice wording of a call-style
     * invite.
     */
    private int selfJoinState;
    private boolean isCall;
    /**
     * True when the screen is rebuilt from the mini window. In that case initView skips the invite
     * panel and replays the create and join callbacks.
     */
    private boolean isMinWin;
    private ConferenceLogAdapter logAdapter;
    /**
     * Backing list handed to ConferenceLogAdapter; entries are appended and removed through the
     * adapter in onUpdateConfLog.
     */
    private List<ConferenceLog> confLogList;
    private RecyclerView logRecyclerView;

    /**
     * Reads the launch extras and rejects a mini-window restore that has no meeting number. It
     * then registers the screen with ConferenceService, builds the views, starts call-state
     * listening and sets up the whiteboard. initView relies on the fields read here and on the
     * state given to ConferenceService.onUICreate, so these steps have to keep this order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String confName = getIntent().getStringExtra(CONF_NAME);
        int otherJoinState = getIntent().getIntExtra(CONF_OTHER_JOIN_STATE, -1);
        selfJoinState = getIntent().getIntExtra(CONF_SELF_JOIN_STATE, -1);
        joinName = getIntent().getStringExtra(CONF_JOIN_NAME);
        isCall = getIntent().getBooleanExtra(CONF_IS_VOIP, false);
        isMinWin = getIntent().getBooleanExtra(CONF_IS_MIN_WIN, false);
        // A mini-window restore needs the meeting number already held by ConferenceService.
        // Without it the meeting is marked deleted and the activity finishes before any view is
        // built.
        if (isMinWin && TextUtil.isEmpty(ConferenceService.getInstance().mMeetingNo)) {
            //这里的数据有异常
            ConfToasty.error("会议有误");
            ConferenceService.getInstance().markMeetingDel();
            finish();
            return;
        }

        int screenWidth = DemoUtils.getScreenWidth(this);
        // Clamps the stored screen width to at least 250 px, so a reported width of 200 is stored
        // as 250 while 1080 passes through unchanged.
        screenWidth = screenWidth <= 250 ? 250 : screenWidth;
        ConferenceService.getInstance().screenWidth = screenWidth;
        ConferenceService.onUICreate(this, confName, otherJoinState, selfJoinState, isCall, isMinWin);
        // Lets the screen appear over the lock screen, wakes the display and keeps it on for the
        // whole meeting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // While this screen is in front, the hardware volume keys adjust the voice-call stream
        // rather than media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setContentView(R.layout.activity_conf_running);
        this.initView();

        setCaptureView(mCaptureView);

        telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener stays registered until onDestroy. A phone call
        // going off-hook ends the meeting (see CallStateListener).
        mCallStateListener = new CallStateListener();
        telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        initWbssConfig();//初始化白板
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new extras. The extras already
     * read in onCreate and initView are not read again here, so the running screen keeps its
     * earlier state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    /**
     * init view
     */
    private void initView() {
        // Builds the pager first, then the invite panel and the log overlay. The state switch
        // below touches inviteRootView and confStartTimeTv, which are only bound in
        // initInviteLayout, so that call must come before it.
        SystemBarHelper.immersiveStatusBar(this, 0);
        this.initConfViewPager();
        this.initInviteLayout();
        initConfLogView();
        // IS_UP_INVITE defaults to true, so an intent without this extra is treated as an incoming
        // invitation.
        boolean isUpInvite = getIntent().getBooleanExtra(IS_UP_INVITE, true);
        boolean isConfCreate = getIntent().getBooleanExtra(IS_CONF_CREATE, false);
        //设置界面状态
        if (isMinWin || !isUpInvite || isConfCreate) {
            // The panel stays hidden for a mini-window restore, for a self-initiated join and for
            // a newly created conference. Only an incoming invitation (isUpInvite true, not a
            // create, not a restore) reaches IN_CALL, which shows the panel and starts the 60 s
            // timeout.
            switchCallState(CallMode.CALL_OUT);
        } else {
            switchCallState(CallMode.IN_CALL);
        }
        //如果是主动加入则不会弹出悬浮框，直接加入会议
        if (!isUpInvite && !isConfCreate) {
            // A self-initiated join joins at once with the join state passed in the intent and
            // with no result callback.
            ConferenceService.joinConference(ConferenceService.getInstance().mMeetingNo, joinName, selfJoinState, null);
        }
        if (isMinWin) {
            // A restored mini window replays a successful create and join 200 ms later on the UI
            // thread, so the info and main pages receive the same callbacks as they would after a
            // fresh join.
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    onCreateConference(true);
                    onJoinMeeting(true);
                }
            }, 200);
        }
    }

    /**
     * Sets up the pager, its circle indicator and the page listener, then jumps to the main
     * conference page without animation.
     */
    private void initConfViewPager() {
        viewPager = (CCPCustomViewPager) findViewById(R.id.conf_running_viewpager);
        // Keeps up to three pages on each side of the current one alive, so swiping between the
        // info, main and first members pages does not tear them down.
        viewPager.setOffscreenPageLimit(3);
        viewpagerAdapter = new ConfRunViewpagerAdapter(this, 2);
        viewPager.setAdapter(viewpagerAdapter);

        pageIndicatorView = (CircleIndicator) findViewById(R.id.indicator);
        pageIndicatorView.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.e(TAG, "onPageScrolled  position is " + position + " positionOffset is " + positionOffset
                        + " positionOffsetPixels is " + positionOffsetPixels);
                // Any nonzero offset marks a swipe in progress. mScrolling stays true until the
                // pager reports SCROLL_STATE_IDLE, and while it is set the video frame callbacks
                // drop their frames.
                if (positionOffset != 0) {
                    mScrolling = true;
                }

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.e(TAG, "onPageSelected  position is " + position);

                // Index 0 is the info tab. Selecting it hides the log overlay, and it is
                // never told about visibility changes.
                if (logRecyclerView != null) {
                    logRecyclerView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                }
                // Each cached page past index 0 is told whether it is now the selected one. For
                // example, selecting page 2 gives true to page 2 and false to page 1.
                int count = mTabViewCache.size();
                for (int i = 0; i < count; ++i) {
                    if (i == 0) {
                        continue;
                    }
                    AbstractConferenceFragment tabView = getChildFragment(i);
                    if (tabView != null) {
                        tabView.onFragmentVisibility(position == i);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtil.e("lalala", "onPageScrollStateChanged state is " + state);
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Reaching idle clears the swipe flag so video frames flow again, and each
                        // page past index 0 gets onFragmentStopSlide.
                        mScrolling = false;
                        int count = mTabViewCache.size();
                        for (int i = 0; i < count; ++i) {
                            if (i == 0) {
                                continue;
                            }
                            AbstractConferenceFragment tabView = getChildFragment(i);
                            if (tabView != null) {
                                tabView.onFragmentStopSlide();
                            }
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
        // Starts on the main conference page; ctrlViewTab ignores the call if that page is already
        // recorded as current.
        ctrlViewTab(TAB_MAIN_CONF);
    }

    private void initConfLogView() {
        // The log overlay sits above the pager and the page listener hides it on the info page.
        // speaking_member is bound here for setSpeakingInfo.
        logRecyclerView = (RecyclerView) findViewById(R.id.conference_log);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logRecyclerView.setLayoutManager(layoutManager);
        confLogList = new ArrayList<>();
        logAdapter = new ConferenceLogAdapter(confLogList, this);
        logRecyclerView.setAdapter(logAdapter);
        speaking_member = (TextView) findViewById(R.id.yh_running_speak_member);
    }


    //会议邀请布局
    private LinearLayout inviteRootView;
    /**
     * Views of the invite panel, bound in initInviteLayout. callInfoLayout is shown for a
     * call-style invite and meetingInfoLayout for a meeting invite.
     */
    private View callInfoLayout;
    private ImageView mCallingAvatar;
    private TextView mCallingStatus;
    private View meetingInfoLayout;
    private TextView confStartTimeTv;
    private TextView confTitleTv;
    private TextView confHostTv;
    private TextView rejectBtn;
    private TextView joinVideoBtn;
    private TextView joinVoiceBtn;

    /**
     * init the conference invite layout
     */
    private void initInviteLayout() {
        // Binds the invite panel and wires its three buttons. Each button disables all three
        // before sending its request, so repeated taps cannot send a second join or reject. A
        // failed request enables them again.
        inviteRootView = (LinearLayout) findViewById(R.id.video_callee_cover_layout);
        // The empty listener makes the panel consume taps so they do not fall through to the pager
        // beneath it.
        inviteRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        callInfoLayout = findViewById(R.id.call_info_layout);
        mCallingAvatar = (ImageView) findViewById(R.id.conf_caller_avatar);
        mCallingStatus = (TextView) findViewById(R.id.conf_caller_status);
        meetingInfoLayout = findViewById(R.id.meeting_info_layout);
        confStartTimeTv = (TextView) findViewById(R.id.conf_start_time_tv);
        confTitleTv = (TextView) findViewById(R.id.conf_title_tv);
        confHostTv = (TextView) findViewById(R.id.conf_host_tv);
        rejectBtn = (TextView) findViewById(R.id.yh_reject_video_invite);
        joinVideoBtn = (TextView) findViewById(R.id.yh_accept_video_invite);
        joinVoiceBtn = (TextView) findViewById(R.id.yh_accept_voice_invite);
        // finish() does not return, so with an empty creator the rest of this method still binds
        // the panel before the activity goes away.
        if (TextUtils.isEmpty(ConferenceService.getCreator())) {
            ConfToasty.error(getString(R.string.ytx_conference_not_exist));
            finish();
        }
        String creatorName = ConferenceService.getInstance().creatorName;
        // A call-style invite shows the caller block with the creator's avatar and a single answer
        // button, and checkState on selfJoinState picks the video or voice wording. A meeting
        // invite instead shows the title, the host and both join buttons.
        if (isCall) {
            callInfoLayout.setVisibility(View.VISIBLE);
            meetingInfoLayout.setVisibility(View.GONE);
            joinVideoBtn.setVisibility(View.GONE);
            joinVoiceBtn.setText(R.string.ytx_answer_voice);
            String type = ConferenceService.checkState(selfJoinState - 128, 132) ?
                    getString(R.string.ytx_save_file_type_video) : getString(R.string.ytx_type_voice);
            mCallingStatus.setText(creatorName + type + getString(R.string.ytx_phone));
            ConferenceHelper.getAvatar(this, mCallingAvatar,
                    AVATAR_TYPE.CONF_RUNNING_MEMBER, ConferenceService.getCreator(), MEMBER_TYPE.MEMBER_APP_NUM);

        } else {
            callInfoLayout.setVisibility(View.GONE);
            meetingInfoLayout.setVisibility(View.VISIBLE);
            joinVideoBtn.setVisibility(View.VISIBLE);
            joinVoiceBtn.setText(getString(R.string.yh_conf_voice_accept_call));
            confHostTv.setText(getString(R.string.ytx_conference_sponsor) + creatorName);
            confTitleTv.setText(ConferenceService.getInstance().confName);
        }
        joinVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "joinVoiceBtn onClick");
                SoundPoolUtils.unringerModeListening(RongXinApplicationContext.getContext(), MyBroadcastReceiver.getInstance());
                rejectBtn.setEnabled(false);
                joinVideoBtn.setEnabled(false);
                joinVoiceBtn.setEnabled(false);
                // Clearing isHandUp makes the pending 60 s timeout from switchCallState do nothing
                // when it fires, even if this join later fails.
                isHandUp = false;
                // The join type depends on whether the invite came as a call. A result code of 200
                // counts as success, and any other code re-enables the buttons.
                int joinType = isCall ? -1 : 192;
                ConferenceService.joinConference(ConferenceService.getInstance().mMeetingNo, joinName, joinType, new OnActionResultCallBack() {
                    @Override
                    public void onActionResult(int code) {
                        if (code != 200) {
                            joinVideoBtn.setEnabled(true);
                            joinVoiceBtn.setEnabled(true);
                            rejectBtn.setEnabled(true);
                        }
                    }
                });

            }
        });

        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "rejectBtn onClick");
                SoundPoolUtils.unringerModeListening(RongXinApplicationContext.getContext(), MyBroadcastReceiver.getInstance());
                rejectBtn.setEnabled(false);
                joinVideoBtn.setEnabled(false);
                joinVoiceBtn.setEnabled(false);
                isHandUp = false;
                // Rejecting passes the meeting number and the stored call id. Whatever the result,
                // the meeting is marked deleted and the activity finishes, so buttons re-enabled
                // on failure are not used again.
                ConferenceService.rejectMeeting(ConferenceService.getInstance().mMeetingNo,
                        ConferenceService.getInstance().getmCallId(), new ECConferenceManager.OnRejectInvitationListener() {
                            @Override
                            public void onRejectResult(ECError error) {
                                if (error.errorCode == 200) {
                                    ConfToasty.success(getString(R.string.ytx_reject_success));
                                } else {
                                    joinVideoBtn.setEnabled(true);
                                    joinVoiceBtn.setEnabled(true);
                                    rejectBtn.setEnabled(true);
                                }
                                ConferenceService.getInstance().markMeetingDel();
                                finish();
                            }
                        });
            }
        });
        joinVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the join permissions, the tap only requests them with request code 25
                // and does not join. The user has to tap again after granting them.
                if (!EasyPermissionsEx.hasPermissions(ConfRunningActivity.this, PermissionActivity.needPermissionsJoin)) {
                    EasyPermissionsEx.requestPermissions(ConfRunningActivity.this, getString(R.string.rationaleJoin),
                            25, PermissionActivity.needPermissionsJoin);
                } else {
                    LogUtil.i(TAG, "joinVideoBtn onClick");
                    rejectBtn.setEnabled(false);
                    joinVideoBtn.setEnabled(false);
                    joinVoiceBtn.setEnabled(false);
                    SoundPoolUtils.unringerModeListening(RongXinApplicationContext.getContext(), MyBroadcastReceiver.getInstance());
                    isHandUp = false;

                    // The video join follows the same pattern as the voice join: isHandUp is
                    // cleared first, and a code other than 200 re-enables all three buttons.
                    ConferenceService.joinConference(ConferenceService.getInstance().mMeetingNo, joinName,
                            196, new OnActionResultCallBack() {
                                @Override
                                public void onActionResult(int code) {
                                    if (code != 200) {
                                        joinVideoBtn.setEnabled(true);
                                        joinVoiceBtn.setEnabled(true);
                                        rejectBtn.setEnabled(true);
                                    }
                                }
                            });
                }

            }
        });

    }

    /**
     * Any permission result, granted or not, asks the SDK setup manager to reinitialise its in-app
     * devices. Nothing here resumes a join that was waiting on the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if (setupManager != null) {
            setupManager.initDeviceInApp();
        }
    }

    /**
     * call state mode for invite panel
     */
    public enum CallMode {
        /**
         * CALL_OUT and CALLING both hide the invite panel and clear isHandUp; only IN_CALL shows
         * it.
         */
        CALL_OUT,
        CALLING,
        IN_CALL,
    }

    /**
     * 计时
     */
    private boolean isHandUp;

    /**
     * 切换状态
     *
     * @param callMode mode
     */
    public void switchCallState(CallMode callMode) {
        // IN_CALL sets isHandUp and starts a 60 s countdown. When the countdown fires, the code
        // acts only if isHandUp is still true: it stops ringing and vibration, marks the meeting
        // deleted and finishes. Answering, rejecting or a delete event clears isHandUp first, so
        // in those cases the countdown ends silently.
        switch (callMode) {
            case CALL_OUT:
                isHandUp = false;
                inviteRootView.setVisibility(View.GONE);
                break;
            case CALLING:
                isHandUp = false;
                inviteRootView.setVisibility(View.GONE);
                break;
            case IN_CALL:
                isHandUp = true;
                ConferenceHelper.startCountDownTime(60,new OnActionResultCallBack() {
                    @Override
                    public void onActionResult(int code) {
                        if (isHandUp) {
                            isHandUp = false;
                            ConfToasty.info(getString(R.string.ytx_hung_for_time_out));
                            SoundPoolUtils.stopAlarm();
                            SoundPoolUtils.stopViberate();
                            ConferenceService.getInstance().markMeetingDel();
                            finish();
                        }
                    }
                });
                // The panel's start time is taken from the clock at the moment the invite is
                // shown.
                confStartTimeTv.setText(DateUtil.getCurrentHourTime());
                inviteRootView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reject path for a view with id yh_reject_video_invite that routes its click here. It stops
     * ringing and rejects with the meeting number given as both arguments. On any result it clears
     * the incoming flag and marks the meeting deleted, but unlike rejectBtn's own listener it does
     * not finish the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yh_reject_video_invite) {
            SoundPoolUtils.stopAlarm();
            SoundPoolUtils.stopViberate();
            ConferenceService.rejectMeeting(ConferenceService.getInstance().mMeetingNo,
                    ConferenceService.getInstance().mMeetingNo, new ECConferenceManager.OnRejectInvitationListener() {
                        @Override
                        public void onRejectResult(ECError error) {
                            if (error.errorCode == 200) {
                                ConfToasty.success(getString(R.string.ytx_conference_rejected));
                            }
                            ConferenceService.getInstance().setInComing(false);
                            ConferenceService.getInstance().markMeetingDel();
                        }
                    });
        }
    }

    @Override
    public void onFullScreen(boolean isFullScreen) {
        // The indicator is shown when isFullScreen is true and hidden otherwise.
        pageIndicatorView.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * control tab switch
     *
     * @param tab tab
     */
    public void ctrlViewTab(int tab) {
        // Ignores negative tabs and, when the adapter exists, tabs past its last index; with no
        // adapter only the negative check applies. A request for the tab already recorded in
        // mCurrentItemPosition also returns early.
        LogUtil.d(TAG, "change tab to " + tab + ", cur tab " + mCurrentItemPosition + ", has init tab , tab cache size " + mTabViewCache.size());
        if (tab < 0 || (viewpagerAdapter != null && tab > viewpagerAdapter.getCount() - 1) ) {
            //在这里判断越界条件
            return;
        }
        if (mCurrentItemPosition == tab) {
            return;
        }
        // set current item
        mCurrentItemPosition = tab;
        if (viewPager != null) {
            // Passing false jumps straight to the page without the slide animation.
            viewPager.setCurrentItem(mCurrentItemPosition, false);
        }
    }

    /**
     * Returns the fragment cached for the tag, or creates, configures and caches a new one. Tag 0
     * gives a ConfInfoFragment and 1 a ConferenceRunningFragment; 2 or any higher tag gives its
     * own ConfMembersFragment instance. A negative tag returns null and caches nothing. A new
     * fragment learns its tag and receives this activity as its interface before it is stored.
     */
    public final AbstractConferenceFragment getTabView(int tag) {
        LogUtil.d(TAG, "get tab index " + tag);
        if (tag < 0)
            return null;

        if (mTabViewCache.indexOfKey(tag) >= 0) {
            return mTabViewCache.get(tag);
        }

        AbstractConferenceFragment fragment;
        switch (tag) {
            case TAB_CONF_INFO:
                fragment = (AbstractConferenceFragment) Fragment.instantiate(this, ConfInfoFragment.class.getName(), null);
                break;
            case TAB_MAIN_CONF:
                fragment = (AbstractConferenceFragment) Fragment.instantiate(this, ConferenceRunningFragment.class.getName(), null);
                break;
            case TAB_GALLERY:
                fragment = (AbstractConferenceFragment) Fragment.instantiate(this, ConfMembersFragment.class.getName(), null);
                break;
            default:
                fragment = (AbstractConferenceFragment) Fragment.instantiate(this, ConfMembersFragment.class.getName(), null);
                break;
        }
        if (fragment != null) {
            fragment.setSelfTag(tag);
            fragment.setmUiInterface(this);
        }
        mTabViewCache.put(tag, fragment);
        return fragment;
    }

    @Override
    public void setCaptureView(ECCaptureTextureView view) {
        // Stores the capture view and hands it to every adapter page except the info page at index
        // 0.
        this.mCaptureView = view;
        if (viewpagerAdapter != null) {
            int count = viewpagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    continue;
                }
                AbstractConferenceFragment tabView = getChildFragment(i);
                if (tabView != null) {
                    tabView.setCaptureView(view);
                }
            }
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPrepareCreate() {
        // Shows a non-cancelable loading dialog; onJoinMeeting and onDisPostingDialog dismiss it.
        showPostingDialog(getString(R.string.loading_press), false);
    }

    @Override
    public void onCreateConference(boolean succ) {
        // Only the main page hears about creation. A successful create also adds an entry to the
        // log overlay.
        AbstractConferenceFragment tabView = getChildFragment(TAB_MAIN_CONF);
        if (tabView != null) {
            tabView.onCreateConference(succ);
        }
        if (succ)
            onUpdateConfLog(new ConferenceLog("会议开始"));
    }


    /**
     * True between a nonzero page scroll offset and the next idle scroll state; the frame
     * callbacks drop video while it is set.
     */
    public boolean mScrolling;

    @Override
    public void onConferenceEvent(int type, ECAccountInfo... account) {
        // Same as the three-argument form, with an empty tag.
        onConferenceEvent(type, "", account);
    }

    @Override
    public void onConferenceEvent(int type, String tag, ECAccountInfo... account) {
        LinearLayout linearLayout;
        int mod;
        int page;
        // Handles an event's side effects, then forwards it to every page except index 0. A delete
        // while the invite panel is visible clears isHandUp, so the invite timeout will not finish
        // the activity.
        if (type == ConferenceEvent.VAR_DELETE && (linearLayout = inviteRootView) != null && linearLayout.getVisibility() == View.VISIBLE) {
            isHandUp = false;
        } else if (type == ConferenceEvent.VAR_MEDIA_JOIN) {
            // A media join adds a members page when the active count moves onto a new page of
            // four. For 5 members, mod is (5-1)%4 = 0 and page is 1, so addMemberFragment(5) sets
            // 4 tabs. For 4 or 6 members nothing changes here.
            int memberSize = ConferenceService.getActiveMembers().size();
            mod = (memberSize - 1) % 4;//计算
            page = (memberSize - 1) / 4;
            if (page >= 1 && mod == 0) {
                addMemberFragment(memberSize);
            }
        }
        if (viewpagerAdapter != null) {
            int count = viewpagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    continue;
                }
                AbstractConferenceFragment tabView = getChildFragment(i);
                if (tabView != null) {
                    tabView.onConferenceEvent(type, tag, account);
                }
            }
        }
        // A video-permission event also shows a 3 s error toast.
        if (type == ConferenceEvent.VAR_VIDEO_PERMISSION) {
            ConfToasty.error("请检查摄像头是否打开", 3000);
        }

        // On an exit or a removal, once more than three tabs exist, each ConfMembersFragment from
        // index 2 on refreshes its member list.
        if (type == ConferenceEvent.VAR_EXIT || type == ConferenceEvent.VAR_REMOVE_MEMBER) {
            if (viewpagerAdapter != null && viewpagerAdapter.getTab() > 3) {
                int count = viewpagerAdapter.getCount();
                for (int i = 0; i < count; ++i) {
                    if (i == 0 || i == 1) {
                        continue;
                    }
                    AbstractConferenceFragment tabView = getChildFragment(i);
                    if (tabView != null && tabView instanceof ConfMembersFragment) {
                        ConfMembersFragment fragment = (ConfMembersFragment) tabView;
                        fragment.updateMember();
                    }
                }
            }
        }


    }

    @Override
    public void onRemoteSourceChanged(boolean on, NetMeetingMember member) {
        // Forwards the remote source change to every page except the info page.
        if (viewpagerAdapter != null) {
            int count = viewpagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    continue;
                }
                AbstractConferenceFragment tabView = getChildFragment(i);
                if (tabView != null) {
                    tabView.onRemoteSourceChanged(on, member);
                }
            }
        }
    }


    @Override
    public void obtainVideoFrameChange(boolean on, boolean screen, NetMeetingMember member) {
        // Forwards the video frame state change to every page except the info page.
        if (viewpagerAdapter != null) {
            int count = viewpagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    continue;
                }
                AbstractConferenceFragment tabView = getChildFragment(i);
                if (tabView != null) {
                    tabView.obtainVideoFrameChange(on, screen, member);
                }
            }
        }

    }


    @Override
    public void onConferenceNotify(String tag) {

    }

    @Override
    public void onSelfVideoFrameEvent(String caller, byte[] video, int width, int height, int offset) {
        // Frames are dropped when the activity is stopped or destroyed (visibleState not 0) or
        // when the pager is mid-swipe. Otherwise they go only to the page currently shown, not to
        // every page.
        if (visibleState != 0 || mScrolling) {

            return;
        }
        AbstractConferenceFragment tabView = getCurrentFragment();
        if (tabView != null) {
            tabView.onSelfVideoFrameEvent(caller, video, width, height, offset);
        }


    }

    @Override
    public void onRemoteVideoFrameEvent(String caller, ECDeviceType type, byte[] video, int width, int height, int offset) {
        // Remote frames use the same gating as the local ones and also reach only the page on
        // screen.
        if (visibleState != 0 || mScrolling) {
            return;
        }
        AbstractConferenceFragment tabView = getCurrentFragment();
        if (tabView != null) {
            tabView.onRemoteVideoFrameEvent(caller, type, video, width, height, offset);
        }
    }

    /**
     * Looks the page up through the adapter rather than through mTabViewCache. A missing adapter,
     * or an index equal to or past the adapter's count, gives null after logging.
     */
    public AbstractConferenceFragment getChildFragment(int tab) {
        if (viewpagerAdapter == null) {
            LogUtil.e(TAG, "getChildFragment viewpagerAdapter is null");
            return null;
        }
        if (tab >= viewpagerAdapter.getCount()) {
            LogUtil.e(TAG, "getChildFragment position ==" + tab + " is over viewPagerAdapter's count");
            return null;
        }
        return ((AbstractConferenceFragment) viewpagerAdapter.getItem(tab));
    }

    /**
     * Returns the adapter's page at the pager's current item, or null when either the adapter or
     * the pager is not set up.
     */
    public AbstractConferenceFragment getCurrentFragment() {
        if (viewpagerAdapter == null) {
            LogUtil.e(TAG, "getChildFragment viewpagerAdapter is null");
            return null;
        }
        if (viewPager == null) {
            LogUtil.e(TAG, "viewPager is null ");
            return null;
        }
        return ((AbstractConferenceFragment) viewpagerAdapter.getItem(viewPager.getCurrentItem()));
    }

    @Override
    public void onMeetingMsg(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onUpdateConfLog(ConferenceLog log) {
        // Appends the entry, scrolls to it, then schedules one delayed removal per entry now in
        // the list. Each removal drops the oldest entry 3 s later if any remain. If two entries
        // arrive together, the first call schedules one removal and the second schedules two.
        // After about 3 s both entries are gone, and the third removal finds the list empty and
        // does nothing.
        logAdapter.addData(log);
        logRecyclerView.scrollToPosition(logAdapter.getData().size() - 1);
        logAdapter.notifyDataSetChanged();
        for (int i = 0; i < logAdapter.getData().size(); i++) {
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (logAdapter.getData().size() > 0) {
                        logAdapter.remove(0);
                    }
                }
            }, 3000);
        }
    }

    /**
     * 加入会议
     *
     * @param success true 成功 false 失败
     */
    @Override
    public void onJoinMeeting(boolean success) {
        // Dismisses the loading dialog from onPrepareCreate, then tells the info and main pages
        // the result; other pages are not notified here.
        dismissDialog();
        AbstractConferenceFragment tabView = getChildFragment(TAB_CONF_INFO);
        if (tabView != null) {
            tabView.onJoinMeeting(success);
        }
        tabView = getChildFragment(TAB_MAIN_CONF);
        if (tabView != null) {
            tabView.onJoinMeeting(success);
        }
        // Statistics polling starts only after a successful join and only when the report setting
        // is on. Once started, it keeps rescheduling itself until the activity is destroyed.
        if (success && YHSettingUtils.getConfReport()) {
            mStatisticsRunning = true;
            startStatistics();
        }
    }

    /**
     * 获取会议成员
     *
     * @param success 成功或失败
     * @param members 成员
     * @param isReset forceFresh
     */
    @Override
    public void onUpdataMeetingMembers(boolean success, List<ECConferenceMemberInfo> members, boolean isReset) {
        // Only a successful fetch updates the member store and the main page's mute state, but the
        // page count is recomputed from the current active members either way. The count is set
        // absolutely, so it can also shrink. One member without isReset changes nothing, one
        // member with isReset gives 3 tabs, and 6 members give page (6-1)/4 = 1, which is 4 tabs.
        if (success) {
            ConferenceService.updateMembers(members, isReset);
            AbstractConferenceFragment tabView = getChildFragment(TAB_MAIN_CONF);
            if (tabView != null) {
                tabView.onUpdateMuteState();
            }
        }
        List<NetMeetingMember> activeMembers = ConferenceService.getActiveMembers();
        if (activeMembers != null && activeMembers.size() > 0) {
            int memberSize = activeMembers.size();
            if (memberSize > 1 || isReset) {
                if (memberSize >= 1) {
                    addMemberFragment(memberSize);
                }
            }
        }
    }

    /**
     * 增加会议成员列表
     *
     * @param memberSize size
     */
    private void addMemberFragment(int memberSize) {
        // Sets the tab count to the info and main pages plus one members page for each group of
        // four members. page is (memberSize-1)/4 and the count is page+3, so 1 to 4 members give 3
        // tabs, 5 to 8 give 4 and 9 give 5. The indicator is refreshed so its dots match the new
        // count.
        int page = (memberSize - 1) / 4;
        viewpagerAdapter.setTabCount(page + 3);
        viewpagerAdapter.notifyDataSetChanged();
        pageIndicatorView.updateViewpager(viewPager);
    }

    @Override
    public void onUpdateAllMute(boolean mute) {
    }


    @Override
    public void onDisPostingDialog() {
        dismissDialog();
    }

    @Override
    public void onShowPostingDialog(@StringRes int postinId, boolean cancel) {
        showPostingDialog(postinId, cancel);
    }

    @Override
    public void onUpdateHandFree(boolean handFree) {
        // Only the main page shows the hands-free state.
        AbstractConferenceFragment tabView = getChildFragment(TAB_MAIN_CONF);
        if (tabView != null) {
            tabView.onUpdateHandFree(handFree);
        }
    }


    @Override
    public void onExitMeeting() {
        // Exiting just finishes the screen; ringing, vibration and listener cleanup happen in
        // onDestroy.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to BackHandlerHelper, and the default finishing behaviour
        // is not called here.
        BackHandlerHelper.handleBackPress(this);
    }


    /**
     * 0 while the activity is resumed and 1 after onStop or onDestroy; the video frame callbacks
     * deliver frames only at 0. It starts at 0, so frames can reach pages before the first
     * onResume.
     */
    public int visibleState;

    public void setViewPagerNotScroll(boolean indexNotScroll) {
        // The flag is passed straight to setSlideEnabled.
        viewPager.setSlideEnabled(indexNotScroll);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mStatisticsRunning stops the statistics chain at its next 1 s callback. The
        // phone listener registered in onCreate is removed, and any ringing or vibration is
        // stopped.
        mStatisticsRunning = false;
        if (telMgr != null && mCallStateListener != null) {
            telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        SoundPoolUtils.stopAlarm();
        SoundPoolUtils.stopViberate();
        visibleState = 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting visibleState to 1 stops frame delivery. Leaving the foreground during an active
        // meeting with the invite panel hidden hands the meeting to the mini window and finishes
        // this screen. While the invite panel is still shown, the screen stays, so the invite can
        // still be answered on return.
        visibleState = 1;
        if (ConferenceService.getMeeting()) {
            if (inviteRootView.getVisibility() == View.GONE) {
                ConferenceService.onMiniWindow();
                ConferenceService.isInMainActivity = false;
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming lets frames reach pages again and records in ConferenceService that the main
        // screen is showing.
        visibleState = 0;
        ConferenceService.isInMainActivity = true;

    }

    public void setSpeakingInfo(String name, String account) {
        // Shows the speaker name with a speaking icon, or without the icon when the name contains
        // the screen-sharing label. The account is recorded as the speaking member in
        // ConferenceService and passed to the cloud member listener if one is set.
        if (speaking_member != null) {
            speaking_member.setText(name);
        }
        if (name != null && name.contains(getString(R.string.ytx_conference_screen_sharing))) {
            speaking_member.setCompoundDrawables(null, null, null, null);
        } else {
            speaking_member.setCompoundDrawables(null, null, getResources().getDrawable(R.drawable.yh_member_speaking), null);
        }
        //设置的语音说话的人

        ConferenceService.getInstance().speakingMember = account;
        if (ConferenceService.getInstance().cloudMemberListener != null) {
            ConferenceService.getInstance().cloudMemberListener.OnSpeakCloudMemberListener(account);
        }


    }

    public void reRequestMinMember(String caller, ECDeviceType deviceType, int tabId) {
        // Forwards to pages from index 2 on; the info and main pages are skipped.
        if (viewpagerAdapter != null) {
            int count = viewpagerAdapter.getCount();
            for (int i = 0; i < count; ++i) {
                if (i == 0 || i == 1) {
                    continue;
                }
                AbstractConferenceFragment tabView = getChildFragment(i);
                if (tabView != null) {
                    tabView.reRequestMinMember(caller, deviceType, tabId);
                }
            }
        }
    }

    private void startStatistics() {
        // Schedules the next poll 1 s ahead, then reads the SDK stats report. If the report has a
        // VideoReceiverStatistics array, each usable entry becomes a ConfReport. The list is
        // stored in ConferenceService and VAR_CONF_REPORT goes through onConferenceEvent to the
        // pages. A JSONException drops that poll's report without storing anything.
        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        // The next run is scheduled before the report is read. An empty report, an early return or
        // a JSON error still keeps the 1 s polling going. Polling continues for as long as the
        // countdown reports 200 and the activity is not destroyed.
        ConferenceHelper.startCountDownTime(1, new OnActionResultCallBack() {
            @Override
            public void onActionResult(int resultCode) {
                if (resultCode == 200 && mStatisticsRunning) {
                    LogUtil.e("hahahaha", "startStatistics");
                    startStatistics();
                }
            }
        });
        if (setupManager != null) {
            String statesReports = setupManager.getStatsReports();
            try {
                if (TextUtil.isEmpty(statesReports)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(statesReports);
                if (jsonObject.has("VideoReceiverStatistics")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("VideoReceiverStatistics");
                    List<ConfReport> confReports = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ConfReport confReport = new ConfReport();
                        JSONObject arrayJSONObject = jsonArray.getJSONObject(i);
                        // Empty objects are skipped, and fields missing from an entry keep their
                        // ConfReport defaults.
                        if (!TextUtil.isEmpty(arrayJSONObject.toString()) && !"{}".equals(arrayJSONObject.toString())) {
                            if (arrayJSONObject.has("channelId")) {
                                int channelId = arrayJSONObject.getInt("channelId");
                                confReport.setChanneId(channelId);
                            }
                            if (arrayJSONObject.has("codecName")) {
                                String codeName = arrayJSONObject.getString("codecName");
                                confReport.setCodecName(codeName);
                            }
                            if (arrayJSONObject.has("transmitBitrate")) {
                                int transmitBitrate = arrayJSONObject.getInt("transmitBitrate");
                                confReport.setTransmitBitraate(transmitBitrate);
                            }
                            if (arrayJSONObject.has("width")) {
                                int width = arrayJSONObject.getInt("width");
                                confReport.setWidth(width);
                            }
                            if (arrayJSONObject.has("height")) {
                                int height = arrayJSONObject.getInt("height");
                                confReport.setHeight(height);
                            }
                            if (arrayJSONObject.has("frameRate")) {
                                int frameRate = arrayJSONObject.getInt("frameRate");
                                confReport.setFrameRate(frameRate);
                            }
                            // A nonzero ssrc has its six low bits cleared before being stored as a
                            // string. For 1000 the low bits are 101000 (40), so 960 is stored. An
                            // ssrc that is 0 or absent leaves the ssrc unset.
                            if (arrayJSONObject.has("ssrc")) {
                                int ssrc = arrayJSONObject.getInt("ssrc");
                                if (ssrc != 0) {
                                    for (int j = 0; j < 6; j++) {
                                        ssrc = getBit(ssrc, j);
                                    }
                                    confReport.setSsrc(ssrc + "");
                                    LogUtil.e("hahaha", "ssrc is " + ssrc);
                                }
                            }

                            // Only entries with an ssrc string plus a nonzero width and frame rate
                            // are published. The list is stored even when it ends up empty.
                            if (!TextUtil.isEmpty(confReport.getSsrc())
                                    && confReport.getWidth() != 0 && confReport.getFrameRate() != 0) {
                                confReports.add(confReport);
                            }
                        }
                    }
                    ConferenceService.getInstance().setReports(confReports);
                    onConferenceEvent(ConferenceEvent.VAR_CONF_REPORT, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.e("hahahaha", statesReports);
        }
    }

    /**
     * Watches the phone's call state while the activity lives. Ringing and idle change nothing.
     * Going off-hook leaves the meeting if one is active, and finishes the screen 2 s later
     * whether or not a meeting was active.
     */
    public class CallStateListener extends PhoneStateListener {
        /**
         * 来电振铃 空闲 接电
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // 电话响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    super.onCallStateChanged(state, incomingNumber);
                    break;
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("IDLE", incomingNumber);
                    break;
                // 来电接通
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("OFFHOOK", incomingNumber);
                    if (ConferenceService.isInMeeting()) {
                        ConferenceService.exitMeeting(true);
                    }
                    ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                    break;
            }
        }
    }

    /**
     * 静态接收服务的广播接收通知
     */

    @Override
    protected String[] getReceiverAction() {
        // Broadcast actions this screen listens for: the two reminder actions, wired headset plug
        // and Bluetooth headset connection changes, all handled in onHandleReceiver.
        return new String[]{"com.yuntongxun.action.intent.conf_remind_before_notify", "com.yuntongxun.action.intent.conf_self_reserve_conf_notify",
                AudioManager.ACTION_HEADSET_PLUG, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED};
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        // Ignores null intents and intents without an action, then dispatches by action.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("com.yuntongxun.action.intent.conf_remind_before_notify".equals(intent.getAction())) {
            //会议开始前的通知
            ConfMeetingMgr.getManager().createRemindBeforeNotify(this);
        } else if ("com.yuntongxun.action.intent.conf_self_reserve_conf_notify".equals(intent.getAction())) {
            //会议开始时间到的 通知 逻辑
            createSelfReserConfNotify((ECConferenceInviteNotification) intent.getParcelableExtra("ECConferenceNotification"));

        } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A headset plug state of 0 (unplugged) switches to the speaker; any other state
            // switches away from it. An intent without the state extra is ignored.
            if (intent.hasExtra("state")) {
                boolean isSpeaker = intent.getIntExtra("state", 0) == 0;
                ConferenceService.trySwitchSpeaker(isSpeaker);
            }
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int connectState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            // A connected Bluetooth headset turns the speaker off only when the intent names a
            // device. A disconnect turns the speaker back on, and other connection states are
            // ignored.
            if (connectState == BluetoothHeadset.STATE_CONNECTED) {
                if (device == null) {
                    return;
                }
                ConferenceService.trySwitchSpeaker(false);
            } else if (connectState == BluetoothHeadset.STATE_DISCONNECTED) {
                ConferenceService.trySwitchSpeaker(true);
            }
        }
    }

    /**
     * 会议自己预约的会议提醒
     */
    public void createSelfReserConfNotify(final ECConferenceInviteNotification info) {
        // Asks whether to end the current meeting for the reserved one. info is dereferenced at
        // once, so the broadcast must carry the ECConferenceNotification extra. The positive
        // button dismisses the meeting when this user is the creator and quits it otherwise, and
        // either result goes to reJoinConf. The negative button only closes the dialog.
        String conf = ConferenceHelper.dealTime(info.getStartTime());
        new RXAlertDialog.Builder(this).setMessage("您预约" + conf + "的会议已到时," +
                "是否开启会议? 取消将默认结束预约会议," +
                "立即结束将关闭当前进行中会议,开启预约会议").setTitle("提示").setPositiveButton(R.string.now_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ConferenceService.isCreator()) {
                    ConferenceService.disMeeting(ConferenceService.getInstance().mMeetingNo, false, new OnActionResultCallBack() {
                        @Override
                        public void onActionResult(int code) {
                            reJoinConf(code, info);
                        }
                    });

                } else {
                    ConferenceService.quitConference(ConferenceService.getInstance().mMeetingNo, new OnActionResultCallBack() {
                        @Override
                        public void onActionResult(int code) {
                            reJoinConf(code, info);
                        }
                    });

                }
            }
        }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void reJoinConf(int code, final ECConferenceInviteNotification info) {
        // On code 200 it opens the reserved conference 3 s later, with a join state built from the
        // user's own voice and video close settings. Any other code only shows an error toast.
        if (code == 200) {
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ConferenceService.goToConfMeetingPage(info.conferenceId, false, ConferenceHelper.getJoinState(ConferenceHelper.getSelfCloseVoice(), ConferenceHelper.getSelfCloseVideo()), "", false, 2);
                }
            }, 3000);
        } else {
            ConfToasty.error("结束失败");
        }

    }

    public void onRemoveFragment(int position) {
        //少一个
        viewpagerAdapter.setTabCount(viewpagerAdapter.getTab() - 1);
        viewpagerAdapter.notifyDataSetChanged();
        pageIndicatorView.updateViewpager(viewPager);

    }

    /**
     * Builds the whiteboard configuration from the current user id, the CustomWbssManager server
     * address and password, and the app key. It uses a white document background,
     * VideoMeetingWbssActivity as the target and this class as the source, then hands the
     * configuration to the WbssManagerUtil singleton.
     */
    private void initWbssConfig() {
        //初始化WbssConfiguration
        WbssConfiguration wbssConfiguration = new WbssConfiguration.Builder(this)
                //初始化你的UserId
                .userId(AppMgr.getUserId())
                //设置服务器
                .serverUrl(CustomWbssManager.getServerAddress())
                //初始化appKey
                .appKey(RXConfig.WBSS_APP_ID)
                //初始化你的password
                .appPsd(CustomWbssManager.getInstance().getPassword())
                .timeOut(15)
                .docBackgroundColor(Color.WHITE)
                .toClass(VideoMeetingWbssActivity.class)
                .fromClass(ConfRunningActivity.class).build();
        WbssManagerUtil.getInstance().init(wbssConfiguration);
    }


    /**
     * Returns data with bit position cleared and all other bits kept: getBit(13, 2) turns binary
     * 1101 into 1001, which is 9.
     */
    private static int getBit(int data, int position) {
        //清除data的第position位
        return data & ~(1 << position);
    }
}
