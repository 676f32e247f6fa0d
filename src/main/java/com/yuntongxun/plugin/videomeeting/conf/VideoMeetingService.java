/*
 * Holds the state of one multi-party video meeting in a single process-wide instance and connects
 * the SDK's meeting, VoIP-call and setup managers to the meeting screen (mUIStub). For an outgoing
 * meeting, startVideoMeeting builds the member list with the local user first and opens the
 * running activity. That activity calls onUICreate, which registers the call listener and camera,
 * then creates the meeting; the create callback stores the meeting number and start time and
 * invites everyone else. For an incoming invitation, setInComingVideoMeeting reads the call
 * extras, and the screen then accepts or rejects. Push messages arrive through MeetingCallback and
 * update the shared mMembers list before being forwarded to the UI, and markMeetingDel resets
 * every per-meeting field so the next meeting starts clean.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.ecsdk.voip.video.OnCameraInitListener;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.videomeeting.LDLogger;
import com.yuntongxun.plugin.videomeeting.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 视频会议
 */

public class VideoMeetingService {
    public static final int REQUEST_CODE_SELECT = 1;
    public static final boolean IS_READ_FROM_CONFIG = true;
    public static final boolean OPEN_ALL_USER_MUTE = false;
    private static final String TAG = "LaiDian.VideoMeetingService";
    /**
     * Created eagerly when the class loads and never reassigned in this class; every static entry
     * point reads and writes meeting state through this one object.
     */
    private static VideoMeetingService ourInstance = new VideoMeetingService();
    /**
     * Receives meeting push messages; registered in the constructor and registered again in
     * createVideoMeeting.
     */
    private MeetingCallback mCallback;
    /**
     * Host-app hooks used to resolve display names, bind avatar views and report the end of an
     * outgoing meeting; replaced on every start or incoming call.
     */
    private IVideoMeetingCallBack iVideoMeetingCallBack;
    /**
     * -1 means the meeting has not started; otherwise the wall-clock milliseconds at which
     * creation succeeded or the incoming call was answered. inMeeting, getDuration and the end
     * report all depend on it.
     */
    private long mDuration = -1;
    /**
     * Display name taken from the incoming call's "dpname" extra; cleared only by markMeetingDel.
     */
    private String mCaller;
    private ECVoIPSetupManager mSetupMgr;
    /**
     * Non-empty only while handling an incoming invitation, and it is how isIncoming, onUICreate,
     * exitMeeting and markMeetingCut tell the incoming path from the outgoing one.
     */
    private String mCallId;
    private OnCallListener mOnCallListener;
    /**
     * Shared, mutable member list that UI calls and SDK callbacks both change. In the outgoing
     * path index 0 is the local user; the list object is reused across meetings and cleared rather
     * than replaced.
     */
    private List<VideoMeetingMember> mMembers;
    private String mMeetingNo;
    private OnFrameCallBack mOnFrameCallBack;
    /**
     * The running meeting screen. It must also be an Activity, because setNickName, getNickName
     * and markMeetingCut cast it to Context or Activity.
     */
    private IVideoMeetingView mUIStub;
    /**
     * Attempt counter shared by startCapture and stopCapture; it is reset to 0 on success or after
     * the third failed attempt.
     */
    private int mRetryCounts = 0;
    /**
     * Host-defined string passed back unchanged to every host callback; it comes from
     * startVideoMeeting or from the "extdata" key of an incoming call's JSON.
     */
    private String extData;
    /**
     * 0 means the limit has not been read from the XML resource yet; getMaxNum fills and caches
     * it.
     */
    private int maxNum = 0;
    /**
     * Local camera preview, created lazily by setCaptureView and handed to both the SDK and the
     * screen.
     */
    private ECCaptureView mCaptureView;

    /**
     * Runs once during class loading. If the SDK meeting manager is not available yet, the
     * listener is not registered here, and only createVideoMeeting registers it later.
     */
    private VideoMeetingService() {
        if (mCallback == null) {
            mCallback = new MeetingCallback();
        }
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager != null) {
            ecMeetingManager.setOnMeetingListener(mCallback);
        }
    }

    public static IVideoMeetingCallBack getiVideoMeetingCallBack() {
        if (ourInstance == null) {
            return null;
        }
        return ourInstance.iVideoMeetingCallBack;
    }

    public static String getCaller() {
        if (ourInstance == null) {
            return null;
        }
        return ourInstance.mCaller;
    }

    public static String getExtData() {
        if (ourInstance == null) {
            return null;
        }
        return ourInstance.extData;
    }

    /**
     * Counts every entry in the list, including the local user and members in any state such as
     * INVITE or UN_ACCEPT.
     */
    public static int getCount() {
        if (ourInstance == null || ourInstance.mMembers == null) {
            return 0;
        }
        return ourInstance.mMembers.size();
    }

    /**
     * Counts entries that are not phone (mobile) members. For example, [self, A on network, B on
     * phone] gives 2.
     */
    public static int getVoipCount() {
        if (ourInstance == null || ourInstance.mMembers == null) {
            return 0;
        }
        int netCallCount = 0;
        for (int i = 0; i < ourInstance.mMembers.size(); i++) {
            if (!ourInstance.mMembers.get(i).isMobile()) {
                netCallCount++;
            }
        }
        LDLogger.d(TAG, "getVoipCount is " + netCallCount);
        return netCallCount;
    }

    public static boolean isIncoming() {
        if (ourInstance == null) {
            return false;
        }
        return !BackwardSupportUtil.isNullOrNil(ourInstance.mCallId);
    }

    /**
     * Both parts are required. An outgoing meeting has no number until the create callback
     * succeeds, and an incoming one has its number from the call extras but keeps mDuration at -1
     * until the call is answered.
     */
    public static boolean inMeeting() {
        if (ourInstance == null) {
            return false;
        }
        return !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)
                && ourInstance.mDuration != -1;
    }

    /**
     * True when a meeting is running, or when an incoming invitation still holds a call id, for
     * example while it is ringing.
     */
    public static boolean isBusy() {
        if (!inMeeting()) {
            if (ourInstance == null) {
                return false;
            }
            if (BackwardSupportUtil.isNullOrNil(ourInstance.mCallId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whole seconds since the start time, using integer division: a meeting started 125,400 ms ago
     * reports 125. It returns 0 when no start time is recorded.
     */
    public static long getDuration() {
        if (ourInstance == null || ourInstance.mDuration == -1) {
            return 0;
        }
        return (System.currentTimeMillis() - ourInstance.mDuration) / 1000;
    }

    /**
     * extData and the callback are stored before validation, so a rejected member list still
     * replaces the previous values. setMeetingMembers also inserts the local user into the
     * caller's list. buildIntent(true) adds no FLAG_ACTIVITY_NEW_TASK, so context should be an
     * Activity.
     */
    public static void startVideoMeeting(Context context, List<Video> videos, String extData, IVideoMeetingCallBack iVideoMeetingCallBack) {
        if (ourInstance == null) {
            return;
        }
        ourInstance.extData = extData;
        ourInstance.iVideoMeetingCallBack = iVideoMeetingCallBack;
        if (setMeetingMembers(videos)) {
            Intent intent = buildIntent(true);
            context.startActivity(intent);
        } else {
            ToastUtil.showMessage(R.string.ld_conf_txt_video_tip_meeting_error);
        }
    }

    /**
     * Prepares an incoming invitation. It clears the previous member list, reads the call id and
     * the remote "key=value" entries, then opens the meeting screen from the application context,
     * which is why the non-outgoing intent carries FLAG_ACTIVITY_NEW_TASK. Members are filled in
     * later by self(), queryMeetingMembers or JOIN pushes.
     */
    public static void setInComingVideoMeeting(Intent intent, IVideoMeetingCallBack iVideoMeetingCallBack) {
        if (ourInstance == null) {
            return;
        }
        ourInstance.iVideoMeetingCallBack = iVideoMeetingCallBack;
        ourInstance.mCallId = intent.getStringExtra("com.ccp.phone.callId");
        if (ourInstance.mMembers == null) {
            ourInstance.mMembers = new ArrayList<VideoMeetingMember>();
        } else {
            ourInstance.mMembers.clear();
        }
        String[] args = null;
        // If the extra cannot be read, args stays null, only the call id is kept, and the screen
        // still opens.
        try {
            args = intent.getStringArrayExtra("com.ccp.phone.remote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (args != null && args.length > 0) {
            for (String str : args) {
                // Entries are matched by prefix, and the value is whatever getLastWords returns
                // for the "=" separator. Entries with unknown prefixes are ignored.
                if (str.startsWith("confid")) {
                    ourInstance.mMeetingNo = BackwardSupportUtil.getLastWords(str, "=");
                } else if (str.startsWith("dpname")) {
                    String temp = BackwardSupportUtil.getLastWords(str, "=");
                    // An empty dpname value leaves any earlier caller name unchanged.
                    if (!BackwardSupportUtil.isNullOrNil(temp)) {
                        ourInstance.mCaller = temp;
                    }
                } else if (str.startsWith("sud")) {
                    // The "sud" value is JSON, and only its extdata field is used.
                    optMembers(BackwardSupportUtil.getLastWords(str, "="), getCaller());
                }
            }
        }
        RongXinApplicationContext.getContext().startActivity(buildIntent(false));
    }

    /**
     * Copies the "extdata" string from the JSON into extData. Malformed JSON is printed and leaves
     * extData as it was; null or empty input does nothing.
     */
    public static void optMembers(String json, String caller) {
        if (BackwardSupportUtil.isNullOrNil(json)) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("extdata")) {
                ourInstance.extData = jsonObject.getString("extdata");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the meeting screen once it exists. The UI stub must be set first, because
     * setCaptureView does nothing without it. The call listener is registered so answered and
     * released states arrive. Only an outgoing meeting (no call id) is created here; an incoming
     * one waits for acceptMeetingInvite.
     */
    static void onUICreate(IVideoMeetingView activity) {
        if (ourInstance == null) {
            return;
        }
        ourInstance.mUIStub = activity;
        ourInstance.initCallEvent();
        ourInstance.setCaptureView();
        if (BackwardSupportUtil.isNullOrNil(ourInstance.mCallId)) {
            // Parameters are built before onPrepareCreate, so the XML member limit is already
            // cached when the screen prepares.
            ECMeetingManager.ECCreateMeetingParams params = createVideoMeeting();
            if (activity != null) {
                activity.onPrepareCreate();
            }
            createVideoMeeting(params);
        }
    }

    /**
     * Both paths open TeleVideoConfRunningActivity. The "Voip_Outcall" extra tells it whether this
     * is an outgoing meeting, and only the incoming path adds NEW_TASK because it starts from the
     * application context.
     */
    private static Intent buildIntent(boolean outCall) {
        Intent intent = new Intent();
        intent.setClass(RongXinApplicationContext.getContext(), TeleVideoConfRunningActivity.class);
        intent.putExtra("Voip_Outcall", outCall);
        if (!outCall) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Reads the member limit from the text of the <maxnum> element in R.xml.video_meeting and
     * caches it; <maxnum>9</maxnum> gives 9. If the element is missing or parsing fails, the value
     * stays 0, the file is parsed again on the next call, and every size check against 0 rejects a
     * non-empty list.
     */
    public static int getMaxNum() {
        if (ourInstance == null) {
            return 0;
        }
        if (ourInstance.maxNum == 0) {
            int resId = R.xml.video_meeting;
            XmlResourceParser parser = RongXinApplicationContext.getContext().getResources().getXml(resId);
            try {
                // Walks every parser event. When several maxnum elements appear the last one wins,
                // because each match overwrites the value.
                while ((parser.getEventType() != XmlPullParser.END_DOCUMENT)) {
                    String name = parser.getName();
                    if (parser.getEventType() == XmlPullParser.START_TAG && "maxnum".equals(name)) {
                        // nextText leaves the parser on the END_TAG, and the next() below moves
                        // past it. Non-numeric text throws NumberFormatException, which is not
                        // caught here.
                        ourInstance.maxNum = Integer.parseInt(parser.nextText());
                    }
                    parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the resource parser is released on both success and
                // failure.
                parser.close();
            }
        }
        LogUtil.d(TAG, " max number is " + ourInstance.maxNum);
        return ourInstance.maxNum;
    }

    /**
     * Rebuilds mMembers for a new outgoing meeting from the selected contacts plus the local user,
     * who is inserted at index 0 of the caller's own list. Duplicate accounts are kept once, and
     * only the local user starts as a speaker. It returns false for an empty selection, any phone
     * contact, or more unique members than getMaxNum allows: with a limit of 5, five contacts plus
     * self give 6 and fail.
     */
    private static boolean setMeetingMembers(List<Video> videos) {
        if (ourInstance == null) {
            return false;
        }
        if (videos == null || videos.size() == 0) {
            return false;
        }
        Video self = new Video();
        self.setOutCall(false);
        self.setAccount(AppMgr.getUserId());
        videos.add(0, self);
        if (ourInstance.mMembers == null) {
            ourInstance.mMembers = new ArrayList<VideoMeetingMember>();
        } else {
            ourInstance.mMembers.clear();
        }
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            // A single phone contact rejects the whole selection, leaving mMembers partly filled;
            // so every member added below has mobile set to false.
            if (video.isOutCall()) {
                return false;
            }
            boolean contain = false;
            for (VideoMeetingMember member : ourInstance.mMembers) {
                if (member.getNumber().equals(video.getAccount())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                VideoMeetingMember member = new VideoMeetingMember();
                member.setNumber(video.getAccount());
                member.setMobile(video.isOutCall());
                if (member.getNumber().equals(AppMgr.getUserId())) {
                    member.markSpeaker(true);
                }
                ourInstance.mMembers.add(member);
            }
        }
        // The check runs after de-duplication, so a contact who is also the local user does not
        // count twice.
        if (ourInstance.mMembers.size() > getMaxNum()) {
            return false;
        }
        return true;
    }

    /**
     * Adds newly picked contacts to a running meeting and invites them. Accounts already in the
     * list are skipped, and any phone contact aborts silently with nothing added. With a limit of
     * 6, 4 current entries and 3 new ones make 7, so a toast is shown and nothing changes.
     */
    static void inviteMembers(List<Video> videos) {
        if (ourInstance == null) {
            return;
        }
        if (videos == null || videos.size() == 0) {
            return;
        }
        if (ourInstance.mMembers == null) {
            ourInstance.mMembers = new ArrayList<VideoMeetingMember>();
        }
        // New members are gathered separately so the limit can be checked before the shared list
        // is touched, and so that only they are invited.
        List<VideoMeetingMember> temp = new ArrayList<VideoMeetingMember>();
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video.isOutCall()) {
                return;
            }
            boolean contain = false;
            for (VideoMeetingMember member : ourInstance.mMembers) {
                if (member.getNumber().equals(video.getAccount())) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                VideoMeetingMember member = new VideoMeetingMember();
                member.setNumber(video.getAccount());
                member.setMobile(video.isOutCall());
                temp.add(member);
            }
        }
        if (temp.size() + ourInstance.mMembers.size() > getMaxNum()) {
            ToastUtil.showMessage(R.string.invite_member_limlit_error);
        } else {
            ourInstance.mMembers.addAll(temp);
            ourInstance.doInviteMobileMember(temp);
        }
    }

    /**
     * The setup manager is fetched fresh before every use rather than cached once, so each toggle
     * below starts with this call.
     */
    private static void initCall() {
        if (ourInstance == null) {
            return;
        }
        ourInstance.mSetupMgr = ECDevice.getECVoIPSetupManager();
    }

    /**
     * Flips the microphone mute state based on what the SDK currently reports; it only logs when
     * no setup manager is available.
     */
    static void trySwitchMute() {
        initCall();

        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            ourInstance.mSetupMgr.setMute(!ourInstance.mSetupMgr.getMuteStatus());
        } else {
            LDLogger.e(TAG, "set mute error : CallSetInterface null");
        }
    }

    /**
     * Flips the loudspeaker based on its current SDK state.
     */
    static void trySwitchSpeaker() {
        initCall();

        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            ourInstance.mSetupMgr.enableLoudSpeaker(!ourInstance.mSetupMgr.getLoudSpeakerStatus());
        } else {
            LDLogger.e(TAG, "set hand free error : CallSetInterface null");
        }
    }

    /**
     * Sets the loudspeaker to an explicit state instead of toggling it.
     */
    static void trySwitchSpeaker(boolean open) {
        initCall();
        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            ourInstance.mSetupMgr.enableLoudSpeaker(open);
        } else {
            LDLogger.e(TAG, "set hand free error : CallSetInterface null");
        }
    }

    /**
     * Returns false both when unmuted and when no setup manager exists, so callers cannot tell
     * these two cases apart.
     */
    static boolean getMuteStatus() {
        initCall();
        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            return ourInstance.mSetupMgr.getMuteStatus();
        }
        LDLogger.e(TAG, "get mute error : CallSetInterface null");
        return false;
    }

    /**
     * Returns false both when the speaker is off and when no setup manager exists.
     */
    static boolean getSpeakerStatus() {
        initCall();
        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            return ourInstance.mSetupMgr.getLoudSpeakerStatus();
        }
        LDLogger.e(TAG, "get hand free error : CallSetInterface null");
        return false;
    }

    /**
     * Returns the live list that the service and its callbacks modify, not a snapshot.
     */
    public static List<VideoMeetingMember> getMembers() {
        if (ourInstance == null) {
            return null;
        }
        return ourInstance.mMembers;
    }

    /**
     * Finds the local user's entry. If it is missing, as in the incoming path where the list
     * starts empty, it adds an IN-state speaker entry at index 0. Returns null only when the list
     * was never created.
     */
    static VideoMeetingMember self() {
        if (ourInstance == null) {
            return null;
        }
        if (ourInstance.mMembers == null) {
            return null;
        }
        for (VideoMeetingMember member : ourInstance.mMembers) {
            if (member.getNumber().equals(AppMgr.getUserId())) {
                return member;
            }
        }
        VideoMeetingMember member = new VideoMeetingMember();
        member.setNumber(AppMgr.getUserId());
        member.type = VideoMeetingMember.Type.IN;
        member.markSpeaker(true);
        ourInstance.mMembers.add(0, member);
        pringMembers();
        return member;
    }

    private static String getMeetingNum() {
        if (ourInstance == null) {
            return null;
        }
        return ourInstance.mMeetingNo;
    }

    /**
     * Registers the meeting listener again, attaches the camera (setCaptureView reuses an existing
     * view), and asks the SDK for a multi-video meeting. The screen is told the outcome either
     * way.
     */
    private static void createVideoMeeting(ECMeetingManager.ECCreateMeetingParams params) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            LDLogger.e(TAG, "meetingManager == null ");
            return;
        }
        if (ourInstance != null) {
            ecMeetingManager.setOnMeetingListener(ourInstance.mCallback);
        }
        final ECMeetingManager.ECMeetingType meetingType = ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO;
        if (ourInstance != null) {
            ourInstance.setCaptureView();
        }
        ecMeetingManager.createMultiMeetingByType(params, meetingType, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNum) {
                LDLogger.e(TAG, "onCreateOrJoinMeeting " + error.errorCode + "=" + meetingNum
                        + " time is  " + System.currentTimeMillis());
                // 200 is treated as success. The number and start time must be stored before
                // inviting, because doInviteMobileMember returns at once without a meeting number.
                if (error.errorCode == 200 && ourInstance != null) {
                    ourInstance.mDuration = System.currentTimeMillis();
                    ourInstance.mMeetingNo = meetingNum;
                    ourInstance.doInviteMobileMember(ourInstance.mMembers);
                }
                if (ourInstance != null && ourInstance.mUIStub != null) {
                    ourInstance.mUIStub.onCreateMeeting(error.errorCode == 200);
                }
            }
        });
    }

    /**
     * Invites members to the current meeting in two SDK requests, one for phone members and one
     * for network members; null entries and the local user are skipped. Nothing happens without a
     * meeting manager, members or meeting number. Each callback fires VAR_RE_INVITE with the
     * meeting number whatever the error code.
     */
    public void doInviteMobileMember(List<VideoMeetingMember> members) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            return;
        }
        if (members == null || members.size() == 0 || BackwardSupportUtil.isNullOrNil(mMeetingNo)) {
            return;
        }
        List<String> netCalls = new ArrayList<String>();
        List<String> mobileCalls = new ArrayList<String>();
        for (VideoMeetingMember member : members) {
            if (member == null) {
                continue;
            }
            if (member.getNumber().equals(AppMgr.getUserId())) {
                continue;
            }
            if (!member.isMobile()) {
                netCalls.add(member.getNumber());
            } else {
                mobileCalls.add(member.getNumber());
            }
        }
        if (!mobileCalls.isEmpty()) {
            String[] mems = mobileCalls.toArray(new String[]{});
            ecMeetingManager.inviteMembersJoinToMeeting(mMeetingNo, mems, true, AppMgr.getUserId(),
                    null, null, new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                        @Override
                        public void onInviteMembersJoinToMeeting(ECError error, String meetingNum) {
                            LDLogger.d(TAG, "doInviteMobileMember Phone" + error.errorCode);
                            if (ourInstance != null && ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, mMeetingNo);
                            }
                        }
                    });
        }
        if (!netCalls.isEmpty()) {
            String[] members2 = netCalls.toArray(new String[]{});
            // The network invite also carries the whole member list as JSON from listToString,
            // while the phone invite passes null there.
            ecMeetingManager.inviteMembersJoinToMeeting(mMeetingNo, members2, false,
                    AppMgr.getUserId(), listToString(getMembers()), null,
                    new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                        @Override
                        public void onInviteMembersJoinToMeeting(ECError error, String meetingNum) {
                            LDLogger.d(TAG, "doInviteMobileMember Net" + error.errorCode);
                            if (ourInstance != null && ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, mMeetingNo);
                            }
                        }
                    });
        }
    }

    /**
     * Invites one member again. The member is marked INVITE before the request, and the UI event
     * carries the member's account rather than the meeting number.
     */
    static void startInviteSingleMember(final VideoMeetingMember account) {
        if (ourInstance == null) {
            return;
        }
        final ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            return;
        }
        if (BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)) {
            return;
        }
        account.type = VideoMeetingMember.Type.INVITE;
        String[] accounts = new String[]{account.getNumber()};
        ecMeetingManager.inviteMembersJoinToMeeting(ourInstance.mMeetingNo, accounts, account.isMobile(),
                AppMgr.getUserId(), listToString(getMembers()), null, new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                    @Override
                    public void onInviteMembersJoinToMeeting(ECError error, String meetingNum) {
                        LDLogger.d(TAG, "doInviteMobileMember " + error.errorCode);
                        if (ourInstance != null && ourInstance.mUIStub != null) {
                            ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, account.getNumber());
                        }
                    }
                });
    }

    /**
     * Uses the MEETING_MULTI_VOICE type for the speak/listen request.
     */
    static boolean doForbidOptMember(final VideoMeetingMember member, final boolean canSpeak) {
        return doForbidOptMember(member, canSpeak, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
    }

    /**
     * Asks the SDK to mute or unmute one member. It returns true once the request is sent; the
     * local speaker flag changes only in the callback, on code 200. A failure shows a message and
     * leaves the flag alone. When there is no manager or meeting it returns false but still fires
     * VAR_SPEAK_OPT, so the UI can refresh the control.
     */
    static boolean doForbidOptMember(final VideoMeetingMember member, final boolean canSpeak,
                                     ECMeetingManager.ECMeetingType type) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager != null &&
                ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)) {
            ECVoipAccount setVoipAccount = new ECVoipAccount();
            setVoipAccount.setAccount(member.getNumber());
            setVoipAccount.setIsVoip(!member.isMobile());
            final ECMeetingManager.ECSpeakListenType speakType;
            if (canSpeak) {
                speakType = ECMeetingManager.ECSpeakListenType.MUTE_OFF;
            } else {
                speakType = ECMeetingManager.ECSpeakListenType.MUTE_ON;
            }
            ecMeetingManager.setMemberSpeakListen(setVoipAccount, speakType,
                    ourInstance.mMeetingNo, type, new ECMeetingManager.OnSetMemberSpeakListenListener() {
                        @Override
                        public void onSetMemberSpeakListenResult(ECError error, String voip) {
                            // The callback matches by the account the SDK returns and updates only
                            // the first matching entry.
                            for (VideoMeetingMember m : ourInstance.mMembers) {
                                if (m == null) {
                                    continue;
                                }
                                if (m.getNumber().equals(voip)) {
                                    if (error.errorCode == 200) {
                                        m.markSpeaker(speakType == ECMeetingManager.ECSpeakListenType.MUTE_OFF);
                                    } else if (ourInstance != null && ourInstance.mUIStub != null){
                                        ourInstance.mUIStub
                                                .onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_speakOpt_member_fail,
                                                        m.getNumber()));
                                    }
                                    break;
                                }
                            }
                            if (ourInstance != null && ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_SPEAK_OPT, member.getNumber());
                            }
                        }
                    });
            return true;
        }
        if (ourInstance != null && ourInstance.mUIStub != null) {
            ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_SPEAK_OPT, member.getNumber());
        }
        return false;
    }

    /**
     * Uses the MEETING_MULTI_VOICE type for the removal.
     */
    static void doRemoveMember(final VideoMeetingMember member) {
        doRemoveMember(member, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE);
    }

    /**
     * Removes a member from the meeting. A member already marked EXIT is dropped locally without
     * an SDK call. Otherwise a successful SDK removal only marks the entry SHOT_OFF, and it stays
     * in the list; markMemberRemove is what actually takes entries out. Nothing is reported when
     * there is no manager or meeting number.
     */
    static void doRemoveMember(final VideoMeetingMember member, ECMeetingManager.ECMeetingType type) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager != null &&
                ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)) {
            if (member.type == VideoMeetingMember.Type.EXIT) {
                if (ourInstance != null) {
                    ourInstance.markMemberRemove(member.getNumber());
                }
                if (ourInstance != null && ourInstance.mUIStub != null) {
                    ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_REMOVE_MEMBER, member.getNumber());
                }
                return;
            }
            ecMeetingManager.removeMemberFromMultiMeetingByType(type, ourInstance.mMeetingNo,
                    member.getNumber(), member.isMobile(), new ECMeetingManager.OnRemoveMemberFromMeetingListener() {
                        @Override
                        public void onRemoveMemberFromMeeting(ECError error, String voip) {
                            for (VideoMeetingMember m : ourInstance.mMembers) {
                                if (m == null) {
                                    continue;
                                }
                                if (m.getNumber().equals(voip)) {
                                    if (error.errorCode == 200) {
                                        m.type = VideoMeetingMember.Type.SHOT_OFF;
                                    } else if (ourInstance != null && ourInstance.mUIStub != null) {
                                        ourInstance.mUIStub
                                                .onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_remove_member_fail,
                                                        m.getNumber()));
                                    }
                                    break;
                                }
                            }
                            if (ourInstance != null && ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_REMOVE_MEMBER, voip);
                            }
                        }
                    });
        }
    }

    /**
     * An incoming participant only releases their own call, and state is cleared two seconds later
     * on the UI thread. A RELEASED call event may also trigger markMeetingDel, which just resets
     * the same fields again. The outgoing creator goes through exitMeetingInner instead.
     */
    static void exitMeeting() {
        if (isIncoming()) {
            ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
            if (ecVoIPCallManager != null && ourInstance != null) {
                ecVoIPCallManager.releaseCall(ourInstance.mCallId);
            }
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (ourInstance != null) {
                        ourInstance.markMeetingDel();
                    }
                }
            }, 2 * 1000L);
        } else {
            exitMeetingInner();
        }
    }

    /**
     * Deletes the meeting on the server and clears local state only after code 200. Without a
     * manager or meeting number the screen just gets VAR_DELETE, and the service fields are not
     * reset. A failed delete shows a retry message and sends event -1.
     */
    private static void exitMeetingInner() {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            if (ourInstance != null && ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_DELETE, null);
            }
            return;
        }
        if (ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)) {
            ecMeetingManager.deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                    ourInstance.mMeetingNo, new ECMeetingManager.OnDeleteMeetingListener() {
                        @Override
                        public void onMeetingDismiss(ECError error, String roomNum) {
                            if (ourInstance == null) {
                                return;
                            }
                            if (error.errorCode == 200) {
                                ourInstance.markMeetingDel();
                            } else if (ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingMsg("退出会议失败，请稍后重试");
                                ourInstance.mUIStub.onMeetingEvent(-1, null);
                            }
                        }
                    });
        } else {
            if (ourInstance != null && ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_DELETE, null);
            }
            return;
        }
    }

    /**
     * The call listener is registered first, so the RELEASED state that follows can reach
     * markMeetingDel.
     */
    static void rejectMeetingInvite() {
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (ecVoIPCallManager != null && ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mCallId)) {
            ourInstance.initCallEvent();
            ecVoIPCallManager.rejectCall(ourInstance.mCallId, 3);
        }
    }

    /**
     * Registering the listener first lets the ANSWERED state set mDuration, which makes inMeeting
     * true and tells the screen the meeting started.
     */
    static void acceptMeetingInvite() {
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (ecVoIPCallManager != null && ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mCallId)) {
            ourInstance.initCallEvent();
            ecVoIPCallManager.acceptCall(ourInstance.mCallId);
        }
    }

    /**
     * Builds the create parameters. The name is the user id plus the suffix "的会议", the password is
     * empty, and the meeting is auto-join and auto-delete but not auto-close. Its size is the XML
     * member limit, and the tone mode is chosen by position 1 in ToneMode.values().
     */
    private static ECMeetingManager.ECCreateMeetingParams createVideoMeeting() {
        ECMeetingManager.ECCreateMeetingParams.Builder p = new ECMeetingManager.ECCreateMeetingParams.Builder();
        p.setMeetingName(AppMgr.getUserId() + "的会议").setMeetingPwd("").
                setIsAutoClose(false).setIsAutoJoin(true).setVoiceMod(ECMeetingManager.ECCreateMeetingParams.ToneMode.values()[1]).
                setIsAutoDelete(true).setSquare(getMaxNum());
        return p.create();
    }

    /**
     * Merges the server's member list into mMembers and then fires VAR_MEETING_INIT. Known
     * accounts are updated in place and unknown ones appended, with state, address, speak flag and
     * publish flag; local entries missing from the server list are kept. Errors and empty results
     * return silently with no UI event.
     */
    static void queryMeetingMembers() {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager != null && ourInstance != null && !BackwardSupportUtil.isNullOrNil(ourInstance.mMeetingNo)) {
            ecMeetingManager.queryMeetingMembersByType(ourInstance.mMeetingNo, ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
                    new ECMeetingManager.OnQueryMeetingMembersListener<ECVideoMeetingMember>() {
                        @Override
                        public void onQueryMeetingMembers(ECError error, List<ECVideoMeetingMember> members) {
                            if (error.errorCode != 200) {
                                return;
                            }
                            if (members == null || members.isEmpty()) {
                                return;
                            }
                            if (ourInstance == null || ourInstance.mMembers == null) {
                                return;
                            }
                            for (ECVideoMeetingMember member : members) {
                                LogUtil.e("onReceiveVideoMeetingMsg Query" + member.getNumber());
                                boolean contain = false;
                                for (VideoMeetingMember videoMeetingMember : ourInstance.mMembers) {
                                    if (videoMeetingMember.getNumber().equals(member.getNumber())) {
                                        contain = true;
                                        videoMeetingMember.type = VideoMeetingMember.Type.IN;
                                        videoMeetingMember.ip = member.getIp();
                                        videoMeetingMember.port = member.getPort();
                                        videoMeetingMember.markSpeaker(member.getForbid().canSpeak());
                                        videoMeetingMember.markFrame(member.isPublish());
                                        break;
                                    }
                                }
                                if (!contain) {
                                    VideoMeetingMember mMember = new VideoMeetingMember();
                                    mMember.setNumber(member.getNumber());
                                    mMember.type = VideoMeetingMember.Type.IN;
                                    mMember.ip = member.getIp();
                                    mMember.port = member.getPort();
                                    mMember.markSpeaker(member.getForbid().canSpeak());
                                    mMember.markFrame(member.isPublish());
                                    ourInstance.mMembers.add(mMember);
                                }
                            }
                            LDLogger.e(TAG, "查询成功===" + ourInstance.mMembers.size());
                            pringMembers();
                            if (ourInstance != null && ourInstance.mUIStub != null) {
                                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_MEETING_INIT, null);
                            }
                        }
                    });
        }
    }

    /**
     * bEnable true means the camera is muted, so publishing stops; false starts publishing the
     * local video.
     */
    static void MuteCamera(boolean bEnable) {
        if (!bEnable) {
            startCapture();
        } else {
            stopCapture();
        }
    }

    /**
     * Publishes the local video. A failed SDK callback calls this again through
     * obtainOnSelfVideoFrameChanged. The counter allows three attempts: after failures at counts
     * 1, 2 and 3, the fourth entry sees 3, resets it and reports "fail". A missing meeting manager
     * reports "fail" at once but keeps the increment.
     */
    private static void startCapture() {
        if (ourInstance == null) {
            return;
        }
        if (ourInstance.mRetryCounts >= 3) {
            LDLogger.e(TAG, "startCapture retryCounts " + ourInstance.mRetryCounts);
            ourInstance.mRetryCounts = 0;
            if (ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_CAPTURE_START, "fail");
            }
            return;
        }
        ourInstance.mRetryCounts++;
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            if (ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_CAPTURE_START, "fail");
            }
            return;
        }
        ecMeetingManager.publishSelfVideoFrameInVideoMeeting(ourInstance.mMeetingNo, new ECMeetingManager.OnSelfVideoFrameChangedListener() {
            @Override
            public void onSelfVideoFrameChanged(boolean isPublish, ECError error) {
                obtainOnSelfVideoFrameChanged(isPublish, error);
            }
        });
    }

    /**
     * Starts receiving a member's video into carrier, using the ip and port recorded from JOIN,
     * query or frame-action messages. It returns the SDK's result code, or -1 when there is no
     * meeting manager.
     */
    public static int startRequestFrame(VideoMeetingMember member, View carrier) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            return -1;
        }
        return ecMeetingManager.requestMemberVideoInVideoMeeting(VideoMeetingService.getMeetingNum(), null,
                member.getNumber(), carrier, member.ip, member.port, new OnMemberFrameChangedListener());
    }

    /**
     * Stops receiving a member's video; the result code rules are the same as for
     * startRequestFrame.
     */
    public static int cancelRequestFrame(VideoMeetingMember member) {
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            return -1;
        }
        return ecMeetingManager.cancelRequestMemberVideoInVideoMeeting(VideoMeetingService.getMeetingNum(), null,
                member.getNumber(), new OnMemberFrameChangedListener());
    }

    /**
     * Mirrors startCapture for stopping publication, and shares the same retry counter.
     */
    private static void stopCapture() {
        if (ourInstance.mRetryCounts >= 3) {
            LDLogger.e(TAG, "stopCapture retryCounts " + ourInstance.mRetryCounts);
            ourInstance.mRetryCounts = 0;
            if (ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_CAPTURE_STOP, "fail");
            }
            return;
        }
        ourInstance.mRetryCounts++;
        ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
        if (ecMeetingManager == null) {
            if (ourInstance.mUIStub != null) {
                ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_CAPTURE_STOP, "fail");
            }
            return;
        }
        ecMeetingManager.cancelPublishSelfVideoFrameInVideoMeeting(ourInstance.mMeetingNo, new ECMeetingManager.OnSelfVideoFrameChangedListener() {
            @Override
            public void onSelfVideoFrameChanged(boolean isPublish, ECError error) {
                obtainOnSelfVideoFrameChanged(isPublish, error);
            }
        });
    }

    /**
     * On a failure it retries in the same direction it was going; on success it sends
     * VAR_CAPTURE_START or VAR_CAPTURE_STOP and resets the counter for the next operation.
     */
    private static void obtainOnSelfVideoFrameChanged(boolean isPublish, ECError s) {
        if (s.errorCode != 200) {
            if (isPublish) {
                startCapture();
            } else {
                stopCapture();
            }
            return;
        }
        if (ourInstance == null) {
            return;
        }
        if (ourInstance.mUIStub != null) {
            ourInstance.mUIStub.onMeetingEvent(isPublish ? MeetingEvent.VAR_CAPTURE_START : MeetingEvent.VAR_CAPTURE_STOP, null);
        }
        ourInstance.mRetryCounts = 0;
    }

    /**
     * 视频会议相机相关操作
     */
    private void setCaptureView() {
        // Does nothing until a meeting screen is registered. The capture view is created once and
        // reused, but on every call the resolution, SDK setup registration, screen binding and
        // frame listener are applied again. A failed camera initialisation is reported on the UI
        // thread as a "video" permission event.
        if (mUIStub != null) {
            if (mCaptureView == null) {
                mCaptureView = new ECCaptureView(RongXinApplicationContext.getContext());
                mCaptureView.setOnCameraInitListener(new OnCameraInitListener() {
                    @Override
                    public void onCameraInit(boolean b) {
                        // Only a failed camera init is reported; success needs no UI action.
                        if (b) {
                            return;
                        }
                        ECHandlerHelper.postRunnOnUI(new Runnable() {
                            @Override
                            public void run() {
                                if (ourInstance.mUIStub != null) {
                                    ourInstance.mUIStub.onMeetingEvent(MeetingEvent.VAR_VIDEO_PERMISSION, "video");
                                }
                            }
                        });
                    }
                });
            }
            // 352 x 288 pixels
            mCaptureView.setResolution(101376);
            ECVoIPSetupManager voIPSetupManager = ECDevice.getECVoIPSetupManager();
            if (voIPSetupManager != null) {
                voIPSetupManager.setCaptureView(mCaptureView);
            }
            mUIStub.setCaptureView(mCaptureView);
            ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
            if (ecVoIPCallManager != null) {
                if (mOnFrameCallBack == null) {
                    mOnFrameCallBack = new OnFrameCallBack();
                }
                ecVoIPCallManager.setOnFrameChangeListener(mOnFrameCallBack);
            }
        }
    }

    /**
     * The fields are cleared before they are passed to the SDK, so both the frame listener and the
     * capture view are registered as null. A later setCaptureView creates a new view.
     */
    private void releaseCaptureView() {
        if (mCaptureView != null) {
            mCaptureView = null;
        }
        mOnFrameCallBack = null;
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (ecVoIPCallManager != null) {
            ecVoIPCallManager.setOnFrameChangeListener(mOnFrameCallBack);
        }
        ECVoIPSetupManager voIPSetupManager = ECDevice.getECVoIPSetupManager();
        if (voIPSetupManager != null) {
            voIPSetupManager.setCaptureView(mCaptureView);
        }
    }

    /**
     * Creates the call listener once and registers it with the VoIP manager on every call, so
     * calling it repeatedly is harmless.
     */
    private void initCallEvent() {
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (ecVoIPCallManager == null) {
            return;
        }
        if (mOnCallListener == null) {
            mOnCallListener = new OnCallListener();
        }
        ecVoIPCallManager.setOnVoIPCallListener(mOnCallListener);
    }

    /**
     * Unregisters by setting a null VoIP listener, so later call events no longer reach
     * markMeetingDel.
     */
    private void unInitCallEvent() {
        ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
        if (ecVoIPCallManager == null) {
            return;
        }
        if (mOnCallListener != null) {
            mOnCallListener = null;
        }
        ecVoIPCallManager.setOnVoIPCallListener(null);
    }

    /**
     * Marks the matching member SHOT_OFF, stops rendering, announces the removal and then removes
     * the entry. The message uses getNickName before removal, so the stored nickname is still
     * found. When nothing matches, remove(null) changes nothing unless the list holds a null.
     */
    private void markMemberRemove(String account) {
        if (BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        VideoMeetingMember temps = null;
        for (VideoMeetingMember member : mMembers) {
            if (member == null) {
                continue;
            }
            if (member.getNumber().equals(account)) {
                member.type = VideoMeetingMember.Type.SHOT_OFF;
                member.setRender(false);
                temps = member;
                if (mUIStub != null) {
                    mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_msg_remove,
                            getNickName(account)));
                }
                break;
            }
        }
        if (mMembers != null) {
            mMembers.remove(temps);
        }
    }

    /**
     * Logs each member's number for debugging.
     */
    public static void pringMembers() {
        for (int i = 0; i < ourInstance.mMembers.size(); i++) {
            LDLogger.e(TAG, "print members is " + ourInstance.mMembers.get(i).getNumber());
        }
    }

    /**
     * Offers to reconnect after the meeting is cut. OK rejoins the same number with an empty
     * password and only shows a toast for the result; cancel tears the meeting down.
     */
    private void showNetworkUnavailable(Context context) {
        RXAlertDialog reConnectionDialog = RXDialogMgr.showDialog(context,
                R.string.app_tip, R.string.no_networkinfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LogUtil.d(TAG, "showNetworkUnavailable ok");
                        VideoMeetingService.joinMeeting(mMeetingNo, "");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LogUtil.d(TAG, "showNetworkUnavailable cancel");
                        markMeetingDel();
                    }
                });
        if (reConnectionDialog != null) {
            reConnectionDialog.show();
        }
    }

    /**
     * An incoming participant just tears down. The creator is shown the reconnect dialog, which
     * needs mUIStub to be a live Activity.
     */
    private void markMeetingCut() {
        if (ourInstance == null) {
            return;
        }
        if (ourInstance.mCallId != null) {
            markMeetingDel();
            return;
        }
        showNetworkUnavailable((Activity) ourInstance.mUIStub);
    }

    /**
     * Ends the meeting locally. The end report is sent first, because getDuration and inMeeting
     * read mDuration and mMeetingNo, which are cleared afterwards. For an outgoing meeting started
     * 90 s ago, the host receives (90, start millis, now, user id, extData). extData, the host
     * callback and mRetryCounts are not reset here.
     */
    private void markMeetingDel() {
        if (ourInstance != null) {
            // The screen is notified before mUIStub is cleared below; after that point no further
            // UI events are delivered.
            if (mUIStub != null) {
                mUIStub.onMeetingEvent(MeetingEvent.VAR_DELETE, null);
            }
            unInitCallEvent();
            if (ourInstance.iVideoMeetingCallBack != null && !isIncoming() && VideoMeetingService.inMeeting()) {
                ourInstance.iVideoMeetingCallBack.onVideoMeetingEnd((int) getDuration(),
                        ourInstance.mDuration, System.currentTimeMillis(), AppMgr.getUserId(), ourInstance.extData);
            }
            if (ourInstance.mMembers != null) {
                ourInstance.mMembers.clear();
            }
            ourInstance.releaseCaptureView();
            ourInstance.mCallId = null;
            ourInstance.mCaller = null;
            ourInstance.mDuration = -1;
            ourInstance.mMeetingNo = null;
            ourInstance.mUIStub = null;
            CallNotificationMgr.cancelNotification(RongXinApplicationContext.getContext());
        }
    }

    /**
     * Loose match between a pushed meeting number and the stored one: with "123" stored, "123x",
     * "x123" and "a123b" all match. It returns false before a number is known, so pushes that
     * arrive before creation succeeds are ignored.
     */
    private boolean equalsNo(String meetingNo) {
        if (BackwardSupportUtil.isNullOrNil(mMeetingNo)) {
            return false;
        }
        return meetingNo.startsWith(mMeetingNo) || mMeetingNo.endsWith(meetingNo) || meetingNo.contains(mMeetingNo);
    }

    /**
     * Joins a meeting by number and only shows a success or failure toast. It does not change
     * mMeetingNo, mDuration or the member list.
     */
    public static void joinMeeting(String meetingNo, String pwd) {
        ECMeetingManager manager = ECDevice.getECMeetingManager();
        if (manager == null) {
            return;
        }
        manager.joinMeetingByType(meetingNo, pwd, ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
                new ECMeetingManager.OnCreateOrJoinMeetingListener() {
                    @Override
                    public void onCreateOrJoinMeeting(ECError error, String s) {
                        if (error.errorCode == 200) {
                            ToastUtil.showMessage("加入视频会议成功");
                        } else {
                            ToastUtil.showMessage("加入视频会议失败");
                        }
                    }
                });
    }

    /**
     * Serialises members as a JSON array of {"jid": number, "name": nickname}, skipping null
     * entries; org.json leaves out "name" when the nickname is null. Returns null for a null or
     * empty list, or when no entry was added.
     */
    public static String listToString(List<VideoMeetingMember> members) {
        String result = null;
        if (members != null && !members.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            JSONObject tempJson = null;
            for (VideoMeetingMember member : members) {
                if (member == null) {
                    continue;
                }
                try {
                    tempJson = new JSONObject();
                    tempJson.put("jid", member.getNumber());
                    tempJson.put("name", member.getNickName());

                    jsonArray.put(tempJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray.length() > 0) {
                result = jsonArray.toString();
            }
        }
        return result;
    }

    /**
     * Fills a member's avatar and name views through the host. If the host has no name, the host
     * binds the name view too and its text is stored as the nickname. Otherwise the host binds
     * only the avatar, and the service stores the name and sets the text. Nothing happens without
     * a host callback.
     */
    public static void setNickName(VideoMeetingMember member, ImageView carrier, TextView nameKeeper) {
        IVideoMeetingCallBack callBack = VideoMeetingService.ourInstance.iVideoMeetingCallBack;
        if (callBack != null) {
            String nickName = callBack.getVideoName((Context) VideoMeetingService.ourInstance.mUIStub, VideoMeetingService.getExtData(), member.getNumber());
            if (nickName == null) {
                callBack.onVideoMeetingBindView((Context) VideoMeetingService.ourInstance.mUIStub, member.getNumber(), carrier,
                        nameKeeper, VideoMeetingService.getExtData());
                member.setNickName(nameKeeper.getText().toString());
            } else {
                callBack.onVideoMeetingBindView((Context) VideoMeetingService.ourInstance.mUIStub, member.getNumber(), carrier,
                        null, VideoMeetingService.getExtData());
                member.setNickName(nickName);
                nameKeeper.setText(nickName);
            }
        }
    }

    /**
     * Falls back step by step: first the stored nickname, then the host's lookup, and finally the
     * raw account, so the result is null only when account itself is null.
     */
    public static String getNickName(String account) {
        String result = getMemberName(account);
        if (result == null) {
            IVideoMeetingCallBack callBack = getiVideoMeetingCallBack();
            if (callBack != null) {
                result = callBack.getVideoName((Context) ourInstance.mUIStub, getExtData(), account);
            }
        }
        if (result == null) {
            return account;
        }
        return result;
    }

    /**
     * Returns the nickname of the first entry with this account, or null when none matches.
     */
    private static String getMemberName(String account) {
        if (ourInstance == null) {
            return null;
        }
        String result = null;
        for (VideoMeetingMember member : ourInstance.mMembers) {
            if (member.getNumber().equals(account)) {
                result = member.getNickName();
                break;
            }
        }
        return result;
    }

    /**
     * Silences the incoming-call ring through the setup manager; nothing happens when it is
     * unavailable.
     */
    public static void setRingToneToMute() {
        initCall();
        if (ourInstance != null && ourInstance.mSetupMgr != null) {
            ourInstance.mSetupMgr.setIncomingCallRingSilent();
        }
    }

    /**
     * A new instance is created for each request or cancel. It ignores callbacks for other
     * meetings or when no screen is set, always reports the outcome, and signals a source change
     * only on code 200.
     */
    private static class OnMemberFrameChangedListener implements ECMeetingManager.OnMemberVideoFrameChangedListener {

        @Override
        public void onMemberVideoFrameChanged(boolean b, ECError error, String meetingNo, String account) {
            LDLogger.i(TAG, "onMemberVideoFrameChanged isRequest " + b + " meetingNo " + meetingNo + " account " + account);
            if (ourInstance == null) {
                return;
            }
            if (!ourInstance.equalsNo(meetingNo)) {
                return;
            }
            if (ourInstance.mUIStub == null) {
                return;
            }
            boolean result = error.errorCode == 200;
            ourInstance.mUIStub.obtainVideoFrameChange(b, result, account);
            if (result) {
                ourInstance.mUIStub.onRemoteSourceChanged(b, account);
            }
        }
    }

    /**
     * Maps VoIP call states for the meeting. RELEASED tears down, ANSWERED starts the clock and
     * tells the screen the meeting started, and an audio-permission state asks for the voice
     * permission. The other callbacks are intentionally left empty.
     */
    private class OnCallListener implements ECVoIPCallManager.OnVoIPListener {

        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
            if (voipCall == null) {
                return;
            }
            ECVoIPCallManager.ECCallState temp = voipCall.callState;
            LDLogger.e("VOIP 状态=" + temp.name());
            if (temp == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
                markMeetingDel();
            } else if (temp == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
                if (ourInstance != null) {
                    ourInstance.mDuration = System.currentTimeMillis();
                }
                if (ourInstance != null && ourInstance.mUIStub != null) {
                    ourInstance.mUIStub.onCreateMeeting(true);
                }
            } else if (temp == ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION) {
                if (mUIStub != null) {
                    mUIStub.onMeetingEvent(MeetingEvent.VAR_VIDEO_PERMISSION, "voice");
                }
            }
        }

        @Override
        public void onDtmfReceived(String s, char c) {

        }

        @Override
        public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {

        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {

        }
    }

    /**
     * Routes raw video frames to the screen. An empty account means the frame is the local
     * camera's and is reported under the local user id.
     */
    private class OnFrameCallBack implements ECVoIPCallManager.OnFrameChangeListener {
        @Override
        public void onRemoteVideoFrameEvent(String account, byte[] frame, int width, int height, int rotationDegree) {
            if (ourInstance == null || ourInstance.mUIStub == null) {
                return;
            }
            if (BackwardSupportUtil.isNullOrNil(account)) {
                ourInstance.mUIStub.onSelfVideoFrameEvent(AppMgr.getUserId(), frame, width, height, rotationDegree);
            } else {
                ourInstance.mUIStub.onRemoteVideoFrameEvent(account, frame, width, height, rotationDegree);
            }
        }
    }

    /**
     * Handles meeting push messages; only video-meeting messages for the current meeting number
     * change state.
     */
    private class MeetingCallback implements OnMeetingListener {

        @Override
        public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {

        }

        @Override
        public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
            // Serialises push handling against other pushes only; the other methods that change
            // mMembers do not take this lock.
            synchronized (VideoMeetingService.class) {
                if (msg == null || !equalsNo(msg.getMeetingNo())) {
                    return;
                }
                // Message types not handled below still reach the screen, as event -1 with a null
                // account.
                int code = -1;
                String account = null;
                // Only the first account in a JOIN message is processed. A known member is updated
                // and announced; an unknown one is appended without an announcement.
                if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.JOIN) {
                    code = MeetingEvent.VAR_JOIN;
                    ECVideoMeetingJoinMsg theMsg = (ECVideoMeetingJoinMsg) msg;
                    String[] whos = theMsg.getWhos();
                    if (whos != null && whos.length > 0) {
                        LogUtil.e("onReceiveVideoMeetingMsg " + whos[0]);
                        account = whos[0];
                        boolean contain = false;
                        for (VideoMeetingMember member : mMembers) {
                            if (member == null) {
                                continue;
                            }
                            if (member.getNumber().equals(whos[0])) {
                                contain = true;
                                member.type = VideoMeetingMember.Type.IN;
                                member.ip = theMsg.getIp();
                                member.port = theMsg.getPort();
                                // Keeps the member's current speak flag; JOIN does not carry a new
                                // one.
                                member.markSpeaker(member.canSpeaker());
                                member.markFrame(theMsg.isPublish());
                                if (mUIStub != null) {
                                    mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_msg_join,
                                            getNickName(member.getNumber())));
                                }
                                break;
                            }
                        }
                        if (!contain) {
                            VideoMeetingMember mMember = new VideoMeetingMember();
                            mMember.setNumber(whos[0]);
                            mMember.type = VideoMeetingMember.Type.IN;
                            mMember.ip = theMsg.getIp();
                            mMember.port = theMsg.getPort();
                            mMember.markFrame(theMsg.isPublish());
                            theMsg.isMobile();
                            if (ourInstance.mMembers != null) {
                                ourInstance.mMembers.add(mMember);
                            }
                        }
                    }
                    pringMembers();
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.EXIT) {
                    code = MeetingEvent.VAR_EXIT;
                    // Takes the first account as the event subject and removes that member from
                    // the list.
                    account = ((ECVideoMeetingExitMsg) msg).getWhos()[0];
                    markMemberExit(((ECVideoMeetingExitMsg) msg).getWhos());
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.CUT) {
                    // Depending on the path, markMeetingCut either tears down or shows the
                    // reconnect dialog. After a teardown mUIStub is null, so the final
                    // onMeetingEvent is skipped; the screen has already received VAR_DELETE.
                    markMeetingCut();
                    code = MeetingEvent.VAR_CUT;
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.DELETE) {
                    // markMeetingDel clears mUIStub, so the VAR_DELETE set here is not sent a
                    // second time by the trailing onMeetingEvent.
                    markMeetingDel();
                    code = MeetingEvent.VAR_DELETE;
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.REMOVE_MEMBER) {
                    ECVideoMeetingRemoveMemberMsg notice = (ECVideoMeetingRemoveMemberMsg) msg;
                    account = notice.getWho();
                    markMemberRemove(account);
                    code = MeetingEvent.VAR_REMOVE_MEMBER;
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.SPEAK_OPT) {
                    ECVideoMeetingMemberForbidOpt opt = (ECVideoMeetingMemberForbidOpt) msg;
                    account = opt.getWho();
                    markMemberSpkOpt(account, opt.getForbid().canSpeak());
                    code = MeetingEvent.VAR_SPEAK_OPT;
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.REJECT) {
                    // The rejecting member stays in the list, marked UN_ACCEPT.
                    ECVideoMeetingRejectMsg reject = (ECVideoMeetingRejectMsg) msg;
                    account = reject.getWho();
                    markMemberReject(account);
                    code = MeetingEvent.VAR_REJECT_INVITE;
                } else if (msg.getMsgType() == ECVideoMeetingMsg.ECVideoMeetingMsgType.VIDEO_FRAME_ACTION) {
                    // Updates the publish flag and the address used by startRequestFrame, then
                    // refreshes that member's view and announces the camera change.
                    code = MeetingEvent.VAR_VIDEO_FRAME_ACTION;
                    ECVideoMeetingVideoFrameActionMsg videoFrameActionMsg = (ECVideoMeetingVideoFrameActionMsg) msg;
                    account = videoFrameActionMsg.getWho();
                    if (!BackwardSupportUtil.isNullOrNil(account)) {
                        for (VideoMeetingMember member : mMembers) {
                            if (member == null) {
                                continue;
                            }
                            if (member.getNumber().equals(account)) {
                                member.markFrame(videoFrameActionMsg.isPublish());
                                member.ip = videoFrameActionMsg.getIp();
                                member.port = videoFrameActionMsg.getPort();
                                if (mUIStub != null) {
                                    int message = videoFrameActionMsg.isPublish() ? R.string.ld_msg_frame_open : R.string.ld_msg_frame_close;
                                    mUIStub.onRemoteSourceChanged(videoFrameActionMsg.isPublish(), account);
                                    mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(message,
                                            getNickName(account)));
                                }
                                break;
                            }
                        }
                    }
                }
                // Every accepted message ends with one event carrying the code and, where known,
                // the account.
                if (mUIStub != null) {
                    mUIStub.onMeetingEvent(code, account);
                }
            }
        }

        @Override
        public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {

        }

        @Override
        public void onMeetingPermission(String permission) {
            if ("android.permission.RECORD_AUDIO".equals(permission)) {
                if (mUIStub != null) {
                    mUIStub.onMeetingEvent(MeetingEvent.VAR_VIDEO_PERMISSION, "voice");
                }
            }
        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            if (mUIStub != null) {
                mUIStub.onRemoteSourceChanged(true, videoRatio.getAccount());
            }
        }

        /**
         * Handles only the first account. It marks the member EXIT, stops rendering, announces the
         * exit and then removes the entry from the list.
         */
        private void markMemberExit(String[] whos) {
            if (whos == null || whos.length <= 0) {
                return;
            }
            String account = whos[0];
            VideoMeetingMember tempm = null;
            for (VideoMeetingMember m : mMembers) {
                if (m == null) {
                    continue;
                }
                if (m.getNumber().equals(account)) {
                    m.type = VideoMeetingMember.Type.EXIT;
                    m.setRender(false);
                    if (mUIStub != null) {
                        mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_msg_exit,
                                getNickName(m.getNumber())));
                    }
                    tempm = m;
                    break;
                }
            }
            if (mMembers != null) {
                mMembers.remove(tempm);
            }
        }

        /**
         * Sets the member to FORBID_OPT with the new speak flag. A message is shown only when the
         * affected account is the local user.
         */
        private void markMemberSpkOpt(String account, boolean canSpeak) {
            if (BackwardSupportUtil.isNullOrNil(account)) {
                return;
            }
            for (VideoMeetingMember m : mMembers) {
                if (m == null) {
                    continue;
                }
                if (m.getNumber().equals(account)) {
                    m.type = VideoMeetingMember.Type.FORBID_OPT;
                    m.markSpeaker(canSpeak);
                    if (account.equals(AppMgr.getUserId())) {
                        int stringRes = canSpeak ? R.string.ld_conf_txt_enter_be_unmuted_mine :
                                R.string.ld_conf_txt_enter_be_muted_mine;
                        if (mUIStub != null) {
                            mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(stringRes));
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Keeps the member in the list as UN_ACCEPT and announces the rejection by display name.
         */
        private void markMemberReject(String account) {
            if (BackwardSupportUtil.isNullOrNil(account)) {
                return;
            }
            for (VideoMeetingMember m : mMembers) {
                if (m == null) {
                    continue;
                }
                if (m.getNumber().equals(account)) {
                    m.type = VideoMeetingMember.Type.UN_ACCEPT;
                    if (mUIStub != null) {
                        mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.ld_msg_reject,
                                getNickName(account)));
                    }
                    break;
                }
            }
        }
    }
}
