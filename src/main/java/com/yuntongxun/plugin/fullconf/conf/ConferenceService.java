/*
 * Keeps one process-wide conference session and wraps the conference SDK reached through ECDevice:
 * creating, reserving, joining, quitting and dismissing meetings, inviting and removing members,
 * publishing local voice and video, and requesting remote video streams. A typical outgoing flow
 * starts ConfRunningActivity through buildIntent. That screen calls onUICreate to register an
 * IConferenceView, then startPhoneMeeting creates the conference and joinConference enters it,
 * setting mMeetingNo and mDuration so that isInMeeting turns true. Server notifications arrive
 * through handlerReceiveConfMsg, which updates the shared mMembers list, keeping the local user at
 * index 0 through self(), and forwards events to the UI stub and the members listener. Almost all
 * state sits on the single instance and is read by static methods, and markMeetingDel resets it
 * when a meeting ends.
 */
package com.yuntongxun.plugin.fullconf.conf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceAppSettingInfo;
import com.yuntongxun.ecsdk.ECConferenceCondition;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceVideoInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.conference.ECConferenceCancelInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteResultNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMemberInfoNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceQuitNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceSpeakingMembersNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.CameraUtils;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.ConfReport;
import com.yuntongxun.plugin.fullconf.bean.ConferenceEvent;
import com.yuntongxun.plugin.fullconf.bean.ConferenceLog;
import com.yuntongxun.plugin.fullconf.bean.ConferenceSetting;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.helper.SerializableUtil;
import com.yuntongxun.plugin.fullconf.helper.TimePickerUtil;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.OnConfSettingListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnMembersChangeListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReserResultListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnSpeakCloudMemberListener;
import com.yuntongxun.plugin.fullconf.view.activity.ConfRunningActivity;
import com.yuntongxun.plugin.fullconf.view.port.IConferenceView;
import com.yuntongxun.plugin.fullconf.view.widget.VoipSmallWindow;
import com.yuntongxun.wbss.custom.CustomWbssManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议通信服务接口封装.
 */
public class ConferenceService {

    public static final String CONF_MAXMEMBERS_COUNT = "phoneconference.conf.ConferenceService.conf_maxmembers_count";
    // 屏幕共享tag
    public static final String PC_SCREEN_SHARE_TAG = "screenShare";
    // 是否开启一键全静音.
    public static final boolean OPEN_ALL_USER_MUTE = false;
    private static final String TAG = ".ConferenceService";
    public OnSpeakCloudMemberListener cloudMemberListener;
    @SuppressLint("StaticFieldLeak")
    private static ConferenceService instance = new ConferenceService();
    /**
     * confMode, autoClose and moderator are fixed values passed positionally to createConference
     * and updateConference, and inviteType goes to joinConference. mediaType goes to creation and
     * joining and is also the media filter in getConferenceListByAccount.
     */
    private static int confMode = 1;
    private static int autoClose = 0;
    private static String moderator = "";
    private static int inviteType = 2;
    private static int mediaType = 1;
    //标记是否在MainActivity中
    public static boolean isInMainActivity = true;
    // 会议时间校正
    private static int durationAmendCount = -1;
    /**
     * Extra milliseconds added to the elapsed time once the device clock has passed the start. It
     * equals durationAmendCount * 1000 after each correction step in getDuration, and
     * markMeetingDel and a successful dismiss reset the correction.
     */
    private static long amendTime = 0;
    public List<ConfReport> reports;
    /**
     * 会议通话UI存根接口.
     */
    private IConferenceView mUIStub;
    /**
     * Id of the current conference; null or empty means no meeting. It is set on creation and in
     * goToConfMeetingPage, and cleared by markMeetingDel and by a delete notification for this
     * conference. equalsNo matches incoming notification ids against it.
     */
    public String mMeetingNo;
    /**
     * Set true as soon as joinConference is called and cleared by markMeetingDel. While it is
     * true, multi-terminal cancel-invite notifications are ignored.
     */
    private boolean mBeJoinMeeting = false;
    /**
     * Fetched again from ECDevice by initCall before every mute or loudspeaker operation, not
     * cached once.
     */
    private ECVoIPSetupManager mSetupMgr;
    /**
     * 当前会议成员.
     */
    public List<NetMeetingMember> mMembers = new ArrayList<>();
    /***
     * 电话会议成员
     * **/
    public List<ConfMember> confMember_list;

    /**
     * 会议主持人.
     **/
    private String creator;

    /**
     * 是否全员静音.
     **/
    private boolean isAllMute;
    /**
     * Attempt counter shared by startCapture and stopCapture. obtainOnSelfVideoFrameChanged resets
     * it to 0 after a success, and it is also reset when a third failed attempt is reported as
     * "fail".
     */
    private int mRetryCounts;
    /**
     * Retry counter used only by publishVoice. It is 0 exactly when a publish round has finished,
     * and that is the only moment publishVoice reports to its callback.
     */
    private int mVoiceRetryCounts;

    private String mNickName;
    /**
     * Title for the floating VoipSmallWindow, also returned by getCallName.
     */
    private String mCallerName = "电话会议";
    /**
     * Start clock time as "HH:mm", cut by handlerTime from the creation or reserved start time
     * when a join succeeds.
     */
    private String startTime;

    /***
     * 音频输入设备声音:1 外放
     */
    private int enableLoud = 1;

    /**
     * Created once by setCaptureView and registered as the multi-frame listener;
     * releaseCaptureView drops it.
     */
    private OnFrameCallBack mOnFrameCallBack;

    // 默认摄像头采集格式
    private int mCameraCapbilityIndex = 3;

    /**
     * Local preview view, built once against the application context and handed to both the SDK
     * setup manager and the UI stub in setCaptureView.
     */
    private ECCaptureTextureView mCaptureView;
    /**
     * Floating window shown by onMiniWindow. It is torn down when a conference screen is created
     * again and when the meeting ends.
     */
    public VoipSmallWindow mVoipSmallWindow;

    // 屏幕共享
    private ECAccountInfo mScreenShareAccountInfo;
    /**
     * Set by an open-screen notification, or by handlerMemberState on a forced refresh with bit 8.
     * It is cleared by closeScreenShare and markMeetingDel, and mScreenShareAccountInfo names the
     * sharer.
     */
    private boolean mScreenSharing;

    //会议日志
    private List<ConferenceLog> logList;
    //会议主题
    private List<String> topicList;
    /**
     * Receives every event dispatched by handlerReceiveConfMsg, together with the list of affected
     * accounts.
     */
    private OnMembersChangeListener listener;
    public String creatorName;
    /**
     * Room id stored by the Context-taking startPhoneMeeting and copied into the conference info
     * on creation; an empty string is sent when it is unset.
     */
    private String confRoomId;

    /**
     * VoIP call id released in exitMeeting. getmCallId falls back to mMeetingNo while it is empty.
     */
    private String mCallId;
    private String mCaller;
    public String confName;
    /**
     * Local join state with the 128 bit stripped. handlerCapture reads it to choose which media to
     * publish, including on every capture retry.
     */
    private int joinState;
    /**
     * 1 while a join request is outstanding and 0 once its callback runs. handlerReceiveConfMsg
     * drops every notification while it is 1.
     */
    public int joiningTag;
    /**
     * Own join state handed in by onUICreate, reused as enterState when a conference that was just
     * created is joined.
     */
    private int selfJoinState;
    public boolean quitAndCreateSelfConf;
    /**
     * screenWidth feeds the SMALL or BIG video-size threshold in startRequestFrame and
     * resetMemberVideoSSRC, and stays 0 until assigned.
     */
    public int screenHeight;
    public int screenWidth;
    public String speakingMember;
    /**
     * Start instant of the meeting in epoch milliseconds, or -1 outside a meeting. isInMeeting
     * requires it to differ from -1, and getDuration subtracts it from the current time.
     */
    public long mDuration = -1L;

    /**
     * Private so the eagerly created instance remains the only one.
     */
    private ConferenceService() {
    }

    public static ConferenceService getInstance() {
        return instance;
    }

    public List<ConfReport> getReports() {
        return reports;
    }

    public void setReports(List<ConfReport> reports) {
        this.reports = reports;
    }

    public String getmCallId() {
        if (TextUtil.isEmpty(mCallId)) {
            return mMeetingNo;
        }
        return mCallId;
    }

    public void setmCallId(String mCallId) {
        this.mCallId = mCallId;
    }

    /**
     * 启动会议.
     *
     * @param ctx
     * @param members    电话会议与会成员
     * @param confName   电话会议室名称
     * @param state      对方的join状态
     * @param confRoomId 会议室ID
     */
    public static void startPhoneMeeting(Context ctx, List<ConfMember> members, String confName, int state, boolean
            isVoip, String confRoomId) {
        // Fills confMember_list with the local user followed by the chosen members, then opens the
        // conference screen in create mode. The other party's state is passed as the other join
        // state. The own state is -1 for a meeting started from a point-to-point call, otherwise
        // it is derived from the saved close-voice and close-video preferences. capture is true
        // here, so buildIntent adds no FLAG_ACTIVITY_NEW_TASK, unlike the goToConfMeetingPage
        // path.
        instance.confRoomId = confRoomId;
        if (setMeetingMembers(members)) {
            Intent intent = buildIntent(true, confName, state, isVoip ? -1 : ConferenceHelper.getJoinState
                            (ConferenceHelper.getSelfCloseVoice(), ConferenceHelper.getSelfCloseVideo()),
                    isVoip, "", false);

            ctx.startActivity(intent);
        }
    }

    /***
     * 根据账号获取会议室列表
     * **/

    public static void getConfRoomListByAccount(String userid,
                                                ECConferenceManager.OnGetConferenceRoomListListener listener) {
        // Looks up the meeting rooms of an app-number account. Without an SDK manager it only
        // logs, and the listener is never called.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            LogUtil.e(TAG, "getConfRoomListByAccount manager is null");
            return;
        }
        ECAccountInfo accountInfo = new ECAccountInfo();
        accountInfo.setAccountId(userid);
        accountInfo.setEcAccountType(ECConferenceEnums.ECAccountType.ECAccountType_AppNumber);
        conferenceManager.getConferenceRoomList(accountInfo,
                "", listener);
    }

    /**
     * Rebuilds confMember_list from scratch. The local user (account, mobile, name, not an
     * outbound call) always comes first, then the caller's members in their order, without
     * de-duplication, so a list that already holds the local user yields it twice. Calling self()
     * here records the account at index 0 of mMembers as creator, inserting a local placeholder
     * when that list is empty.
     */
    private static boolean setMeetingMembers(List<ConfMember> confMembers) {
        if (instance == null)
            return false;
        if (instance.confMember_list == null)
            instance.confMember_list = new ArrayList<>();

        // Clearing before refilling stops members of an earlier start from leaking into the new
        // conference.
        instance.confMember_list.clear();
        ConfMember member = new ConfMember();
        member.setAccount(AppMgr.getUserId());
        member.setOutCall(false);
        member.setPhoneNum(AppMgr.getMobile());
        member.setName(AppMgr.getUserName());
        NetMeetingMember mMember = ConferenceService.self();
        if (null != mMember) {
            setCreator(mMember.getAccount());
        }

        instance.confMember_list.add(member);

        if (null != confMembers && confMembers.size() > 0) {
            instance.confMember_list.addAll(confMembers);
        }
        return true;
    }

    /**
     * Shows the floating window after getVoipSmallWindow has pushed the current mDuration into it;
     * 200 and 261 go straight to showSmallWindow.
     */
    public void getWin() {
        mVoipSmallWindow = getVoipSmallWindow();
        mVoipSmallWindow.showSmallWindow(200, 261);
    }

    /**
     * Lazily builds the window with mCallerName and the conference icon. On every call it then
     * refreshes the time from mDuration and sets background index 0, so a reused window picks up a
     * new meeting's start.
     */
    private VoipSmallWindow getVoipSmallWindow() {
        if (mVoipSmallWindow == null) {
            mVoipSmallWindow = new VoipSmallWindow(instance.mCallerName, true, false, R
                    .drawable.yh_notify_conf_video_icon);
        }
        if (mVoipSmallWindow != null) {
            mVoipSmallWindow.setVoipTime(mDuration);
            mVoipSmallWindow.setWinBg(0);
        }
        return mVoipSmallWindow;
    }

    public void unInitWinAndNofity() {
        if (null != mVoipSmallWindow) mVoipSmallWindow.unInit();
    }

    /**
     * 会议Activity OnCreate
     *
     * @param ui              中转界面实例
     * @param confName        会议名称
     * @param otherJoinState  创建会议时的入会状态
     * @param selfJoinState   自己加入会议的状态
     * @param isVoip          是否为点对点通话发起的会议
     * @param fromNotifyOrTip true 不创建会议
     */
    public static void onUICreate(IConferenceView ui, String confName, int otherJoinState, int selfJoinState,
                                  boolean isVoip, boolean fromNotifyOrTip) {
        // Order matters. The old small window is removed, the UI stub is stored before
        // setCaptureView (which does nothing without a stub), selfJoinState is recorded for the
        // later join, and the loudspeaker is set before any conference is created. A conference is
        // created only for an outgoing start: invited sessions (inComing set by
        // goToConfMeetingPage) and screens reopened from a notification or tip skip creation.
        if (null == instance) return;

        VoipSmallWindow voipSmallWindow = instance.mVoipSmallWindow;
        if (voipSmallWindow != null)
            voipSmallWindow.unInit();
        instance.mUIStub = ui;
        //设置视频采集格式及采集窗口
        instance.setCaptureView();
        instance.selfJoinState = selfJoinState;
        // enableLoud stays 1 unless getSpeakerStatus last read the speaker as off, so a recreated
        // screen keeps the previous loudspeaker choice.
        trySwitchSpeaker((instance.enableLoud == 1));
        if (!isInComing() && !fromNotifyOrTip) {
            if (ui != null)
                ui.onPrepareCreate();
            startPhoneMeeting(confName, otherJoinState, isVoip);
        }
    }

    /**
     * Prepares local capture only when a UI stub exists. It creates the preview once, configures
     * camera index 1 with the capability closest to 640x480 at 25 fps and automatic rotation,
     * hands the view to the SDK and the UI, and registers the multi-frame callback. A missing
     * setup manager ends it with a network toast before anything is registered.
     */
    public void setCaptureView() {
        if (mUIStub != null) {
            if (mCaptureView == null) {
                mCaptureView = new ECCaptureTextureView(RongXinApplicationContext.getContext());
            }
            ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
            if (setupManager == null) {
                ConfToasty.error("请检查网络");
                return;
            }
            CameraInfo[] cameraInfos = setupManager.getCameraInfos();
            if (cameraInfos != null) {
                for (CameraInfo info : cameraInfos) {
                    // Only the camera whose index is 1 is configured. Its capability list is read
                    // from cameraInfos[info.index], so this relies on the array position matching
                    // the camera index.
                    if (info.index == 1) {
                        mCameraCapbilityIndex = CameraUtils.comportCapabilityIndex2(cameraInfos[info.index]
                                .caps, 640 * 480);
                        LogUtil.e("ytxCamera", " mCameraCapbilityIndex " + mCameraCapbilityIndex);
                        mCaptureView.setCaptureParams(info.index, mCameraCapbilityIndex, 25,
                                ECVoIPSetupManager.Rotate.ROTATE_AUTO);
                    }
                }
                // Resolution is set to 640*480 = 307200 pixels whether or not a camera with index
                // 1 was found.
                mCaptureView.setResolution(640 * 480);
            } else {
                //没有摄像头信息时通知界面
                if (instance.mUIStub != null)
                    instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_VIDEO_PERMISSION, "video");
            }
            // The view is registered with the SDK even when no camera info was reported and the UI
            // was sent the permission event.
            setupManager.setCaptureView(mCaptureView);

            mUIStub.setCaptureView(mCaptureView);
            //视频帧数据回调
            ECVoIPCallManager voipCallManager = ECDevice.getECVoIPCallManager();
            if(voipCallManager != null) {
                if (mOnFrameCallBack == null) {
                    mOnFrameCallBack = new OnFrameCallBack();
                }
                voipCallManager.setOnMultiFrameChangeListener(mOnFrameCallBack);
            }
        }
    }

    /***
     * 修改会议成员名字
     * **/
    public static void chageMemberName(final NetMeetingMember member, String name) {
       // Sends a new display name for a member of the current meeting. Only a 200 result gives
       // feedback (a success toast); other codes are silent. buildECConferenceMemberInfo returns
       // null for a null member.
       ECConferenceManager manager = ECDevice.getECConferenceManager();
        if (manager == null) {
           LogUtil.e(TAG, "chageMemberName  updatemember name  ecConferenceManager is null");
            return;
        }
       ECConferenceMemberInfo build = buildECConferenceMemberInfo(member, name);
        manager.updateMember(build, instance.mMeetingNo, new ECConferenceManager.OnUpdateMemberListener() {
            @Override
            public void onUpdateMember(ECError error) {
                if (error.errorCode == 200) {
                    ConfToasty.success(instance.mUIStub.getContext().getString(R.string.ytx_rename_success
                    ));
                }
            }
        });
    }

    /**
     * True only while a meeting is live (number set and start time known) and isInMainActivity is
     * set.
     */
    public static boolean getMeeting() {
        return isInMeeting() && isInMainActivity;
    }

    /**
     * 进入会议页面.
     **/
    public static void goToConfMeetingPage(final String meetingNo, final boolean isAccord, final int
            joinState, final String joinName, final boolean isUpInvite, final int state) {
        // Opens an existing meeting. An empty number is ignored, and a different meeting that is
        // already live blocks it with a toast; the same number passes and the screen is opened
        // again. It then refreshes the user's configurable settings, queries the conference, and
        // does the rest from the query callback.
        if (instance == null || BackwardSupportUtil.isNullOrNil(meetingNo)) {
            return;
        }
        if (isInMeeting()) {
            if (!meetingNo.equals(ConferenceService.getInstance().mMeetingNo)) {
                ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string.tip_conference_ongoing));
                return;
            }
        }
        ConfMeetingMgr.getManager().getConfSetting(null);  //查询用户可配置化信息
        LogUtil.e(TAG, "goToConfMeetingPagemeetingno is " + meetingNo);
        queryConference(meetingNo, new ECConferenceManager.OnGetConferenceListener() {
            @Override
            public void onGetConference(ECError error, final ECConferenceInfo conferenceInfo) {
                // The callback body holds the class lock, so it cannot interleave with
                // conferenceGetAppSetting, which locks the same class object.
                synchronized (ConferenceService.class) {
                    // On success, a reserved meeting that has not started yet is refused unless
                    // the local user created it (see checkConfIsStart).
                    if (error.errorCode == 200) {
                        //会议未开始时提示
                        if (!checkConfIsStart(conferenceInfo)) {
                            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                                    .tip_conference_not_start));
                            return;
                        }
                        // state 1 also refreshes the live-conference list and starts listening for
                        // ringer-mode changes. Other state values matter only in the error branch
                        // below.
                        if (state == 1) {
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");
                            SoundPoolUtils.ringerModeListening(RongXinApplicationContext.getContext(),
                                    MyBroadcastReceiver.getInstance());
                        }
                        // The creator id carries a prefix before a '$'. Element 1 of the split
                        // keeps the text after the first '$', so "x$u100" gives "u100". An id
                        // without '$' throws ArrayIndexOutOfBoundsException here.
                        String creator = conferenceInfo.getCreator().getAccountId().split("\\$")[1];
                        instance.mMeetingNo = meetingNo;
                        instance.mCaller = creator;
                        // Marking the session as incoming makes onUICreate skip creation and makes
                        // joinConference show the joining dialog.
                        instance.inComing = true;
                        instance.creator = creator;
                        instance.confName = conferenceInfo.getConfName();
                        boolean isVoip = false;
                        int voipState = 0;
                        // appData containing a voipType key marks a meeting started from a
                        // point-to-point call. The own join state then becomes 196 for "video" and
                        // 192 otherwise, replacing joinState. Malformed JSON is only printed, and
                        // the meeting opens as a normal one.
                        if (!TextUtil.isEmpty(conferenceInfo.getAppData()) && conferenceInfo.getAppData().contains
                                ("voipType")) {
                            try {
                                JSONObject jsonObject = new JSONObject(conferenceInfo.getAppData());
                                if (jsonObject.has("voipType")) {
                                    isVoip = true;
                                    voipState = "video".equals(jsonObject
                                            .getString("voipType")) ? 196 : 192;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Built with capture false, so the intent gets FLAG_ACTIVITY_NEW_TASK,
                        // which Android requires when starting an activity from the application
                        // context used here.
                        RongXinApplicationContext.getContext().startActivity(buildIntent(false, null, -1,
                                !isVoip ? joinState : voipState, isVoip, joinName, isUpInvite));
                    } else {
                        // On failure, isAccord turns any error into an "ended" toast plus a list
                        // refresh. Otherwise only state 2 with code 814006 shows the id-error
                        // toast, and every other failure stays silent.
                        if (isAccord) {
                            ConfToasty.error(RongXinApplicationContext.getContext()
                                    .getString(R.string.ytx_conference_ended));
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_list");
                            return;
                        }
                        if (state == 2 && error.errorCode == 814006) {
                            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string.yh_str_id_error));
                        }
                    }
                }
            }

        });
    }

    /**
     * 检验会议状态.
     **/
    private static boolean checkConfIsStart(ECConferenceInfo conferenceInfo) {

        // Decides whether a meeting may be entered. Its creator always may, a meeting whose
        // reserveEnable is not 1 always may, and a reserved one only when bit 1 of its state is
        // set. Example: reserved with state 0 → false, and the caller shows the not-started toast.
        String creator = conferenceInfo.getCreator().getAccountId().split("\\$")[1];
        if (creator.equals(AppMgr.getUserId())) {
            return true;
        }
        if (conferenceInfo.reserveEnable != 1) {
            return true;
        } else {
            return checkState(conferenceInfo.getState(), 1);
        }
    }

    /***
     * 读取assets的文件
     * **/
    public void getFile(String assets) {
        InputStream is = getClass().getResourceAsStream("/assets/" + assets);
        try {
            new String(InputStreamToByte(is));
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            FileUtils.close(is);
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1. An IOException propagates to the
     * caller, whose finally block closes the stream.
     */
    private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;

    }


    /**
     * Both conditions are needed. mMeetingNo is set right after creation, but mDuration only
     * leaves -1 when joinConference succeeds, so a created but not yet joined meeting reads as not
     * in a meeting.
     */
    public static boolean isInMeeting() {
        return instance != null && !BackwardSupportUtil.isNullOrNil(instance.mMeetingNo)
                && instance.mDuration != -1;
    }

    public static boolean isInComing() {
        return instance != null && instance.inComing;
    }

    public void setInComing(boolean inComing) {
        this.inComing = inComing;
    }

    /**
     * 是否为被邀请入会.
     */
    public boolean inComing;

    /***
     * 当前会议主持人
     * **/
    public static String getCreator() {
        // Account of the current host. It is stored without its '$' prefix when set by
        // joinConference or goToConfMeetingPage, but as the full account id when updateRole
        // promotes someone.
        return instance.creator;
    }

    private static void setCreator(String creator) {
        instance.creator = creator;
    }

    /***
     * 当前会议是否全员静音
     * **/
    public static boolean isAllMute() {
        return instance.isAllMute;
    }

    private static void setAllMute(boolean isAllMute) {
        instance.isAllMute = isAllMute;
    }

    /***
     * 获取会议开始时间
     **/
    public static String getStartTime() {
        return instance.startTime;
    }

    /***
     * 获取会议日志列表
     * **/
    public static List<ConferenceLog> getLogList() {
        return instance.logList;
    }

    /***
     * 写入会议日志
     * **/
    public static void setLogList(List<ConferenceLog> logList) {
        instance.logList = logList;
    }

    /**
     * Builds the appData JSON marking a meeting started from a point-to-point call. 128 is
     * subtracted first, then any shared bit with 132 selects video. Example: 132 → 4, and 4 & 132
     * = 4 gives "video"; 194 → 66, and 66 & 132 = 0 gives "voice".
     */
    private static String getVoipAppData(int joinState) {
        JSONObject object = new JSONObject();
        joinState -= 128;

        try {
            object.put("voipType", checkState(joinState, 132) ? "video" : "voice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 启动普通会议  *
     *
     * @param confName  会议名称
     * @param joinState 入会状态
     **/
    public static void startPhoneMeeting(String confName, int joinState, boolean isVoip) {
        // Creates an ad-hoc conference from confMember_list and joins it on success. Without an
        // SDK manager the UI is told that creation failed. If confMember_list is still null,
        // because setMeetingMembers has not run, it returns with no UI callback at all.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            if (instance.mUIStub != null) {
                instance.mUIStub.onCreateConference(false);
            }
            return;
        }
        final JSONObject obj = handlerJsonObject(getPhoneMembers());
        if (obj == null) return;

        // Meetings from a point-to-point call replace the default appData with the voipType JSON,
        // which goToConfMeetingPage later recognises by that key.
        final ECConferenceInfo conferenceInfo = buildConferenceInfoParams(confName, null, joinState, null);
        if (isVoip) {
            conferenceInfo.setAppData(getVoipAppData(joinState));
        }
        conferenceInfo.setConfRoomId(TextUtil.isEmpty(instance.confRoomId) ? "" : instance.confRoomId);

        // Compared with reserveMeeting's call, this one sends an empty start time, getConfDuring()
        // = 30 instead of a caller-given duration, and 0 instead of 1 as the final flag. The other
        // positional values are the same fixed settings.
        conferenceManager.createConference(conferenceInfo, confMode, autoClose,

                moderator, "", obj.toString(), getConfDuring(),
                -1, 0,
                3,
                -1, mediaType, 0,
                new ECConferenceManager.OnCreateConferenceListener() {
                    @Override
                    public void onCreateConference(ECError error,
                                                   ECConferenceInfo ecConferenceInfo) {

                        // On 200 the new conference is joined only if no meeting is already live,
                        // using the selfJoinState stored by onUICreate. mMeetingNo is set before
                        // the join so that publish calls and notification matching can use it.
                        if(error.errorCode == 200) {
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");

                            if (instance != null && !ConferenceService.isInMeeting()) {
                                instance.creatorName = AppMgr.getUserName();
                                instance.mMeetingNo = ecConferenceInfo.getConferenceId();
                                joinConference(ecConferenceInfo.getConferenceId(), null, instance.selfJoinState, null);
                            }
                        } else if (error.errorCode == 814028) {
                            // Code 814028 hands over to a dialog that can dismiss the conference
                            // whose id came with the error and then retry. The UI result below is
                            // skipped for this code because the dialog path reports its own.
                            cancelAndCreate(confName, joinState, isVoip, ecConferenceInfo.getConferenceId());
                        } else {
                            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                                    .ytx_create_conference_failed) + " " + error.errorCode);
                        }

                      if (instance.mUIStub != null && error.errorCode != 814028) {
                            instance.mUIStub.onCreateConference(error.errorCode == 200);
                        }
                    }
                });
    }

    /**
     * Asks whether to end the conference that blocks creation, using mUIStub's context to build
     * the dialog. Confirm calls disMeeting with alsoCreate true, so no failure message comes from
     * there; on 200 it repeats startPhoneMeeting with the same arguments, and other codes toast
     * and report creation failure. disMeeting first runs markMeetingDel, which finishes an
     * Activity stub and nulls mUIStub, so the null-checked UI calls in that callback are skipped.
     * Cancel dismisses the dialog and reports creation failure.
     */
    private static void cancelAndCreate(final String confName, final int joinState, final boolean isVoip, final String
            conferenceId) {
        new RXAlertDialog.Builder(instance.mUIStub.getContext())
                .setMessage(instance.mUIStub.getContext().getString(R.string.tip_conference_ongoing_complex))
                .setTitle(instance.mUIStub.getContext().getString(R.string.app_remind))
                .setPositiveButton(R.string.now_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disMeeting(conferenceId, true, new OnActionResultCallBack() {
                            @Override
                            public void onActionResult(int code) {
                                if (code == 200) {
                                    startPhoneMeeting(confName, joinState, isVoip);
                                } else {
                                    if (instance.mUIStub != null)
                                        instance.mUIStub.onShowPostingDialog(R.string.net_be_disable, false);
                                    ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                                            .tip_dismiss_conference_failed));
                                    if (instance.mUIStub != null) {
                                        instance.mUIStub.onCreateConference(false);
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        instance.mUIStub.onShowPostingDialog(R.string.net_be_disable, false);
                        if (instance.mUIStub != null) {
                            instance.mUIStub.onCreateConference(false);
                        }
                    }
                }).create().show();
    }

    /**
     * 启动预约会议 *
     *
     * @param members     参与成员
     * @param confName    会议名称
     * @param startTime   开始时间
     * @param duringDay   预约持续时间
     * @param type        入会状态
     * @param reserResultListener 预约结果回调
     **/

    public static void reserveMeeting(List<ConfMember> members, String confName,
                                      long startTime, int duringDay, int type,
                                      final OnReserResultListener reserResultListener) {
        // Books a conference for later. Without a manager the listener gets 171139. The local user
        // is put first in members, which changes the caller's list. More than getMaxNum() = 18
        // entries shows a toast and returns without calling the listener; for example, 18 invitees
        // without the local user become 19 and are refused.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            if (reserResultListener != null)
                reserResultListener.onCreateResult(171139, null);
            return;
        }
        checkReserveMemberList(members);
        if (members.size() > getMaxNum()) {
            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                    .tip_max_conference_member_count, getMaxNum()));
            return;
        }

        JSONObject obj = handlerJsonObject(members);
        ECConferenceInfo conferenceInfo = buildConferenceInfoParams(confName, null, type, null);

        // The start time is sent as a local "yyyy-MM-dd HH:mm:ss" string built from the
        // epoch-millisecond argument, and duringDay goes through unchanged as the duration.
        String time = TimePickerUtil.format(new Date(startTime), "yyyy-MM-dd HH:mm:ss");
        conferenceManager.createConference(conferenceInfo, confMode, autoClose,
                moderator, time, obj.toString(),
                duringDay,
                -1, 0,
                3,
                -1, mediaType, 1, new ECConferenceManager.OnCreateConferenceListener() {
                    @Override
                    public void onCreateConference(ECError error,
                                                   ECConferenceInfo ecConferenceInfo) {
                        // The listener hears every result code, failures included, before the
                        // success log.
                        if (reserResultListener != null)
                            reserResultListener.onCreateResult(error.errorCode, ecConferenceInfo);
                        if (error.errorCode == 200) {
                            LogUtil.e(TAG, error.toString() + "   " + ecConferenceInfo.getConfName()
                                    + "  " + ecConferenceInfo
                                    .getConferenceId() + "  starttime " + ecConferenceInfo.getReserveStartTime() + "" +
                                    " duration " + ecConferenceInfo.getDuration());
                        }
                    }
                });
    }

    /**
     * 创建预约会议默认把自己拉入.
     **/
    private static void checkReserveMemberList(List<ConfMember> confMember) {
        // Inserts a ConfMember for the local user at index 0 unless the list already contains an
        // equal one. What counts as equal is decided by ConfMember.equals. A null list is left
        // alone.
        if (confMember == null) {
            return;
        }
        ConfMember member = new ConfMember();
        member.setPhoneNum(AppMgr.getMobile());
        member.setAccount(AppMgr.getUserId());
        member.setName(AppMgr.getUserName());
        //列表中没有自己时加入
        if (!confMember.contains(member)) {
            confMember.add(0, member);
        }
    }


    /**
     * 获取会议设置项参数 *
     *
     * @param listener
     **/
    public static void conferenceGetAppSetting(ECConferenceManager.OnConferenceGetAppSettingListener conferenceGetAppSettingListener,
                                               final OnConfSettingListener listener) {
        // Fetches the app's conference settings under the class lock. Without an SDK manager
        // nothing happens and listener is never called. If no SDK listener is supplied, a default
        // one caches the result and reports to listener; a caller-supplied SDK listener replaces
        // that default, and listener is then not used.
        synchronized (ConferenceService.class) {
            ECConferenceManager manager = ECDevice.getECConferenceManager();
            if (manager == null) {
                return;
            }
            if (conferenceGetAppSettingListener == null) {
                conferenceGetAppSettingListener = new ECConferenceManager.OnConferenceGetAppSettingListener() {
                    @Override
                    public void onConferenceGetAppSetting(ECError error, ECConferenceAppSettingInfo info) {
                        ConferenceSetting setting = new ConferenceSetting();
                        int errorCode = 400;
                        boolean isUpdateAppInfo = false;
                        // On success the new setting is serialised into shared preferences under
                        // the app id. The comparison with the previously cached setting is made
                        // before this write, so it sees the old value.
                        if (error.errorCode == 200) {
                            isUpdateAppInfo = isUpdateAppInfo(info, ConferenceHelper.getLocalConfSetting());
                            try {
                                setting.setAppId(info.getAppId());
                                setting.setTelNums(info.getTelNums());
                                setting.setMaxMember(info.getMaxMember());
                                setting.setMinMember(info.getMinMember());
                                String str = SerializableUtil.obj2Str(setting); //存入配置文件
                                AppMgr.getSharePreferenceEditor().putString(info.getAppId(), str).apply();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // listener gets 200 only when isUpdateAppInfo found something new. A
                        // successful fetch with nothing new, and every failure, report 400, and
                        // the setting object is empty on failure.
                        if (listener != null) listener.onConfSetting(isUpdateAppInfo ? 200 : errorCode, setting);
                    }
                };
            }
            manager.conferenceGetAppSetting(conferenceGetAppSettingListener);
        }
    }

    /**
     * True when there is no cached setting or no cached numbers, when the server app id differs
     * from the local app key, or when any server phone number is missing from the cache. Example
     * with the same app id: cached {A,B} and server {A,B,C} → C is missing → true; server {A} →
     * false; server with no numbers → false.
     */
    private static boolean isUpdateAppInfo(ECConferenceAppSettingInfo info, ConferenceSetting cacheSetting) {
        boolean isAdd = true;
        if (cacheSetting != null && cacheSetting.getTelNums() != null) {
            if ((AppMgr.getPluginUser().getAppKey()).equals(info.getAppId()) && info.getTelNums() != null) {
                isAdd = false;
                for (String num : info.getTelNums()) {
                    isAdd = isAdd || !cacheSetting.getTelNums().contains(num);
                }
            } else if ((AppMgr.getPluginUser().getAppKey()).equals(info.getAppId())) {
                isAdd = false;
            }
        }
        LogUtil.e(TAG, "conferenceGetAppSetting  isAdd is " + isAdd);
        return isAdd;
    }

    /**
     * Leaves topics unchanged (null) and sends no join state; -1 makes buildConferenceInfoParams
     * skip it.
     */
    public static void updateMeeting(final String conferenceId, List<ConfMember> members, String confName, long
            startTime, int duringDay, final OnReserResultListener reserResultListener) {
        updateMeeting(conferenceId, members, confName, null, -1, startTime, duringDay, reserResultListener);
    }

    /***
     * 更新已预约信息
     * conferenceId :预约会议ID
     * members：会议与会成员
     * conferenceType：入会状态
     * startTime:预约开始时间
     * duringDay:预约持续时间
     * **/
    public static void updateMeeting(final String conferenceId, List<ConfMember> members, String confName,
                                     List<String> topicList, int conferenceType, long
                                             startTime, int duringDay, final OnReserResultListener reserResultListener) {


        // Pushes edited reservation details for conferenceId. The local user is re-added to
        // members if absent, startTime -1 sends an empty time string, and a null members list
        // sends an empty member string. The -1 values after duringDay go through unchanged. The
        // listener gets 171139 without a manager, otherwise the server code with a null conference
        // info.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            if (reserResultListener != null)
                reserResultListener.onCreateResult(171139, null);
            return;
        }
        checkReserveMemberList(members);

        JSONObject obj = handlerJsonObject(members);
        ECConferenceInfo conferenceInfo = buildConferenceInfoParams(confName, conferenceId, conferenceType, topicList);
        String time = startTime == -1 ? "" : TimePickerUtil.format(new Date(startTime), "yyyy-MM-dd HH:mm:ss");
        conferenceManager.updateConference(conferenceInfo, confMode, autoClose,
                moderator, time, obj != null ? obj.toString() : "", duringDay,
                -1, -1, -1, -1, -1,
                new ECConferenceManager.OnUpdateConferenceListener() {
                    @Override
                    public void onUpdateConference(ECError error) {
                        if (reserResultListener != null)
                            reserResultListener.onCreateResult(error.errorCode, null);
                    }
                });
    }

    /***
     * 拒绝加入已邀请的会议
     * **/
    public static void rejectMeeting(String confId, String phoneNumber, ECConferenceManager
            .OnRejectInvitationListener listener) {

        // Returns silently only when both ids are empty. Without a manager the listener gets a
        // synthetic 400 error. The reason sent is 107781, the code that switchMemberRejectType
        // turns into the rejected-invitation text.
        if (TextUtil.isEmpty(confId) && TextUtil.isEmpty(phoneNumber)) return;
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            ECError error = new ECError();
            error.errorCode = 400;
            listener.onRejectResult(error);
            return;
        }
        conferenceManager.rejectConferenceInvitation(confId, "107781"
                , listener);
    }

    /**
     * Serialises members as {"members":[...]}. Each entry has memberId (the account for app
     * numbers, the phone otherwise), idType 2 or 1 to match, userName (the given name, or a
     * nickname looked up through ConferenceHelper), and phoneNumber only for app-number members
     * marked as outbound calls. A null list returns null, which startPhoneMeeting treats as
     * nothing to do. A JSONException ends the loop and returns the object without the members key.
     */
    @NonNull
    private static JSONObject handlerJsonObject(List<ConfMember> confMemberList) {
        if (confMemberList == null) return null;
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < confMemberList.size(); i++) {
                JSONObject object = new JSONObject();
                ConfMember confMember = confMemberList.get(i);
                boolean isAppNum = ConferenceHelper.isAppNum(confMember);
                object.put("memberId", isAppNum ? confMember.getAccount() : confMember.getPhoneNum());
                object.put("idType", isAppNum ? 2 : 1);
                object.put("userName", !TextUtil.isEmpty(confMember.getName()) ? confMember.getName() :
                        ConferenceHelper.getNickName(ConfMeetingMgr.getManager().ctx, (isAppNum ?
                                        confMember.getAccount() : confMember.getPhoneNum()),
                                (isAppNum ? confMember.getAccount() : confMember.getPhoneNum()),
                                (isAppNum ? MEMBER_TYPE.MEMBER_APP_NUM : MEMBER_TYPE.MEMBER_PHONE_NUM)));
                if (isAppNum && confMember.isOutCall()) {
                    object.put("phoneNumber", confMember.getPhoneNum());
                }
                array.put(object);
            }
            obj.put("members", array);
            LogUtil.e(TAG, "json is " + obj.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return obj;
    }

    /***
     * 加入会议
     * conferenceId:当前会议ID
     * userName:入会用户名称
     * enterState：入会状态
     * callBack：加入会议回调
     * **/
    public static void joinConference(final String conferenceId, final String userName, int enterState,
                                      final OnActionResultCallBack callBack) {
        // Joins conferenceId and, on success, fills in the session state the rest of the class
        // depends on. joiningTag is set to 1 before the request and cleared first in the callback,
        // so handlerReceiveConfMsg ignores notifications only while the request is pending. An
        // invited session shows the joining dialog first.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            callBack.onActionResult(400);
            return;
        }
        if (isInComing() && instance != null) instance.mUIStub.onShowPostingDialog(R.string.yh_join_ing, false);

        ECConferenceJoinInfo joinInfo = new ECConferenceJoinInfo();
        joinInfo.setConferenceId(conferenceId);
        joinInfo.setPassword("");
        joinInfo.setJoinState(enterState);
        // An empty user name falls back to the local user's name.
        joinInfo.setUserName(TextUtil.isEmpty(userName) ? AppMgr.getUserName() : userName);
        LogUtil.e(TAG, "joinConference is start");
        instance.mBeJoinMeeting = true;
        instance.joiningTag = 1;
        conferenceManager.joinConference(joinInfo, inviteType, mediaType, new ECConferenceManager
                .OnJoinOrQuitConferenceListener() {
            @Override
            public void onJoinOrQuitConference(ECError error, ECConferenceInfo conferenceInfo) {
                LogUtil.e(TAG, "joinconference " + error.errorCode);
                instance.joiningTag = 0;
                if (callBack != null)
                    callBack.onActionResult(error.errorCode);
                if (error.errorCode == 200) {
                    NetMeetingMember self = ConferenceService.self();
                    if (null != self) {
                        // self() is the entry at index 0 of mMembers. Its device type becomes
                        // ANDROID_PHONE when the conference reports multi-terminal value 1, and
                        // null otherwise.
                        self.setDeviceType(conferenceInfo.getMultiTerminal() == 1 ? ECDeviceType.ANDROID_PHONE :
                                null);
                    }
                    // An invited join reports creation success to the UI here. If the stub is
                    // already gone, the rest of the success handling, capture included, is
                    // skipped.
                    if (isInComing()) {
                        if (instance == null || instance.mUIStub == null) {
                            LogUtil.e(TAG, "inviter join instance is null or mUIStab is null");
                            return;
                        }

                        instance.mUIStub.onCreateConference(true);
                    }

                    String creator = conferenceInfo.getCreator().getAccountId();
                    // The start time is the creation time for an unreserved meeting (reserveEnable
                    // 0) and the reserved start otherwise, cut to HH:mm by handlerTime.
                    instance.startTime = handlerTime(conferenceInfo.getReserveEnable() == 0 ? conferenceInfo
                            .getCreateTime() : conferenceInfo.getReserveStartTime());
                    instance.creator = creator.split("\\$")[1];
                    // The 128 bit is removed when present. Example: 196 → 68, whose bits 64 and 4
                    // then select voice and video in handlerCapture; values below 128 are kept as
                    // they are.
                    instance.joinState = conferenceInfo.getMemberJoinState() < 128 ? conferenceInfo
                            .getMemberJoinState() : (conferenceInfo.getMemberJoinState() - 128);

                    // Non-hosts get a toast naming the media the host switched off, computed from
                    // the conference's join state minus 128.
                    if (!isCreator()) handlerJoinStateTip(conferenceInfo.getJoinState() - 128);

                    // Publishes local voice and/or video according to joinState; isSelf false
                    // makes the UI result text end in "other".
                    handlerCapture(false);
                    instance.confName = conferenceInfo.getConfName();
                    // Setting mDuration here is what makes isInMeeting true.
                    instance.mDuration = handlerDuration(conferenceInfo);
                    LogUtil.e(TAG, "starttime" + instance.startTime);

                    if (instance != null && instance.mUIStub != null) {
                        instance.mUIStub.onConferenceEvent(MeetingEvent.UPDATE_MEETING_INFO, "");
                    }
                    String confTopic = conferenceInfo.getConfTopic();

                    List<String> topicList = ConferenceHelper.parseTopic(confTopic);
                    instance.setTopicList(topicList);
                } else {
                    // Every failure code shows a toast and calls quitPage, which clears incoming,
                    // reports creation failure and resets the whole session through
                    // markMeetingDel.
                    if (error.errorCode == 814006) {
                        ConfToasty.error(RongXinApplicationContext.getContext()
                                .getString(R.string.tip_join_conference_failed_01));
                        quitPage();
                    } else if (error.errorCode == 814011) {
                        ConfToasty.error(RongXinApplicationContext.getContext()
                                .getString(R.string.tip_join_conference_failed_02));
                        quitPage();
                    } else {
                        if (instance == null) {
                            return;
                        }
                        ConfToasty.error(RongXinApplicationContext.getContext()
                                .getString(R.string.tip_join_conference_failed_03) + " " + error.errorCode);
                        quitPage();
                    }
                }

                // Runs for both outcomes. On failure, quitPage has already nulled mUIStub through
                // markMeetingDel, so only a success reaches the UI here.
                if (instance != null && instance.mUIStub != null) {
                    instance.mUIStub.onJoinMeeting(error.errorCode == 200);
                }
            }

        });

    }

    /**
     * 退出页面.
     */
    private static void quitPage() {
        // Local-only teardown after a failed join; nothing is sent to the server.
        if (instance != null) {
            instance.setInComing(false);
            if (instance.mUIStub != null)
                instance.mUIStub.onCreateConference(false);
            instance.markMeetingDel();
        }
    }

    /***
     * 提示主持人关闭的音视频状态
     * **/
    private static void handlerJoinStateTip(int joinState) {
        // Reads the state the host imposed. With no bit of 132 and no bit of 192, both voice and
        // video are reported closed; otherwise the missing group is reported. Example: state 64 →
        // 64 & 132 = 0 and 64 & 192 = 64 → video-closed toast; state 4 → voice-closed toast.
        if (!checkState(joinState, 132) && !checkState(joinState, 192)) {
            ConfToasty.error(RongXinApplicationContext.getContext().
                    getString(R.string.tip_sponsor_close_voice_video), 2000, false);
        } else if (!checkState(joinState, 132)) {
            ConfToasty.error(RongXinApplicationContext.getContext().
                    getString(R.string.tip_sponsor_close_video), 2000, false);
        } else if (!checkState(joinState, 192)) {
            ConfToasty.error(RongXinApplicationContext.getContext().
                    getString(R.string.tip_sponsor_close_voice), 2000, false);
        }
    }

    /**
     * 根据当前用户的入会状态开启采集.
     **/
    private static void handlerCapture(boolean isSelf) {
        // Derives the media to publish from joinState. It is also the retry entry from
        // obtainOnSelfVideoFrameChanged, so a retry uses joinState rather than the arguments of
        // the original request.
        boolean videoState = checkState(instance.joinState, 132);
        boolean voiceState = checkState(instance.joinState, 192);
        startCapture(voiceState, videoState, isSelf);
    }

    /**
     * 开启关闭采集.
     *
     * @param voiceState 语音状态.
     * @param videoState 视频状态.
     */
    private static void startCapture(boolean voiceState, boolean videoState, boolean isSelf) {
        // With both media off, the UI gets a capture-stop event with "donot" and no request is
        // sent. Otherwise one attempt is counted in mRetryCounts. Failures come back here through
        // obtainOnSelfVideoFrameChanged, so attempts 1, 2 and 3 are sent, and the fourth entry
        // resets the counter and reports "fail".
        LogUtil.e(TAG, "startCapture");
        if (instance == null)
            return;
        if (!voiceState && !videoState) {
            LogUtil.e(TAG, "video & voice all close ");
            if (instance.mUIStub != null)
                instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CAPTURE_STOP, "donot");
            return;
        }

        // 最多重试三次
        if (instance.mRetryCounts >= 3) {
            LDLogger.e(TAG, "startCapture retryCounts " + instance.mRetryCounts);
            instance.mRetryCounts = 0;
            if (instance.mUIStub != null)
                instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CAPTURE_START, "fail");
            return;
        }

        instance.mRetryCounts++;

        ECConferenceManager manager = ECDevice.getECConferenceManager();
        if (manager == null) {
            if (instance.mUIStub != null)
                instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CAPTURE_START, "fail");
            return;
        }
        //开启音视频,首先开启语音
        if (voiceState) publishVoice(manager, null);

        // Voice is requested first and video right after, without waiting for the voice result.
        // With videoState false, publishVideo reports a successful stop to the UI at once and
        // resets the counter.
        publishVideo(manager, videoState, isSelf);
    }

    /***
     * 发布语音
     * **/
    private static void publishVoice(final ECConferenceManager conferenceManager,
                                     final OnActionResultCallBack callBack) {
        // Publishes the microphone to the current meeting and calls itself again on failure, up to
        // four attempts in all. mVoiceRetryCounts is 0 only after a success or after the last
        // failure, so the callback fires once with the final code. Example: fail, fail, fail, fail
        // gives counts 1, 2, 3 and then 0, with one failure callback.
        conferenceManager.publishVoiceInConference(instance.mMeetingNo, 0,
                new ECConferenceManager.OnPublishVoiceInConferenceListener() {
            @Override
            public void onPublishVoiceInConference(ECError error) {
                LogUtil.e(TAG, "publishVoiceInConference  code is " + error.errorCode);
                if (error.errorCode == 200) {
                    instance.mVoiceRetryCounts = 0;
                    if (instance.mUIStub != null)
                        instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString
                                (R.string.tip_open_audio)));
                } else {
                    //开启音频重试三次操作
                    if (instance.mVoiceRetryCounts < 3) {
                        instance.mVoiceRetryCounts++;
                        publishVoice(conferenceManager, callBack);
                    } else {
                        instance.mVoiceRetryCounts = 0;
                    }
                }
                if (null != callBack && instance.mVoiceRetryCounts == 0) {
                    callBack.onActionResult(error.errorCode);
                }
            }
        });
    }

    /***
     * 发布视频
     * **/
    private static void publishVideo(ECConferenceManager manager, boolean videoState, final boolean isSelf) {
        // Requests video publication and sends the result through obtainOnSelfVideoFrameChanged.
        // With videoState false no request is made and a successful stop is reported immediately.
        if (videoState) {
            manager.publishVideoInConference(instance.mMeetingNo, new ECConferenceManager
                    .OnPublishVideoInConferenceListener() {
                @Override
                public void onOnPublishVideoInConference(ECError error) {
                    LogUtil.e(TAG, "publishVideoInConference  code is " + error.errorCode);
                    obtainOnSelfVideoFrameChanged(true, error.errorCode, isSelf);
                }
            });
        } else obtainOnSelfVideoFrameChanged(false, 200, isSelf);
    }

    /**
     * 关闭视频操作.
     *
     * @param isSelf .
     */

    private static void stopCapture(boolean isSelf) {
        // Uses the same three-attempt accounting as startCapture, through the shared mRetryCounts.
        // Failed cancelVideo results return here through obtainOnSelfVideoFrameChanged. A missing
        // manager reports "fail" at once.
        if (instance.mRetryCounts >= 3) {
            LDLogger.e(TAG, "stopCapture retryCounts " + instance.mRetryCounts);
            instance.mRetryCounts = 0;
            if (instance.mUIStub != null) {
                instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CAPTURE_STOP, "fail");
            }
            return;
        }

        instance.mRetryCounts++;
        ECConferenceManager manager = ECDevice.getECConferenceManager();
        if (manager == null) {
            if (instance.mUIStub != null)
                instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CAPTURE_STOP, "fail");
            return;
        }
        cancelVideo(manager, isSelf);
    }

    private static void cancelVideo(ECConferenceManager manager, final boolean isSelf) {
        // Only video publication is cancelled; a published microphone is left running.
        manager.cancelVideoInConference(instance.mMeetingNo, new ECConferenceManager
                .OnCancelPublishVideoInConferenceListener() {

            @Override
            public void onCancelPublishVideoInConference(ECError error) {
                obtainOnSelfVideoFrameChanged(false, error.errorCode, isSelf);
            }
        });

    }

    private static void cancelVoice(ECConferenceManager manager, final OnActionResultCallBack callBack) {

        // Stops the microphone. The callback gets every code, and the close-audio log entry is
        // added only on 200.
        manager.cancelVoiceInConference(instance.mMeetingNo, 0,
                new ECConferenceManager.OnCancelPublishVoiceInConferenceListener() {
            @Override
            public void onCancelPublishVoiceInConference(ECError error) {
                if (callBack != null) callBack.onActionResult(error.errorCode);
                if (error.errorCode == 200) {
                    instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString(R.string.tip_close_audio)));
                }
            }
        });
    }


    /**
     * 释放采集目标.
     */
    private void releaseCaptureView() {
        // Drops the preview and frame callback and detaches the frame listener from the VoIP
        // manager. Because mCaptureView is already null at that point, the setup manager is given
        // a null capture view.
        if (mCaptureView != null)
            mCaptureView = null;
        if (null != mOnFrameCallBack) mOnFrameCallBack = null;
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager != null) {
            manager.setOnFrameChangeListener(null);
        }

        ECVoIPSetupManager setupManager = ECDevice.getECVoIPSetupManager();
        if (setupManager != null) {
            setupManager.setCaptureView(mCaptureView);
        }
    }


    /**
     * 本地视频采集结果处理.
     *
     * @param isRender  true 开启采集 false 关闭采集.
     * @param errorCode 错误码.
     * @param isSelf    是否为自己发起的操作.
     */
    private static void obtainOnSelfVideoFrameChanged(boolean isRender, int errorCode,
                                                      boolean isSelf) {
        // Central handler for local video results. Any non-200 code retries (start through
        // handlerCapture, stop through stopCapture) and returns without touching the counter. A
        // 200 sends the UI a start or stop event whose text is the code plus "self" or "other",
        // for example "200self", and resets mRetryCounts.
        LogUtil.e(TAG, "obtainOnSelfVideoFrameChanged");
        if (errorCode != 200) {
            if (isRender) {
                /**采集失败尝试重试*/
                handlerCapture(isSelf);
            } else {
                stopCapture(isSelf);
            }
            return;
        }

        if (instance == null)
            return;
        if (instance.mUIStub != null) {
            instance.mUIStub.onConferenceEvent(isRender ? ConferenceEvent.VAR_CAPTURE_START :
                    ConferenceEvent.VAR_CAPTURE_STOP, errorCode + (isSelf ? "self" : "other"));
        }
        instance.mRetryCounts = 0;
        return;

    }

    /**
     * 更新成员信息接口.
     * target ：更新对象信息
     * confName：会议号
     **/
    public static void updateMemeberInfo(NetMeetingMember target, String confName, final ECConferenceManager
            .OnUpdateMemberListener listen) {
        // Sends the member's account, type and app data with an empty name, which leaves names
        // unset; confName is used as the conference id. Without a manager the listener is never
        // called.
        ECConferenceManager manager = ECDevice.getECConferenceManager();
        if (manager == null) {
            return;
        }
        ECConferenceMemberInfo info = buildECConferenceMemberInfo(target, "");
        manager.updateMember(info, confName, listen);
    }

    /**
     * 会议基本信息设置.
     */

    private static ECConferenceInfo buildConferenceInfoParams(String confName, String conferenceId,
                                                              int conferenceType, List<String> topicList) {

        // Common conference info for create, update and delete. An empty name becomes the default
        // name formatted with the local user's name. The id and join state are set only when
        // given, with -1 meaning leave out. Topics are set only for a non-null list that
        // ConferenceHelper turns into JSON. maxMember is getMaxNum() = 18, the appData text is
        // fixed (startPhoneMeeting overwrites it for point-to-point meetings), and the room id is
        // always empty here.
        ECConferenceInfo confInfo = new ECConferenceInfo();
        confInfo.setConfName(TextUtil.isEmpty(confName) ? RongXinApplicationContext.getContext().getString(R.string.ytx_conference_name, AppMgr.getUserName()) : confName);
        confInfo.setOwnerPassword("");
        if (!BackwardSupportUtil.isNullOrNil(conferenceId)) {
            confInfo.setConferenceId(conferenceId);
        }
        if (conferenceType != -1) {
            confInfo.setJoinState(conferenceType);
        }
        confInfo.setPassword("");
        if (topicList != null) {
            JSONObject obj = ConferenceHelper.createTopic(topicList);
            if (obj != null)
                confInfo.setConfTopic(obj.toString());
        }

        confInfo.setAppData("网络会议");
        confInfo.setConfRoomId("");
        confInfo.setMaxMember(getMaxNum());
        confInfo.setVoiceMode(ECConferenceEnums.ECConferenceVoiceMode.ECConferenceVoiceMode_All);
        confInfo.setConfType(ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary);
        return confInfo;
    }

    /**
     * 电话会议设置项最小入会人数 *
     **/
    public static int getMinNum() {
        // Minimum member count from the cached setting. It defaults to 3 when nothing is cached or
        // the cached value is -1.
        ConferenceSetting setting = ConferenceHelper.getLocalConfSetting();
        if (null == setting)
            return 3;
        boolean isUpdateSetting = (ConferenceHelper.getLocalConfSetting().getMinMember() != -1);
        return isUpdateSetting ? ConferenceHelper.getLocalConfSetting().getMinMember() : 3;
    }


    /**
     * 邀请手机联系人.
     *
     * @param memberList   邀请成员列表.
     * @param conferenceId 当前会议号.
     * @param fromOutsize  是否从外部添加 true 是
     * @param isInvite     是否检查重复邀请 true 是
     */
    public static void doInvitePhoneMember(List<NetMeetingMember> memberList, final String conferenceId,
                                           boolean fromOutsize, boolean isInvite) {
        // Invites NetMeetingMembers into a running meeting. limitInvite can veto with a toast.
        // Nothing is sent for an empty list, a missing id or manager, or a list holding only the
        // local user, which getEcConferenceMemberInfos filters out. This path passes 1 to
        // inviteMembers, where inviteConfMember passes 0.
        if (limitInvite(memberList, fromOutsize, isInvite))
            return;

        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || memberList == null || memberList.size() == 0 || BackwardSupportUtil
                .isNullOrNil(conferenceId))
            return;
        final List<ECConferenceMemberInfo> inviteList = getEcConferenceMemberInfos(memberList);

        if (inviteList.isEmpty()) {
            return;
        }
        conferenceManager.inviteMembers(inviteList, conferenceId, 1, "", new ECConferenceManager.OnInviteMemberListener() {
            @Override
            public void onInviteMembers(ECError error) {
                LogUtil.e(TAG, "doInviteMobileMember Net" + error.errorCode);
                // The UI is told to refresh the re-invite state whatever the result; only failures
                // add a message.
                if (instance != null && instance.mUIStub != null)
                    //重新邀请之后将会议详情状态更新
                    instance.mUIStub.onConferenceEvent(MeetingEvent.VAR_RE_INVITE, conferenceId);
                if (error.errorCode != 200) {
                    if (instance != null && instance.mUIStub != null)
                        instance.mUIStub.onMeetingMsg(instance.mUIStub.getContext().getString(R.string
                                .phone_menu_reInvite_fail));
                }

            }
        });
    }

    /**
     * Invites ConfMembers with their names and the reservation-invite appData, and hands the
     * result straight to the caller's listener. Invalid input returns without calling it.
     */
    public static void inviteConfMember(List<ConfMember> memberList, final String conferenceId, final
    ECConferenceManager.OnInviteMemberListener listener) {
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || memberList == null || memberList.size() == 0 || BackwardSupportUtil
                .isNullOrNil(conferenceId))
            return;
        List<ECConferenceMemberInfo> inviteList = getEcConferenceMembers(memberList);

        if (inviteList.isEmpty()) {
            return;
        }
        conferenceManager.inviteMembers(inviteList, conferenceId, 0, "", listener);
    }

    /**
     * Returns true to block the invite. From outside, a meeting that already has getMaxNum() = 18
     * members is full. With the duplicate check on, an invitee equal to an existing member blocks
     * when coming from outside, or from inside when that member is active; an inactive one may be
     * invited again. The third parameter receives doInvitePhoneMember's isInvite argument.
     */
    private static boolean limitInvite(List<NetMeetingMember> memberList, boolean fromOutsize, boolean fromUpdate) {
        if (fromOutsize) {
            int count = getMembers().size();
            if (count >= getMaxNum()) {

                ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                        .tip_full_conference));
                return true;
            }
        }
        if (fromUpdate) {
            for (NetMeetingMember s : memberList) {
                for (NetMeetingMember d : getMembers()) {
                    if (d != null && d.equals(s)) {
                        if (fromOutsize || d.active()) {
                            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                                            .tip_conference_someone_has_been_invited,
                                    TextUtil.isEmpty(s.getNickName()) ? s.getAccount() : s.getNickName()));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Converts invitees to SDK member infos, skipping nulls and any member whose account equals
     * the local mobile number, so the local user is not invited. The result can be empty.
     */
    @NonNull
    private static List<ECConferenceMemberInfo> getEcConferenceMemberInfos(List<NetMeetingMember> inviteeList) {
        List<ECConferenceMemberInfo> inviteList = new ArrayList<ECConferenceMemberInfo>();

        for (NetMeetingMember member : inviteeList) {
            if (member == null || member.getAccount().equals(AppMgr.getMobile())) continue;//过滤自己
            ECConferenceMemberInfo inviteInfo = new ECConferenceMemberInfo();
            inviteInfo.setMember(buildAccountInfo(member));
            inviteInfo.setAppData("");
            inviteList.add(inviteInfo);
        }
        return inviteList;
    }

    /**
     * Same conversion for ConfMember, adding each member's name and the fixed reservation-invite
     * appData, with the same self filter.
     */
    @NonNull
    private static List<ECConferenceMemberInfo> getEcConferenceMembers(List<ConfMember> inviteeList) {
        List<ECConferenceMemberInfo> inviteList = new ArrayList<ECConferenceMemberInfo>();

        for (ConfMember member : inviteeList) {
            if (member == null || member.getAccount().equals(AppMgr.getMobile())) continue;//过滤自己
            ECConferenceMemberInfo inviteInfo = new ECConferenceMemberInfo();
            inviteInfo.setMember(buildAccountInfo(member));
            inviteInfo.setAppData("预约邀请通知");
            inviteInfo.setUserName(member.getName());
            inviteList.add(inviteInfo);
        }
        return inviteList;
    }

    /**
     * Mobile members become phone-number accounts carrying their land number; others stay
     * app-number accounts. Name and device type are copied in both cases.
     */
    public static ECAccountInfo buildAccountInfo(NetMeetingMember member) {
        ECAccountInfo info = new ECAccountInfo();
        info.setAccountId(member.getAccount());
        ECConferenceEnums.ECAccountType ecAccountType = ECConferenceEnums.ECAccountType.ECAccountType_AppNumber;
        if (member.isMobile()) {
            info.setPhoneNumber(member.getLandNum());
            ecAccountType = ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber;
        }
        info.setUserName(member.getNickName());
        info.setEcAccountType(ecAccountType);
        info.setDeviceType(member.getDeviceType());
        return info;
    }

    /**
     * An outbound-call member is addressed by its phone number as a phone-number account. No
     * device type is set here, unlike the NetMeetingMember overload.
     */
    public static ECAccountInfo buildAccountInfo(ConfMember member) {
        ECAccountInfo info = new ECAccountInfo();
        info.setAccountId(member.getAccount());
        ECConferenceEnums.ECAccountType ecAccountType = ECConferenceEnums.ECAccountType.ECAccountType_AppNumber;
        if (member.isOutCall()) {
            info.setPhoneNumber(member.getPhoneNum());
            ecAccountType = ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber;
        }
        info.setUserName(member.getName());
        info.setEcAccountType(ecAccountType);
        return info;
    }

    /**
     * 创建会议主体成员信息.
     *
     * @param member 对象
     * @param name   成员名称
     * @return ECConferenceMemberInfo
     */
    private static ECConferenceMemberInfo buildECConferenceMemberInfo(NetMeetingMember member, String name) {
        // A null member returns null, and an empty account yields an info without a member
        // account. A non-empty name sets both the account's and the info's user name.
        // chageMemberName passes one, while removal and media-control calls pass "" or null, so no
        // name is sent.
        if (member == null) {
            return null;
        }
        ECConferenceMemberInfo info = new ECConferenceMemberInfo();
        info.setAppData(BackwardSupportUtil.isNullOrNil(member.getAppData()) ? "" : member.getAppData());
        if (!BackwardSupportUtil.isNullOrNil(member.getAccount())) {
            ECAccountInfo accountInfo = new ECAccountInfo();
            accountInfo.setAccountId(member.getAccount());
            ECConferenceEnums.ECAccountType ecAccountType = (member.isMobile() ? ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber : ECConferenceEnums.ECAccountType.ECAccountType_AppNumber);

            accountInfo.setEcAccountType(ecAccountType);
            if (!BackwardSupportUtil.isNullOrNil(name)) {
                accountInfo.setUserName(name);
                info.setUserName(name);
            }
            accountInfo.setDeviceType(member.getDeviceType());
            info.setMember(accountInfo);
        }
        return info;
    }

    /**
     * Minimal variant for ConfMember: only account and type, with no app data and no name.
     */
    private static ECConferenceMemberInfo buildECConferenceMemberInfo(ConfMember member) {
        if (member == null) {
            return null;
        }
        ECConferenceMemberInfo info = new ECConferenceMemberInfo();
        if (!BackwardSupportUtil.isNullOrNil(member.getAccount())) {
            ECAccountInfo accountInfo = new ECAccountInfo();
            accountInfo.setAccountId(member.getAccount());
            ECConferenceEnums.ECAccountType type = member.isOutCall() ? ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber : ECConferenceEnums.ECAccountType
                    .ECAccountType_AppNumber;
            accountInfo.setEcAccountType(type);
            info.setMember(accountInfo);
        }
        return info;
    }


    /**
     * Packs the extras for ConfRunningActivity. type is the other party's join state and state is
     * the own one, and conferenceRoomId goes under the join-name key (goToConfMeetingPage passes
     * joinName there). capture true marks a create request. Only capture false adds
     * FLAG_ACTIVITY_NEW_TASK, which is needed on that path because the application context starts
     * the activity.
     */
    private static Intent buildIntent(boolean capture, String confName, int type, int state, Boolean isVoip, String
            conferenceRoomId, boolean isUpInvite) {
        Intent intent = new Intent();
        intent.setClass(RongXinApplicationContext.getContext(), ConfRunningActivity.class);
        intent.putExtra("confrunningactivity_conf_name", confName);
        intent.putExtra("confrunningactivity_other_join_state", type);
        intent.putExtra("confrunningactivity_self_join_state", state);
        intent.putExtra("confrunningactivity_is_voip", isVoip);
        intent.putExtra("confrunningactivity_join_name", conferenceRoomId);
        intent.putExtra("confrunning_is_up_invite", isUpInvite);
        intent.putExtra("confrunning_is_conf_create", capture);
        if (!capture) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void onMiniWindow() {
        if (null == instance) return;
        instance.getWin();
    }

    /**
     * 查询已加入成员.
     *
     * @param listener 回调实例.
     */
    public static void queryMeetingMember(final String conferenceId, ECConferenceManager
            .OnGetMembersListener listener) {
        // Fetches the joined members of conferenceId, or of the current meeting when it is empty.
        // The default listener closes the posting dialog and ignores failures and empty lists. It
        // passes the list to the UI first and only then, for invited sessions, fires the
        // conference-init event, so the member list is in place before init is handled.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            return;
        }

        if (listener == null) {
            listener = new ECConferenceManager.OnGetMembersListener() {
                @Override
                public void onGetMember(ECError error, List<ECConferenceMemberInfo> infoList) {
                    if (instance != null && instance.mUIStub != null) instance.mUIStub.onDisPostingDialog();
                    if (error.errorCode != 200) {
                        return;
                    }

                    if (infoList == null || infoList.isEmpty() || instance == null || instance.mMembers == null) {
                        return;
                    }
                    if (instance.mUIStub != null) {
                        instance.mUIStub.onUpdataMeetingMembers(error.errorCode == 200, infoList, true);
                    }
                    //在被邀请方成员列表处理完之后,处理会议错误,防止呼叫错误
                    if (!ConferenceService.isInComing() || instance == null || instance.mUIStub == null) {
                        return;
                    }
                    instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_CONFERENCE_INIT, instance.mMeetingNo
                    );
                }
            };
        }
        String conf_no = BackwardSupportUtil.isNullOrNil(conferenceId) ? instance.mMeetingNo : conferenceId;
        conferenceManager.getMemberListOfConference(conf_no, new ECConferenceFilterInfo(), listener);
    }

    /**
     * 根据会议ID查询会议详情.
     *
     * @param conferenceId         会议号.
     * @param getConfFinishedEvent 查询回调事件.
     */
    public static void queryConference(final String conferenceId, ECConferenceManager.OnGetConferenceListener
            getConfFinishedEvent) {
        // Gets the details of conferenceId, or of the current meeting when it is empty. Without a
        // manager the listener is never called, which leaves goToConfMeetingPage silent. The
        // default listener only logs.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            return;
        }

        if (getConfFinishedEvent == null) {
            getConfFinishedEvent = new ECConferenceManager.OnGetConferenceListener() {
                @Override
                public void onGetConference(ECError error, ECConferenceInfo conferenceInfo) {
                    if (error.errorCode == 200) {
                        LogUtil.e(TAG, "queryConference result is " + error.errorCode);
                    }
                }
            };
        }
        String conf_no = BackwardSupportUtil.isNullOrNil(conferenceId) ? instance.mMeetingNo : conferenceId;
        conferenceManager.getConference(conf_no, getConfFinishedEvent);
    }


    /***
     * 从时间字符串中截取时分
     * **/

    public static String handlerTime(String time) {
        // Keeps the text between the first space and the last colon, so "<date> 09:05:30" becomes
        // "09:05". A string without a space is read from index 0; one without a colon throws
        // StringIndexOutOfBoundsException.
        return time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
    }

    /**
     * Parses the same start time that joinConference shows (creation time unless reserved) into
     * epoch milliseconds; the result becomes mDuration.
     */
    public static long handlerDuration(ECConferenceInfo info) {
        Date d = TimePickerUtil.parse(info.getReserveEnable() == 0 ? info.getCreateTime() : info
                .getReserveStartTime(), "yyyy-MM-dd HH:mm:ss");
        return d.getTime();
    }

    /**
     * Converts server member infos to NetMeetingMember and merges them into mMembers. App-number
     * accounts are flagged to be notified, and the land number is the phone number if present,
     * otherwise the account. A local remark, when found, is kept as the remark and the nickname is
     * left unset; otherwise the nickname comes from the server user name or a contact lookup. The
     * state is applied with the invite result code, and isHistoryMember acts as the force flag.
     */
    public static void updateMembers(List<ECConferenceMemberInfo> infoList, boolean isHistoryMember) {
        List<NetMeetingMember> members = new ArrayList<NetMeetingMember>();
        for (ECConferenceMemberInfo info : infoList) {
            LogUtil.e(TAG, "onUpdataMeetingMembers  = " + info.getMember().getAccountId());
            NetMeetingMember member = new NetMeetingMember();
            member.setAccount(info.getMember().getAccountId());
            ECAccountInfo account = info.getMember();
            member.setDeviceType(account.getDeviceType());
            if (account.getEcAccountType() == ECConferenceEnums.ECAccountType
                    .ECAccountType_AppNumber)
                member.setNotify(true);
            member.setLandNum(!TextUtil.isEmpty(account.getPhoneNumber()) ? account
                    .getPhoneNumber() : account.getAccountId());
            String nickName = ConferenceHelper.getNickName(RongXinApplicationContext.getContext(), "just_remark",
                    member.getAccount(), !member.isMobile() ? MEMBER_TYPE.MEMBER_APP_NUM : MEMBER_TYPE.MEMBER_PHONE_NUM);
            if (!TextUtil.isEmpty(nickName))
                member.setRemark(nickName);
            else
                member.setNickName(!TextUtil.isEmpty(info.getUserName()) ? info.getUserName() :
                        ConferenceHelper.getNickName(RongXinApplicationContext.getContext(), member.getAccount(),
                                member.getAccount(), !member.isMobile() ? MEMBER_TYPE.MEMBER_APP_NUM : MEMBER_TYPE
                                        .MEMBER_PHONE_NUM));
            member.setVideoSsrc(account.getVideoSsrc());

            handlerMemberState(info.getState(), member, info.getMember().getInviteResult(), null, isHistoryMember);
            members.add(member);

        }
        ConferenceService.upDateMeetingMembers(members);
    }

    /**
     * Merges using NetMeetingMember.equals. An existing entry (the last equal one) keeps its
     * object and takes the speaker flag, type, video SSRC and nickname from the new one; new
     * members are appended, so the local user at index 0 stays first. Null or empty input does
     * nothing.
     */
    public static void upDateMeetingMembers(List<NetMeetingMember> members) {
        if (members == null || members.size() < 1)
            return;
        for (NetMeetingMember m : members) {
            if (instance.mMembers.contains(m)) { //已存在则更新
                NetMeetingMember member = instance.mMembers.get(instance.mMembers.lastIndexOf(m));
                member.markSpeaker(m.canSpeaker());
                member.type = m.type;
                member.setVideoSsrc(m.getVideoSsrc());
                member.setNickName(m.getNickName());
                instance.mMembers.set(instance.mMembers.lastIndexOf(m), member);
            } else {
                instance.mMembers.add(m);
            }
        }
    }

    /**
     * 根据账号获取会议列表
     *
     * @param skip  跨越记录数目
     * @param size  分页条数
     **/
    public static void getConferenceListByAccount(String userId, int skip, int size, ECConferenceManager
            .OnGetConferenceListWithCondition listener) {
        // Lists conferences related to userId: search type ABOUT, id type 2 (the app-number type
        // used in handlerJsonObject), temporary conferences, filtered by mediaType. A skip or size
        // of -1 leaves that filter field unset. Without a manager or with an empty user id, the
        // listener gets a synthetic 404 and a null list.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager != null && !BackwardSupportUtil.isNullOrNil(userId)) {
            ECConferenceCondition conditionInfo = new ECConferenceCondition();
            conditionInfo.setMemberId(userId);
            conditionInfo.setIdType(2);
            conditionInfo.setConfType(ECConferenceEnums.ECConferenceType.ECConferenceType_Temporary);
            conditionInfo.setSearchType(ECConferenceEnums.ECSearchType.ABOUT);
            ECConferenceFilterInfo filter = new ECConferenceFilterInfo();
            if (skip != -1) {
                filter.setNumber(skip);
            }
            if (size != -1) {
                filter.setSize(size);
            }
            filter.setMediaType(mediaType);
            conferenceManager.getConferenceListWithCondition(conditionInfo, filter, listener);
        } else {
            ECError error = new ECError();
            error.errorCode = 404;
            LogUtil.e("haha", "getConferenceListByAccount manager or userid is null");
            listener.OnGetConferenceListWithCondition(error, null);
        }
    }

    /**
     * 根据账号查询会议记录
     * skip   跨越记录数目
     * size   分页条数
     * userId 用户id
     * listener  会议搜索回调
     **/
    public static void getHistoryConfListByAccount(int skip, int size, String userId, ECConferenceManager
            .OnGetConferenceListWithCondition listener) {
        // History query for userId, with the same -1 rule for skip and size; the conference type
        // is passed as the ordinal of the temporary enum value. A missing manager gives the
        // listener a synthetic 404 and a null list.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            ECError error = new ECError();
            error.errorCode = 404;
            listener.OnGetConferenceListWithCondition(error, null);
            return;
        }
        ECConferenceFilterInfo filter = new ECConferenceFilterInfo();
        if (skip != -1) filter.setNumber(skip);
        if (size != -1) filter.setSize(size);
        conferenceManager.getHistoryConferenceListWithCondition("", "", ECConferenceEnums.ECConferenceType
                .ECConferenceType_Temporary.ordinal(), 3, filter,
                userId, listener);
    }


    /***
     * 处理会议事件.
     */
    public void handlerReceiveConfMsg(ECConferenceNotification notification) {
        // Dispatches server notifications. Nothing is handled without a UI stub or while a join is
        // pending, and only notifications with no conference id, or one that equalsNo matches, are
        // processed. Each branch updates mMembers or session flags, sets var to a ConferenceEvent
        // code and collects the affected accounts in value. At the end both the UI stub and the
        // members listener get var and the accounts. Branches that set no var, such as
        // media-control and update notifications, dispatch var -1.
        List value = new ArrayList<>();
        int var = -1;

        if (instance.mUIStub == null)
            return;

        if (instance.joiningTag == 1)
            return;
        if (notification != null && (BackwardSupportUtil.isNullOrNil(notification.conferenceId) || equalsNo(notification
                .conferenceId))) {
            LogUtil.e(TAG, "onReceivedConferenceNotification " + notification.conferenceId + notification.toString());
            //加入会议
            if (notification instanceof ECConferenceJoinNotification) {
                // Joined members go to the UI as a member update (not the initial load), and their
                // accounts go into value.
                var = ConferenceEvent.VAR_JOIN;
                ECConferenceJoinNotification joinNotification = (ECConferenceJoinNotification) notification;
                List<ECConferenceMemberInfo> infoList = joinNotification.getMembersList();
                if (infoList != null && infoList.size() > 0) {
                    instance.mUIStub.onUpdataMeetingMembers(true, infoList, false);
                }
                if (infoList != null) {
                    for (ECConferenceMemberInfo info : infoList) {
                        value.add(info.getMember());
                    }
                }
            }
            //退出
            else if (notification instanceof ECConferenceQuitNotification) {
                ECConferenceQuitNotification quitNotification = (ECConferenceQuitNotification) notification;
                ECAccountInfo exitAccount = quitNotification.member;
                // The leaver is marked EXIT and removed from mMembers; markMemberExit also writes
                // the exit log.
                markMemberExit(exitAccount, quitNotification.action);
                var = ConferenceEvent.VAR_EXIT;
                value.add(exitAccount);
            }
            //销毁会议
            else if (notification instanceof ECConferenceDeleteNotification) {
                // Only deletion of the current meeting is acted on: the close broadcast and list
                // refresh are sent, mMeetingNo is cleared, and ConfMeetingMgr quits the meeting. A
                // deletion for another id leaves var at -1.
                if (notification.conferenceId != null && notification.conferenceId.equals(instance.mMeetingNo)) {
                    //当前会议被解散,通知关闭会议相关界面
                    RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.action.intent.current_conf_del"));
                    RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_list");
                    instance.mMeetingNo = "";
                    var = ConferenceEvent.VAR_DELETE;
                    ConfMeetingMgr.getManager().quitCurrentMeeting(RongXinApplicationContext.getContext());
                }
            }
            //主持人删除成员
            else if (notification instanceof ECConferenceKickOutNotification) {
                ECConferenceKickOutNotification kickOutNotification = (ECConferenceKickOutNotification) notification;
                List<ECConferenceMemberInfo> infoList = kickOutNotification.kickedMembers;
                // markMemberRemove handles both cases: removal of the local user starts the exit
                // flow, and removal of others marks them KICK_OUT.
                markMemberRemove(infoList);
                var = ConferenceEvent.VAR_REMOVE_MEMBER;
                for (ECConferenceMemberInfo info : infoList) {
                    value.add(info.getMember());
                }
            }

            //成员状态变化
            else if (notification instanceof ECConferenceMemberInfoNotification) {
                ECConferenceMemberInfoNotification infoNotification = (ECConferenceMemberInfoNotification)
                        notification;
                List<ECConferenceMemberInfo> infoList = infoNotification.getMembers();
                if (infoList != null && infoList.size() > 0) {
                    for (ECConferenceMemberInfo info : infoList) {
                        ECAccountInfo memberInfo = info.getMember();
                        // A role change to role 3 whose state has bit 0x800 (2048, the exit bit in
                        // handlerMemberState) is treated as the member leaving. Any other role
                        // change updates the role and may move the host.
                        if (infoNotification.getAction() == ECConferenceEnums.ECControlMediaAction
                                .ECControlMediaAction_SetRole) {
                            if (info.getMember().getRoleId() == 3 && (info.getState() & 0x800) > 0) {
                                markMemberExit(memberInfo, infoNotification.getAction());
                                var = ConferenceEvent.VAR_EXIT;
                            } else {
                                instance.updateRole(memberInfo, info.getState());
                                var = ConferenceEvent.VAR_SET_ROLE;
                            }

                        }
                        //修改用户信息 用户名
                        else if (infoNotification.getAction() == ECConferenceEnums.ECControlMediaAction
                                .ECControlMediaAction_UserInfo) {
                            // A rename is applied only to members without a local remark (see
                            // updateMemberInfo).
                            instance.updateMemberInfo(memberInfo, info.getUserName());
                            var = ConferenceEvent.VAR_UPDATE_USER_INFO;
                        }
                        //开启共享
                        else if (infoNotification.getAction() == ECConferenceEnums.ECControlMediaAction
                                .ECControlMediaAction_OpenScreen) {
                            memberInfo = info.getMember();
                            // A screen-share start records the sharer. The close branch below only
                            // reports the event; closeScreenShare clears these fields.
                            instance.mScreenSharing = true;
                            instance.mScreenShareAccountInfo = memberInfo;
                            var = ConferenceEvent.VAR_OPEN_SCREEN_SHARE;
                            value.add(memberInfo);
                        }
                        //关闭共享
                        else if (infoNotification.getAction() == ECConferenceEnums.ECControlMediaAction
                                .ECControlMediaAction_CloseScreen) {
                            memberInfo = info.getMember();
                            var = ConferenceEvent.VAR_CLOSE_SCREEN_SHARE;
                            value.add(memberInfo);
                        }
                        //其他开关操作
                        else if (infoNotification.getAction() == ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_MoreChange) {
                            // Combined changes update the member's media state. Members with role
                            // 1 or 2 are also passed through updateRole and reported as a role
                            // event.
                            instance.markMemberSpkOpt(memberInfo, info.getMember().getVideoSsrc(), info.getState(),
                                    infoNotification.getAction());

                            if (info.getMember().getRoleId() != 1 && info.getMember().getRoleId() != 2) {
                                var = ConferenceEvent.VAR_SPEAK_OPT;
                            } else {
                                instance.updateRole(memberInfo, info.getState());
                                var = ConferenceEvent.VAR_SET_ROLE;
                            }

                        } else {
                            // Any other action updates speak and video state from the state bits.
                            instance.markMemberSpkOpt(memberInfo, info.getMember().getVideoSsrc(), info.getState(),
                                    infoNotification.getAction());
                            var = ConferenceEvent.VAR_SPEAK_OPT;
                        }
                        value.add(memberInfo);
                    }
                }
            }


            //会议中媒体操作
            else if (notification instanceof ECConferenceMediaControlNotification) {
                ECConferenceMediaControlNotification mediaControlNotification = (ECConferenceMediaControlNotification)
                        notification;
                // Media commands issued by the local user are ignored. Commands from others switch
                // the local camera through MuteCamera with isSelf false, or only add a log line
                // for microphone changes.
                if (!AppMgr.getUserId().equals(mediaControlNotification.operator)) {
                    if (mediaControlNotification.action == ECConferenceEnums.ECControlMediaAction
                            .ECControlMediaAction_PublishVideo) {
                        MuteCamera(true, false);
                    } else if (mediaControlNotification.action == ECConferenceEnums.ECControlMediaAction
                            .ECControlMediaAction_StopPublish) { //视频关闭
                        MuteCamera(false, false);
                    } else if (mediaControlNotification.action == ECConferenceEnums.ECControlMediaAction
                            .ECControlMediaAction_CloseSpeak) { //麦克风关闭
                        instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString(R
                                .string.tip_muted_by_sponsor))); //您被禁言
                    } else if (mediaControlNotification.action == ECConferenceEnums.ECControlMediaAction
                            .ECControlMediaAction_OpenSpeak) { //麦克风开启
                        instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString(R
                                .string.tip_cancel_mute_by_sponsor))); //您被取消禁言
                    }
                }
            }

            //会议邀请状态变化
            else if (notification instanceof ECConferenceInviteResultNotification) {
                ECConferenceInviteResultNotification inviteNotification = (ECConferenceInviteResultNotification)
                        notification;
                String code = inviteNotification.getResult();
                // An empty result is replaced by "404", which switchMemberRejectType maps to the
                // can-not-connect text and UNABLE_CONNECT.
                code = TextUtil.isEmpty(code) ? "404" : code;
                ECAccountInfo rejectAccount = inviteNotification.getInviter();
                markMemberReject(rejectAccount, code);
                value.add(rejectAccount);
                var = ConferenceEvent.VAR_REJECT_INVITE;
            }

            // 当前说话成员状态
            else if (notification instanceof ECConferenceSpeakingMembersNotification) {
                ECAccountInfo spokerAccount = null;
                ECConferenceSpeakingMembersNotification membersNotification =
                        (ECConferenceSpeakingMembersNotification) notification;
                List<ECAccountInfo> speakerList = membersNotification.getSpeakMembers();
                if (speakerList != null && speakerList.size() > 0) {
                    // Only the first speaker is reported; with no speakers, value holds a single
                    // null.
                    spokerAccount = speakerList.get(0);
                }
                var = ConferenceEvent.VAR_SPEAKING_MEMBER;
                value.add(spokerAccount);
            }

            //会议UPDATE用于会议全员禁言回调消息
            else if (notification instanceof ECConferenceUpdateNotification) {
                ECConferenceUpdateNotification updateNotification =
                        (ECConferenceUpdateNotification) notification;

                // Actions 2 and 3 only add the mute-all and cancel-mute-all log lines; isAllMute
                // is not changed here.
                if (updateNotification.getAction() == 2) {
                    instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString(R
                            .string.tip_mute_all_by_sponsor)));
                } else if (updateNotification.getAction() == 3) {
                    instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext().getString(R
                            .string.tip_cancel_mute_all_by_sponsor)));
                }
            }
            // 多终端 取消 接听 回调
            else if (notification instanceof ECConferenceCancelInviteNotification) {
                //当该设备已加入会议之后 直接忽略该多终端鉴权结果通知
                if (ConferenceService.getInstance() != null && ConferenceService.getInstance().mBeJoinMeeting) {
                    return;
                }

                // Before joining, a cancel-invite is reported when the first answering account is
                // this user, when no local member exists to compare with, or when the answer list
                // is null. An answer from another account is ignored.
                ECConferenceCancelInviteNotification cancelInviteNotification =
                        (ECConferenceCancelInviteNotification) notification;
                if (cancelInviteNotification.getAnswerMembers() != null) {
                    ECAccountInfo accountInfo = ((ECConferenceMemberInfo) cancelInviteNotification.getAnswerMembers().get
                            (0)).getMember();
                    NetMeetingMember self = ConferenceService.self();
                    if (self != null && !self.getAccount().equals(accountInfo.getAccountId())) {
                        /**应答者不是自己的账号时忽略*/
                        return;
                    }
                }
                var = ConferenceEvent.VAR_CANCEL_INVITE;
            }

            // The accounts are turned into an array for the UI; for the speaking event it may
            // contain null.
            if (mUIStub != null)
                mUIStub.onConferenceEvent(var, null, (ECAccountInfo[]) value.toArray(new ECAccountInfo[value.size()]));
            if (listener != null)
                listener.onMembersChange(var, value);
        }
    }

    /**
     * 主持人变化.
     *
     * @param memberInfo 成员对象.
     * @param state      状态.
     */

    private void updateRole(ECAccountInfo memberInfo, int state) {
        // Finds the member equal to memberInfo, copies a positive role id and applies the state
        // bits. If the member is active afterwards and its role is not 3, it becomes the creator,
        // stored as the full account id, and a "became host" log line is added.
        if (mMembers == null) {
            return;
        }

        if (memberInfo == null)
            return;

        NetMeetingMember target = null;
        for (NetMeetingMember member : mMembers) {
            if (member != null && member.equals(memberInfo)) {
                target = member;
                break;
            }
        }

        if (target == null) {
            return;
        }

        int role = memberInfo.getRoleId();
        if (role > 0) target.setRoleId(role);
        handlerMemberState(state, target, "", null, false);
        if (target.active() && memberInfo.getRoleId() != 3) {
            ConferenceService.getInstance().creator = memberInfo.getAccountId();
            instance.mUIStub.onUpdateConfLog(new ConferenceLog(instance.mUIStub.getContext()
                    .getString(R.string.tip_be_sponsor, target.getNickName()))); //目标成员 已成为新的主持人
        }
    }

    /***
     * 从当前成员列表根据账号匹配成员姓名
     * **/
    public static String getNickNameByAccount(String account) {
        // Returns null for an empty account or a missing list, the nickname of the first member
        // with that account, or the account itself when no member matches.
        if (getInstance().mMembers == null || TextUtil.isEmpty(account)) return null;
        for (NetMeetingMember member : getInstance().mMembers) {
            if (member == null) continue;
            if (member.getAccount().equals(account)) {
                return member.getNickName();
            }
        }
        return account;
    }

    /**
     * 更新成员信息.
     *
     * @param memberInfo 成员对象.
     * @param user       新的用户名.
     */

    private void updateMemberInfo(ECAccountInfo memberInfo, String user) {
        // A local remark takes precedence: the server name replaces the nickname only when the
        // matched member has no remark. Unknown accounts are ignored.
        if (mMembers == null) {
            return;
        }

        if (memberInfo == null)
            return;

        NetMeetingMember target = null;
        for (NetMeetingMember member : mMembers) {
            if (member != null && member.equals(memberInfo)) {
                target = member;
                break;
            }
        }

        if (target == null) {
            return;
        }

        if (TextUtil.isEmpty(target.getRemark()))
            target.setNickName(user);
    }

    /***
     * 执行成员状态变化接口
     * **/
    public void setOnMembersChangeListener(OnMembersChangeListener listener) {
        this.listener = listener;
    }

    public void setOnSpeakCloudMemberListener(OnSpeakCloudMemberListener cloudMemberListener) {
        this.cloudMemberListener = cloudMemberListener;
    }

    /**
     * Toggles the microphone mute flag on the setup manager that initCall has just fetched.
     */
    public static void trySwitchMute() {
        initCall();
        boolean isMute = false;
        if (instance == null || instance.mSetupMgr == null) {
            LDLogger.e(TAG, "set mute error : CallSetInterface null");
            return;
        }
        isMute = instance.mSetupMgr.getMuteStatus();
        instance.mSetupMgr.setMute(!isMute);
    }

    /**
     * 切换扬声器状态 *
     */

    public static void trySwitchSpeaker() {
        initCall();
        if (instance == null || instance.mSetupMgr == null) {
            LDLogger.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        boolean handFreeStatus = instance.mSetupMgr.getLoudSpeakerStatus();
        instance.mSetupMgr.enableLoudSpeaker(!handFreeStatus);
    }

    /**
     * Sets the loudspeaker and tells the UI. onUICreate calls it right after storing the stub.
     */
    public static void trySwitchSpeaker(boolean b) {
        initCall();
        if (instance == null || instance.mSetupMgr == null) {
            LDLogger.e(TAG, "set hand free error : CallSetInterface null");
            return;
        }
        instance.mSetupMgr.enableLoudSpeaker(b);
        instance.mUIStub.onUpdateHandFree(b);
    }

    /**
     * 获取麦克风是否开启.
     *
     * @return true 打开 false 关闭
     */
    //取反
    public static boolean getMuteStatus() {
        // Inverts the SDK's mute flag, so true means the microphone is open. It also returns false
        // when no setup manager exists.
        initCall();
        if (instance == null || instance.mSetupMgr == null) {
            LDLogger.e(TAG, "get mute error : CallSetInterface null");
            return false;
        }

        return !instance.mSetupMgr.getMuteStatus();
    }

    /**
     * 获取免提状态.
     *
     * @return true 打开 false 关闭
     */


    public static boolean getSpeakerStatus() {
        // Also stores the result in enableLoud as 1 or 0, which onUICreate reapplies when a
        // conference screen is created again.
        initCall();
        if (instance == null || instance.mSetupMgr == null) {
            LDLogger.e(TAG, "get hand free error : CallSetInterface null");
            return false;
        }
        boolean handFreeStatus = instance.mSetupMgr.getLoudSpeakerStatus();
        instance.enableLoud = (handFreeStatus ? 1 : 0);
        return handFreeStatus;
    }

    /**
     * 开启或关闭摄像头.
     *
     * @param isOpen 状态 true 开启 false 关闭.
     */
    public static void MuteCamera(boolean isOpen, boolean isSelf) {
        // Opening requests video only (voice false) under startCapture's retry accounting; closing
        // cancels video publication through stopCapture.
        if (isOpen) {
            startCapture(false, true, isSelf);
        } else {
            stopCapture(isSelf);
        }
    }

    public static void MuteVoice(boolean isOpen, OnActionResultCallBack callBack) {
        // Without a manager the callBack gets 400 and a check-network toast. Otherwise the
        // microphone is published or cancelled, and the callback gets the final code.
        ECConferenceManager manager = ECDevice.getECConferenceManager();
        if (manager == null) {
            callBack.onActionResult(400);
            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                    .ytx_check_network));
            return;
        }
        if (isOpen) {
            publishVoice(manager, callBack);
        } else {
            cancelVoice(manager, callBack);
        }
    }

    private static void initCall() {
        if (instance == null)
            return;
        instance.mSetupMgr = ECDevice.getECVoIPSetupManager();
    }


    /**
     * 查询历史成员
     *
     * @param conferenceId 会议ID
     * @param skip         跨越记录数目
     * @param size         分页条数
     * @param listener
     **/
    public static void getHistoryMembersByConfId(String conferenceId, int skip, int size, ECConferenceManager
            .OnGetMembersListener listener) {
        // Pages past members of a conference, with the -1 rule for skip and size. Without a
        // manager or an id nothing is requested, and the listener is never called.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager != null && !BackwardSupportUtil.isNullOrNil(conferenceId)) {
            ECConferenceFilterInfo filter = new ECConferenceFilterInfo();
            if (skip != -1) {
                filter.setNumber(skip);
            }
            if (size != -1) {
                filter.setSize(size);
            }
            conferenceManager.getHistoryMemberListOfConference(conferenceId, "", -1, filter, listener);
        }
    }


    /**
     * 判断是否为当前会议号.
     */
    private boolean equalsNo(String conferenceId) {
        // Loose match between a notification id and the current meeting. With mMeetingNo "123",
        // the ids "123", "1234", "23" and "0123" all match, because of the prefix, suffix and
        // contains tests. An empty value on either side never matches.
        return !BackwardSupportUtil.isNullOrNil(mMeetingNo) && !BackwardSupportUtil.isNullOrNil(conferenceId)
                && (conferenceId.startsWith(mMeetingNo)
                || mMeetingNo.endsWith(conferenceId)
                || conferenceId.contains(mMeetingNo));
    }


    /**
     * 根据成员状态值计算成员状态.
     *
     * @param oper   状态值.
     * @param reason
     * @return 成员状态
     */

    public static int dealMemberState(int oper, String reason) {
        // Maps a state bitmask to 1, 2 or 3 in this priority: a reason containing "已接受" gives 3, 0
        // gives 1, bit 512 gives 2, bit 256 or 2048 gives 3, and anything else gives 1. Example:
        // 768 (512 + 256) gives 2, because 512 is tested first.
        if (!BackwardSupportUtil.isNullOrNil(reason) && reason.contains("已接受")) {
            return 3;
        }

        // 未知
        if (oper == 0) {
            return 1;
        }

        // 已挂断
        if (checkState(oper, 512)) {
            return 2;
        }

        // 已加入
        if (checkState(oper, 256)) {
            return 3;
        }


        if (checkState(oper, 2048)) {
            return 3;
        }

        // 默认
        return 1;
    }

    /**
     * Marks the first member equal to memberInfo as EXIT, stops its rendering, and logs the exit
     * unless the action is MultiMediaRemove, then removes it from mMembers. When no member
     * matches, remove is called with null.
     */
    private void markMemberExit(ECAccountInfo memberInfo, ECConferenceEnums.ECControlMediaAction action) {
        if (memberInfo == null)
            return;
        NetMeetingMember target = null;

        for (NetMeetingMember member : mMembers) {
            if (member.equals(memberInfo)) {
                target = member;
                member.type = NetMeetingMember.Type.EXIT;
                member.setRender(false);
                if (mUIStub != null && action != ECConferenceEnums
                        .ECControlMediaAction.ECControlMediaAction_MultiMediaRemove) {
                    mUIStub.onUpdateConfLog(new ConferenceLog(RongXinApplicationContext.getContext()
                            .getString(R.string.phone_msg_exit, member.getNickName()))); //xx退出
                }
                break;
            }
        }

        if (this.mMembers != null) {
            this.mMembers.remove(target);
        }
    }

    /**
     * 退出会议清空状态.
     */
    public void markMeetingDel() {
        // Resets the session state. It hides the small window, finishes the UI if it is an
        // Activity, unhooks the VoIP listener and the countdown, and clears members, meeting and
        // call ids, capture objects, the duration and its correction, incoming, host, mute, retry
        // and screen-share fields, logs and the speaker choice. It then releases the whiteboard
        // manager. quitConference and disMeeting run it before contacting the server, so their
        // callbacks find mUIStub already null.
        if (instance == null)
            return;
        LogUtil.e(TAG, " meetingNo is " + instance.mMeetingNo + " makeDel");
        if (null != instance.mVoipSmallWindow)
            instance.mVoipSmallWindow.unInit();
        if (instance.mUIStub != null && instance.mUIStub instanceof Activity) {
            ((Activity) instance.mUIStub).finish();
        }

        unInitCallEvent();
        ConferenceHelper.cancelCountDownTime();
        if (instance.mMembers != null)
            instance.mMembers.clear();
        instance.mMeetingNo = null;
        instance.mCallId = null;
        instance.mBeJoinMeeting = false;
        instance.releaseCaptureView();
        instance.mDuration = -1;
        durationAmendCount = -1;
        amendTime = 0;
        instance.inComing = false;
        instance.mUIStub = null;
        instance.confMember_list = null;
        instance.creator = null;
        instance.isAllMute = false;
        instance.mRetryCounts = 0;
        instance.enableLoud = 1;
        instance.logList = null;
        instance.confMember_list = null;
        instance.startTime = null;
        instance.confName = null;
        instance.mScreenSharing = false;
        instance.mScreenShareAccountInfo = null;
        instance.speakingMember = null;
        CustomWbssManager.getInstance().release();

    }

    /**
     * 成员状态变化接口.
     *
     * @param state    成员状态
     * @param member   成员
     * @param operator 邀请结果码
     * @param action   媒体操作
     * @param force    是否强制刷新
     */

    public static void handlerMemberState(int state, NetMeetingMember member, String operator, ECConferenceEnums
            .ECControlMediaAction action, boolean force) {
        // Applies a server state bitmask to member, testing bits in priority order: 1024 (calling)
        // → INVITE, 512 (hung up) → a reject type from the operator code, 256 → joined, 2048 →
        // EXIT, none of these → INVITE. Example: 1280 (1024 + 256) stays INVITE, because 1024
        // wins.
        LogUtil.e(TAG, "account = " + member.getAccount() + " state = " + state);
        boolean isJoin = false;
        if (checkState(state, 1024)) {
            //正在呼叫
            member.type = NetMeetingMember.Type.INVITE;
        } else if (checkState(state, 512)) {
            //已挂断
            member.type = NetMeetingMember.Type.REJECT_INVITE;
            LogUtil.e(TAG, "handlerMemberState " + operator);
            // operator carries the invite result code, so a hung-up member is refined to
            // POWER_OFF, BUSY and so on; a null or empty code keeps REJECT_INVITE.
            switchMemberRejectType(member, operator);
        } else if (checkState(state, 256)) {
            //已加入状态
            ECAccountInfo accountInfo = new ECAccountInfo();
            // The account passed to UI events uses the land number for mobile members that have
            // one, otherwise the account.
            String no = member.isMobile() && !TextUtil.isEmpty(member.getLandNum()) ? member.getLandNum() : member
                    .getAccount();
            accountInfo.setAccountId(no);
            accountInfo.setDeviceType(member.getDeviceType());
            accountInfo.setUserName(member.getNickName());

            String prefix = member.getAccount().equals(AppMgr.getUserId()) ? "你已" : member.getNickName();
            // Only a change from INVITE to joined logs the join and later fires VAR_MEDIA_JOIN.
            // Later joined states do not, because type is set to IN below.
            if (member.type == NetMeetingMember.Type.INVITE) {
                if (instance.mUIStub != null)
                    instance.mUIStub.onUpdateConfLog(new ConferenceLog(
                            RongXinApplicationContext.getContext().getString(R.string.phone_msg_join, prefix)));
                isJoin = true;
            }

            // Bit 64 marks the member as able to speak.
            member.markSpeaker(checkState(state, 64));
            //解决多次调用通知刷新问题
            member.type = NetMeetingMember.Type.IN;
            // Video state is applied only on a forced refresh or a publish or stop-publish action.
            // Bit 4 turns rendering on; without it, rendering and the frame flag are cleared.
            if (force || ECConferenceEnums.ECControlMediaAction
                    .ECControlMediaAction_PublishVideo == action ||
                    ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_StopPublish == action) {
                if (checkState(state, 4)) { //打开视频
                    member.setRender(true);
                    if (instance.mUIStub != null)
                        instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_VIDEO_OPEN_ACTION, accountInfo);
                } else {
                    member.setRender(false);
                    member.markFrame(false);
                    if (instance.mUIStub != null)
                        instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_VIDEO_ClOSE_ACTION, accountInfo);
                }
            }
            //在成员列表处理完之后处理共享状态
            if (force && checkState(state, 8)) {

                // On a forced refresh, bit 8 records this member as the screen sharer and tells
                // the UI. This runs after the member's own type and video state are set.
                if (null != instance && instance.mUIStub != null) {
                    instance.mScreenSharing = true;
                    instance.mScreenShareAccountInfo = accountInfo;
                    instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_OPEN_SCREEN_SHARE, accountInfo);
                }
            }
            //由邀请状态变为加入时通知界面
            if (isJoin) {
                if (instance.mUIStub != null)
                    instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_MEDIA_JOIN, accountInfo);
            }
        } else if (checkState(state, 2048)) {
            //退出
           member.type = NetMeetingMember.Type.EXIT;
        } else {
            member.type = NetMeetingMember.Type.INVITE;
        }
    }

    /**
     * Finds the member, copies a positive role and the new video SSRC, then applies the state bits
     * with the action, so publish and stop-publish actions refresh video rendering.
     */
    private void markMemberSpkOpt(ECAccountInfo memberInfo, String videoSsrc, int state, ECConferenceEnums
            .ECControlMediaAction action) {
        if (mMembers == null) {
            return;
        }

        if (memberInfo == null)
            return;

        NetMeetingMember target = null;
        for (NetMeetingMember member : mMembers) {
            if (member != null && member.equals(memberInfo)) {
                target = member;
                break;
            }
        }

        if (target == null) {
            return;
        }

        int role = (memberInfo.getRoleId());
        if (role > 0) target.setRoleId(role);
        target.setVideoSsrc(videoSsrc);
        handlerMemberState(state, target, null, action, false);
    }

    /**
     * Updates a known member's type from the invite result code and logs its nickname followed by
     * the reason text; unknown accounts are ignored.
     */
    private void markMemberReject(ECAccountInfo memberInfo, String code) {
        if (memberInfo == null || mMembers == null)
            return;
        NetMeetingMember targetMember = null;
        for (NetMeetingMember member : mMembers) {
            if (member != null && member.equals(memberInfo)) {
                targetMember = member;
                break;
            }
        }

        if (targetMember == null)
            return;

        String rejectReason = switchMemberRejectType(targetMember, code);

        if (mUIStub != null)
            mUIStub.onUpdateConfLog(new ConferenceLog(targetMember.getNickName() + rejectReason));

    }

    /**
     * Turns a result code into a display reason and sets the matching member type. 107603 and
     * 107781 both map to the rejected-invitation text, and any unlisted code becomes
     * UNABLE_CONNECT. An empty code returns null without touching the member.
     */
    private static String switchMemberRejectType(NetMeetingMember targetMember, String reason) {
        if (TextUtil.isEmpty(reason))
            return null;
        String rejecStr;
        switch (reason) {
            case "107770":
                rejecStr = "已关机";
                targetMember.type = NetMeetingMember.Type.POWER_OFF;

                break;
            case "107771":
                rejecStr = "已停机";
                targetMember.type = NetMeetingMember.Type.HALT;

                break;
            case "107774":
                rejecStr = "无效号码";
                targetMember.type = NetMeetingMember.Type.ERROR_NUM;

                break;
            case "107773":
                rejecStr = "正在通话中";
                targetMember.type = NetMeetingMember.Type.BUSY;

                break;
            case "107775":
                rejecStr = "未接听电话";
                targetMember.type = NetMeetingMember.Type.MISS_CALLS;
                break;
            case "107603":
                rejecStr = RongXinApplicationContext.getContext().getString(R.string.ytx_tip_reject_invitation);
                targetMember.type = NetMeetingMember.Type.REJECT_INVITE;
                break;
            case "107781":
                rejecStr = RongXinApplicationContext.getContext().getString(R.string.ytx_tip_reject_invitation);
                targetMember.type = NetMeetingMember.Type.REJECT_INVITE;
                break;
            default:
                rejecStr = RongXinApplicationContext.getContext().getString(R.string.ytx_can_not_connect);
                targetMember.type = NetMeetingMember.Type.UNABLE_CONNECT;
                break;
        }
        return rejecStr;
    }

    /**
     * For each kicked account: if it is the local user, a toast and a kick-off broadcast are sent,
     * exitMeeting(true) releases the call and quits without dismissing, and the loop ends.
     * Otherwise the matching member is marked KICK_OUT with a log line. Afterwards only the last
     * matched other member is removed from mMembers.
     */
    private void markMemberRemove(List<ECConferenceMemberInfo> infoList) {
        if (infoList == null || infoList.size() <= 0)
            return;
        NetMeetingMember netMember = null;
        for (ECConferenceMemberInfo member : infoList) {
            NetMeetingMember self = ConferenceService.self();
            if (self != null && self.equals(member.getMember())) {
                //自己被移除
                ConfToasty.normal(instance.mUIStub.getContext().getString(R.string.tip_removed_from_conference));
                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.action.intent.conf_kick_off_conf"
                ));
                exitMeeting(false);
                break;
            } else {
                for (NetMeetingMember m : mMembers) {
                    if (m != null && m.equals(member.getMember())) {
                        m.type = NetMeetingMember.Type.KICK_OUT;
                        m.setRender(false);
                        netMember = m;
                        if (mUIStub != null)
                            mUIStub.onUpdateConfLog(new ConferenceLog(
                                    RongXinApplicationContext.getContext().getString(R.string
                                            .phone_msg_remove, m.getNickName())));
                        break;
                    }
                }
            }
        }

        if (this.mMembers != null) {
            this.mMembers.remove(netMember);
        }

    }

    private void unInitCallEvent() {
        ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
        if (manager == null)
            return;
        manager.setOnVoIPCallListener(null);
    }

    /**
     * Elapsed seconds since mDuration. While the device clock is still before the start, each call
     * advances a correction instead: from -1 the calls return 0, 1, 2 and leave amendTime at 2000
     * ms, which is added once the clock passes the start. Example: start 1 s ahead and three early
     * calls, then a call 500 ms after the start gives (500 + 2000) / 1000 = 2.
     */
    public static long getDuration() {
        if (instance == null)
            return 0l;
        if (System.currentTimeMillis() - instance.mDuration < 0) {
            durationAmendCount++;
            amendTime = (durationAmendCount * 1000);
            return amendTime / 1000;
        }
        return (System.currentTimeMillis() - instance.mDuration + amendTime) / 1000;
    }

    public static long setDuration(long mDuration) {
        if (instance == null)
            return 0l;
        return instance.mDuration = mDuration;
    }

    public List<String> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<String> topicList) {
        this.topicList = topicList;
    }

    /**
     * Compares the local user id with creator, which holds the id without its prefix after a join.
     */
    public static boolean isCreator() {
        return AppMgr.getUserId().equals(instance.creator);
    }


    /***
     * 会议名称 仅供UI显示
     * **/
    static String getCallName() {
        if (instance == null)
            return null;
        return instance.mCallerName;
    }

    public static List<NetMeetingMember> getMembers() {
        if (instance == null)
            return null;
        return instance.mMembers;
    }

    /***
     * 活跃的与会成员列表
     * **/
    public static List<NetMeetingMember> getActiveMembers() {
        // Returns a new list of members that are active and not item type 3 (divider rows);
        // changing it does not change mMembers.
        if (instance == null)
            return null;
        List<NetMeetingMember> aliveMembers = new ArrayList<NetMeetingMember>();
        for (NetMeetingMember member : instance.mMembers) {
            //活跃的用户 非分割线的Item
            if (member != null && 3 != member.getItemType() && member.active()) {
                aliveMembers.add(member);
            }
        }
        return aliveMembers;
    }

    /***
     * 电话会议成员列表
     * **/
    public static List<ConfMember> getPhoneMembers() {
        if (instance == null)
            return null;
        return instance.confMember_list;
    }


    public static NetMeetingMember getMemberUser(String account) {
        return getMemberUser(account, null);
    }

    public static NetMeetingMember getMemberUser(NetMeetingMember account) {
        if (null == account) return null;
        return getMemberUser(account.getAccount(), account.getDeviceType());
    }

    public static NetMeetingMember getMemberUser(ECAccountInfo account) {
        if (null == account) return null;
        return getMemberUser(account.getAccountId(), account.getDeviceType());
    }

    /***
     * 获取与会人对象
     * account;target accountId
     * deviceType : target device type
     * **/
    public static NetMeetingMember getMemberUser(String account, ECDeviceType deviceType) {
        // An empty account looks up the host instead. Null entries and item type 3 are skipped;
        // the account must match, and the device type must match unless it is null or UN_KNOW. The
        // match gets its position in mMembers stored through setIndex.
        List<NetMeetingMember> members = getMembers();
        account = TextUtil.isEmpty(account) ? instance.creator : account;
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            NetMeetingMember member = members.get(i);
            if (member == null || member.getItemType() == 3)
                continue;
            boolean isAccountMatch = member.getAccount().equals(account);
            if (isAccountMatch && (deviceType == null || deviceType == ECDeviceType.UN_KNOW || deviceType == member
                    .getDeviceType())) {
                member.setIndex(i);
                return member;
            }
        }
        return null;
    }

    /**
     * Searches only active members and needs an exact device type match, so null matches only
     * null. With several matches the last one wins, and setIndex stores its position in the active
     * list, not in mMembers.
     */
    public static NetMeetingMember getActiveMemberUser(String account, ECDeviceType deviceType) {
        if (TextUtil.isEmpty(account)) return null;
        account = TextUtil.isEmpty(account) ? instance.creator : account;
        List<NetMeetingMember> members = getActiveMembers();
        NetMeetingMember src = null;
        if (members == null)
            return null;
        for (int i = 0; i < members.size(); i++) {
            NetMeetingMember member = members.get(i);
            if (member.getAccount().equals(account) && deviceType == member.getDeviceType()) {
                src = member;
                member.setIndex(i);
            }
        }
        return src;
    }


    public static int getCount() {
        return instance != null && instance.mMembers != null ? instance.mMembers.size() : 0;
    }

    /**
     * Leaves the current meeting. An invited session or a kick-out first releases the VoIP call
     * for mCallId. The host, unless kicked, dismisses the meeting for everyone; everyone else, and
     * a kicked host, only quit.
     */
    public static void exitMeeting(boolean actionKickOff) {
        if (isInComing() || actionKickOff) {
            ECVoIPCallManager manager = ECDevice.getECVoIPCallManager();
            if (manager != null && instance != null)
                manager.releaseCall(instance.mCallId);
        }
        if (!actionKickOff && !TextUtil.isEmpty(instance.creator) && instance.creator.equals(AppMgr.getUserId())) {
            //主持人释放会议
            disMeeting(instance.mMeetingNo, false, null);
        } else {
            //普通成员退出会议
            quitConference(instance.mMeetingNo, null);
        }
    }

    /**
     * 退出会议.
     *
     * @param conferenceId 会议号.
     */
    public static void quitConference(String conferenceId, final OnActionResultCallBack callBack) {
        // Local state is reset first, so the meeting is left locally even if no manager exists or
        // the request fails. The UI calls below run only if a new stub was registered in the
        // meantime. Codes 200 and 814006 both count as a successful exit.
        instance.markMeetingDel();

        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || BackwardSupportUtil.isNullOrNil(conferenceId)) {
            return;
        }

        conferenceManager.quitConference(conferenceId, new ECConferenceManager.OnJoinOrQuitConferenceListener() {
            @Override
            public void onJoinOrQuitConference(ECError error, ECConferenceInfo conferenceInfo) {
                if (instance != null) {
                    if (error.errorCode != 200 && error.errorCode != 814006) {
                        if (instance.mUIStub != null) {
                            instance.mUIStub.onMeetingMsg(instance.mUIStub.getContext().getString(R.string
                                    .tip_quit_conference_failed));
                            instance.mUIStub.onConferenceEvent(-1, "");
                        }
                    } else {
                        if (instance.mUIStub != null)
                            instance.mUIStub.onConferenceEvent(ConferenceEvent.VAR_EXIT_SELF, "");
                    }
                }
                if (callBack != null)
                    callBack.onActionResult(error.errorCode);
            }
        });
    }

    /**
     * 主持人结束会议.
     *
     * @param conferenceId 会议号.
     * @param alsoCreate   结束后是否重新创建会议. true 是
     */
    public static void disMeeting(String conferenceId, final boolean alsoCreate, final OnActionResultCallBack callBack) {
        // Same local-first order as quitConference. The delete request carries the default
        // conference info with this id. With alsoCreate true no error message is shown here and
        // only callBack sees the code; otherwise 200 or 814006 reset the duration correction.
        instance.markMeetingDel();
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager != null && !BackwardSupportUtil.isNullOrNil(conferenceId)) {
            ECConferenceInfo info = buildConferenceInfoParams(null, null, -1, null);
            info.setConferenceId(conferenceId);
            conferenceManager.deleteConference(info, new ECConferenceManager.OnDeleteConferenceListener() {

                @Override
                public void onDeleteConference(ECError error) {
                    LogUtil.e(TAG, "ecerror onDeleteConference " + error.errorCode);
                    if (instance != null && !alsoCreate) {
                        if (error.errorCode != 200 && error.errorCode != 814006) {
                            if (instance.mUIStub != null) {
                                instance.mUIStub.onMeetingMsg(instance.mUIStub.getContext().getString(R.string
                                        .tip_dismiss_conference_failed) + " " + error.errorCode);
                                instance.mUIStub.onConferenceEvent(-1, "");
                            }
                        } else {
                            durationAmendCount = -1;
                        }
                    }
                    if (callBack != null)
                        callBack.onActionResult(error.errorCode);
                }
            });
        }
    }


    public static void controlConferenceMedia(final NetMeetingMember meetingMember, final String conferenceId,
                                              final ECConferenceEnums.ECControlMediaAction action, final int isAll) {

        // Sends a media action for one member; the target list always has one entry, which is null
        // if meetingMember is. With isAll > 0, a success updates the all-mute flag (true only for
        // CloseSpeak) and tells the UI. Failures show a message naming the member.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager != null && !BackwardSupportUtil.isNullOrNil(conferenceId)) {
            List<ECConferenceMemberInfo> infoList = new ArrayList<ECConferenceMemberInfo>();
            infoList.add(buildECConferenceMemberInfo(meetingMember, null));

            conferenceManager.conferenceMediaControl(action, conferenceId, isAll, 0,
                    infoList, new ECConferenceManager.OnConferenceMediaControlListener() {

                        @Override
                        public void onConferenceMediaControl(ECError error) {
                            LogUtil.e(TAG, "onConferenceMediaControl isall = " + isAll + " ecerror "
                                    + error.errorCode);
                            if (error.errorCode == 200) {
                                if (isAll > 0) {
                                    ConferenceService.setAllMute(action == ECConferenceEnums.ECControlMediaAction
                                            .ECControlMediaAction_CloseSpeak);
                                    if (instance.mUIStub != null)
                                        instance.mUIStub.onUpdateAllMute(instance.isAllMute);
                                }
                            } else {
                                //抛出错误
                                if (instance != null && instance.mUIStub != null && meetingMember != null) {
                                    instance.mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R
                                            .string.phone_speakOpt_member_fail, meetingMember.getNickName()));
                                }
                            }
                        }

                    });
        }
    }

    /**
     * 操作用户静音 *
     * member 与会成员
     * isMute 是否在静音状态
     **/
    public static void setMemberSpeak(NetMeetingMember member, boolean isMute) {
        // isMute true sends CloseSpeak and false sends OpenSpeak, to the current meeting.
        ECConferenceEnums.ECControlMediaAction action = isMute ? ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak
                : ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak;
        controlConferenceMedia(member, instance.mMeetingNo, action, 0);
    }

    /**
     * 操作用户关闭或者开启视频 *
     * member 与会成员
     * open 是否在开启状态
     **/
    public static void setMemberVideo(NetMeetingMember member, boolean open) {
        // open true sends StopPublish and false sends PublishVideo, so the flag describes the
        // current state that is being toggled.
        ECConferenceEnums.ECControlMediaAction action = open ? ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_StopPublish
                : ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_PublishVideo;
        controlConferenceMedia(member, instance.mMeetingNo, action, 0);
    }

    /**
     * 切换全员静音操作.
     *
     * @param open true 是
     */
    public static void setAllMemberMute(boolean open, int type) {
        // open false sends CloseSpeak. The target is the entry at index 0 of mMembers, and type is
        // passed as the isAll value that decides whether the action covers everyone.
        ECConferenceEnums.ECControlMediaAction action = !open ? ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_CloseSpeak
                : ECConferenceEnums.ECControlMediaAction.ECControlMediaAction_OpenSpeak;
        controlConferenceMedia(getMembers().get(0), instance.mMeetingNo, action, type);
    }

    /**
     * 将成员移出会议.
     *
     * @param memberold 指定成员.
     */
    public static void removeMember(final NetMeetingMember memberold) {
        // Kicks one member from the current meeting. On 200 its local entry becomes KICK_OUT;
        // otherwise a failure message names it. The UI gets a remove event in both cases.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null) {
            return;
        }

        List<ECConferenceMemberInfo> removeList = new ArrayList<ECConferenceMemberInfo>();
        final ECConferenceMemberInfo conferenceMemberInfo = buildECConferenceMemberInfo(memberold, "");
        removeList.add(conferenceMemberInfo);
        conferenceManager.kickMembers(removeList, instance.mMeetingNo, "", "", new ECConferenceManager.OnKickMemberListener() {
            @Override
            public void onKickMembers(ECError error) {
                for (NetMeetingMember member : instance.mMembers) {
                    if (member == null || !member.equals(memberold))
                        continue;

                    if (error.errorCode == 200) {
                        member.type = NetMeetingMember.Type.KICK_OUT;
                    } else {
                        if (instance != null && instance.mUIStub != null)
                            instance.mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string
                                    .phone_remove_member_fail, member.getNickName()));
                    }
                    break;
                }
                if (instance != null && instance.mUIStub != null) {
                    ECAccountInfo accountInfo = new ECAccountInfo();
                    accountInfo.setAccountId(memberold.getAccount());
                    accountInfo.setDeviceType(memberold.getDeviceType());
                    instance.mUIStub.onConferenceEvent(MeetingEvent.VAR_REMOVE_MEMBER, accountInfo);
                }
            }
        });
    }

    /**
     * Kicks a ConfMember from conference confOID, sending only account and type; the result goes
     * to the caller's listener.
     */
    public static void removeMember(ConfMember confmember, String confOID, final ECConferenceManager
            .

                    OnKickMemberListener

                    listener) {
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || TextUtil.isEmpty(confOID)) {
            return;
        }

        List<ECConferenceMemberInfo> removeList = new ArrayList<ECConferenceMemberInfo>();
        removeList.add(buildECConferenceMemberInfo(confmember));
        conferenceManager.kickMembers(removeList, confOID, "", "", listener);
    }

    /**
     * 邀请成员加入会议.
     *
     * @param justOne   仅仅邀请一个.
     * @param fromOther 是否从外部添加 true 是
     */
    public static void inviteMember(NetMeetingMember justOne, boolean fromOther) {
        // Re-invites one existing member. Its entry is set to INVITE before the request, and the
        // duplicate check is on, so an entry that active() reports as active, or any entry when
        // fromOther is true, is refused.
        if (justOne == null)
            return;
        List<NetMeetingMember> list = new ArrayList<NetMeetingMember>();
        list.add(justOne);
        ConferenceService.getMemberUser(justOne.getAccount()).type = NetMeetingMember.Type.INVITE;
        ConferenceService.doInvitePhoneMember(list, instance.mMeetingNo, fromOther, true);
    }

    /**
     * 邀请成员列表.
     *
     * @param list 对象列表.
     */
    public static void inviteMembers(List<NetMeetingMember> list) {
        // Adds new invitees. They are refused when the meeting already has 18 members or when they
        // would push it over, e.g. 16 + 3 = 19 > 18. Accepted ones are merged into mMembers before
        // the request, and doInvitePhoneMember then runs without the outside or duplicate checks.
        if (instance == null)
            return;
        if (list == null || list.size() == 0) {
            return;
        }

        int overSize = getMembers().size();

        if (overSize >= ConferenceService.getMaxNum()) {
            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                    .tip_full_conference));
            return;
        }
        if ((list.size() + getMembers().size()) > ConferenceService.getMaxNum()) {
            ConfToasty.error(RongXinApplicationContext.getContext().getString(R.string
                    .tip_limit_select));
            return;
        }

        if (instance.mMembers == null) {
            instance.mMembers = new ArrayList<NetMeetingMember>();
        }
        ConferenceService.upDateMeetingMembers(list);
        ConferenceService.doInvitePhoneMember(list, instance.mMeetingNo, false, false);
    }


    private static boolean opinionMember(String account) {
        List<NetMeetingMember> members = getMembers();
        for (NetMeetingMember member : members) {
            if (member != null && member.getAccount().equals(account)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 请求成员MVideoSSRC
     *
     * @param member   与会成员
     * @param view     视频显示控件
     * @param write    true:请求成功后通知界面
     * @param isCamera true:请求屏幕共享画面 false:请求摄像头画面
     */
    public static void startRequestFrame(final NetMeetingMember member, View view, boolean write, boolean
            isCamera) {
        // Asks the SDK to deliver a remote member's video into view; the local member is skipped.
        // isCamera true requests the screen-share stream tagged with account + "screenShare", and
        // false requests the camera stream. A return of 0 with write set marks the member as
        // having frames and notifies the UI.
        if (null == view) {
            LogUtil.e(TAG, " requestMemberVideoSSRC view is null ");
            return;
        }
        ECConferenceManager manager = ECDevice.getECConferenceManager();
        if ((manager != null) && !member.equals(ConferenceService.self())) {
            // Views narrower than half the screen width plus DensityUtil.dip2px(50) are SMALL, the
            // rest BIG. Example: on a 1080 px wide screen where that conversion gives 150, views
            // under 690 px are SMALL.
            if ((view.getWidth() < (instance.screenWidth / 2 + DensityUtil.dip2px(50)))) {
                member.setVideoSizeState(NetMeetingMember.VIDEO_SIZE.SMALL);
            } else {
                member.setVideoSizeState(NetMeetingMember.VIDEO_SIZE.BIG);
            }
            ECConferenceVideoInfo conferenceVideoInfo = buildConferenceVideoInfo(member, view);
            if (isCamera) {
                conferenceVideoInfo.setVideoTag(member.getAccount() + PC_SCREEN_SHARE_TAG);
                conferenceVideoInfo.setSourceType(ECConferenceEnums.ECConferenceSourceType
                        .ECConferenceSourceType_Screen);
            } else {
                conferenceVideoInfo.setSourceType(ECConferenceEnums.ECConferenceSourceType
                        .ECConferenceSourceType_Video);
            }
            int code = manager.requestMemberVideoSSRC(conferenceVideoInfo);
            if (code == 0 && write) {
                member.markFrame(true);
                obtainOnMemberVideoFrameChanged(true, member, true);
            }
            LogUtil.e("laalaa", code + "  requestMemberVideoSSRC" + member.getNickName() + " account width is " +
                    px2dip(RongXinApplicationContext.getContext(), conferenceVideoInfo.getView().getWidth()) +
                    " height is " + px2dip(RongXinApplicationContext.getContext(), conferenceVideoInfo.getView()
                    .getHeight()));
        }
    }

    /**
     * 远端视频SSRC 变化回调.
     *
     * @param writePreView 是否通知界面画面来源变化.
     * @param isRequest    true 请求 false 取消请求.
     */
    private static void obtainOnMemberVideoFrameChanged(boolean writePreView, final NetMeetingMember
            account, boolean isRequest) {
        // Passes a remote stream change to the UI and, when writePreView is set, the source change
        // as well. equalsNo(mMeetingNo) compares the meeting number with itself, so it only checks
        // that a meeting number is set.
        LDLogger.i(TAG, "onMemberVideoFrameChanged isRequest " + isRequest + " mConferenceId " + instance
                .mMeetingNo + " account " + account.getAccount());
        if (instance == null)
            return;

        if (!instance.equalsNo(instance.mMeetingNo))
            return;
        if (instance.mUIStub == null)
            return;

        instance.mUIStub.obtainVideoFrameChange(isRequest, writePreView, account);

        if (writePreView) {
            instance.mUIStub.onRemoteSourceChanged(isRequest, account);
        }
    }


    /**
     * Video request target in the current meeting; the caller sets the source type.
     */
    public static ECConferenceVideoInfo buildConferenceVideoInfo(NetMeetingMember member, View view) {
        ECConferenceVideoInfo confinfo = new ECConferenceVideoInfo();
        confinfo.setConferenceId(instance.mMeetingNo);
        confinfo.setView(view);
        ECAccountInfo accountInfo = new ECAccountInfo();
        accountInfo.setAccountId(member.getAccount());
        accountInfo.setDeviceType(member.getDeviceType());
        confinfo.setMember(accountInfo);
        return confinfo;
    }

    /***
     * 重置成员视频SSRC
     * **/
    public static void resetMemberVideoSSRC(NetMeetingMember member, View view) {
        // Re-binds an already requested remote camera stream to a new view, recomputing SMALL or
        // BIG as startRequestFrame does. A view not yet laid out (width or height 0) gets the
        // default size 390 x 660. Result 0 notifies the UI, and 171558 falls back to a fresh
        // camera request without notifying.
        if (null == view) {
            LogUtil.e(TAG, " resetMemberVideoSSRC view is null ");
            return;
        }
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || member == null || member.equals(ConferenceService
                .self())) {
            return;
        }
        if (view.getWidth() < (instance.screenWidth / 2 + DensityUtil.dip2px(50))) {
            member.setVideoSizeState(NetMeetingMember.VIDEO_SIZE.SMALL);
        } else {
            member.setVideoSizeState(NetMeetingMember.VIDEO_SIZE.BIG);
        }
        ECConferenceVideoInfo videoInfo = buildRestConferenceVideoInfo(member, view);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            videoInfo.defaultWidth = 390;
            videoInfo.defaultHeight = 660;
        }
        int result = conferenceManager.resetMemberVideoSSRC(videoInfo);
        if (result == 0) {
            obtainOnMemberVideoFrameChanged(true, member, true);
        } else if (result == 171558) {
            startRequestFrame(member, view, false, false);
        }
        LogUtil.e("laalaa", result + "  resetMemberVideoSSRC" + member.getNickName() + " account width is " +
                px2dip(RongXinApplicationContext.getContext(), view.getWidth()) + "" +
                " height is " + px2dip(RongXinApplicationContext.getContext(), view.getHeight()));
    }

    /**
     * Converts pixels to density-independent pixels with rounding: 700 px at density 3.0 → 233.33
     * + 0.5 → 233.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same target as buildConferenceVideoInfo, but fixed to the camera source.
     */
    public static ECConferenceVideoInfo buildRestConferenceVideoInfo(NetMeetingMember member, View
            view) {
        ECConferenceVideoInfo confinfo = new ECConferenceVideoInfo();
        confinfo.setConferenceId(instance.mMeetingNo);
        confinfo.setView(view);
        confinfo.setSourceType(ECConferenceEnums.ECConferenceSourceType
                .ECConferenceSourceType_Video);
        ECAccountInfo accountInfo = new ECAccountInfo();
        accountInfo.setAccountId(member.getAccount());
        accountInfo.setDeviceType(member.getDeviceType());
        confinfo.setMember(accountInfo);
        return confinfo;
    }

    /***
     * 取消请求某个人的远端视频SSRC
     * write true 取消成功后通知界面
     * **/

    public static void cancelRequestFrame(NetMeetingMember member, boolean write, boolean
            isCamera) {
        // Stops a remote stream: screen share when isCamera is true, camera otherwise. The size
        // state is set to NONE before the request whatever the result; with write set and result
        // 0, the frame flag is cleared and the UI is notified.
        ECConferenceManager conferenceManager = ECDevice.getECConferenceManager();
        if (conferenceManager == null || member == null || member.equals(ConferenceService
                .self())) {
            return;
        }
        ECConferenceVideoInfo conferenceVideoInfo = buildConferenceVideoInfo(member, null);
        if (isCamera) {
            conferenceVideoInfo.setSourceType(ECConferenceEnums.ECConferenceSourceType
                    .ECConferenceSourceType_Screen);
        } else {
            conferenceVideoInfo.setSourceType(ECConferenceEnums.ECConferenceSourceType
                    .ECConferenceSourceType_Video);
        }
        member.setVideoSizeState(NetMeetingMember.VIDEO_SIZE.NONE);
        int result = conferenceManager.stopRequestMemberVideoSSRC(conferenceVideoInfo);

        if (result == 0 && write) {
            member.markFrame(false);
            obtainOnMemberVideoFrameChanged(true, member, false);
        }
        LogUtil.e("laalaa", result + "  stopRequestMemberVideoSSRC " + member.getNickName());
    }

    /**
     * The local user is taken to be the entry at index 0 of mMembers. When the list is empty, a
     * placeholder with the local account and name, type IN, and speaker and frame flags on is
     * inserted at index 0 and returned. An existing first entry is returned without checking its
     * account.
     */
    public static NetMeetingMember self() {
        if (instance == null)
            return null;
        if (instance.mMembers == null)
            return null;

        if (instance.mMembers.size() > 0) {
            return instance.mMembers.get(0);
        }

        NetMeetingMember member = new NetMeetingMember();
        member.setAccount(AppMgr.getUserId());
        member.type = NetMeetingMember.Type.IN;
        member.markSpeaker(true);
        member.markFrame(true);
        member.setNickName(AppMgr.getUserName());
        instance.mMembers.add(0, member);
        return member;
    }

    public static boolean isScreenSharing() {
        return instance != null && instance.mScreenSharing;

    }

    public static ECAccountInfo getScreenShareAccountInfo() {
        return instance != null ? instance.mScreenShareAccountInfo : null;
    }

    /**
     * Clears the sharer recorded by notifications and handlerMemberState; the close-screen
     * notification branch itself only reports the event.
     */
    public static void closeScreenShare() {
        if (instance == null)
            return;
        instance.mScreenSharing = false;
        instance.mScreenShareAccountInfo = null;
    }


    /**
     * True when the two values share any bit, not when all bits of oper are set. checkState(4,
     * 132) is true because 4 & 132 = 4, while checkState(64, 132) is false.
     */
    public static boolean checkState(int state, int oper) {
        return (state & oper) > 0;
    }

    /**
     * Duration sent when a conference is created immediately.
     */
    public static int getConfDuring() {
        return 30;
    }

    /**
     * Upper bound on members, used by the invite and reservation limits and sent as maxMember.
     */
    public static int getMaxNum() {
        return 18;
    }

    /**
     * 视频帧回调处理类
     */
    private class OnFrameCallBack implements ECVoIPCallManager.OnMultiFrameChangeListener {

        /**
         * Sends frames to the UI. An empty callId means the local camera and is reported under the
         * local user id; any other callId goes to the remote frame handler with its device type.
         * Frames are dropped once the UI stub is gone.
         */
        @Override
        public void onRemoteVideoFrameEvent(String callId, ECDeviceType deviceType, byte[] data,
                                            int width, int height, int size) {
            LogUtil.v(TAG, "[onRemoteVideoFrameEvent] uri:" + callId + ",frame:" + data
                    .length
                    + ",width:" + width + ",height:" + height + ",size:" + size);
            if (ConferenceService.instance == null || instance.mUIStub == null)
                return;
            if (BackwardSupportUtil.isNullOrNil(callId)) {
                instance.mUIStub.onSelfVideoFrameEvent(AppMgr.getUserId(), data, width, height, size);
                return;
            }
            instance.mUIStub.onRemoteVideoFrameEvent(callId, deviceType, data, width, height, size);
        }

    }
}
