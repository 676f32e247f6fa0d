/*
 * Runs one phone conference for the whole process on top of the ECDevice meeting manager: it turns
 * the chosen phones into a member list, opens the meeting screen, creates a multi-voice meeting
 * and then dials every listed member. One eagerly built instance holds the shared state: member
 * list, meeting number, call id, start time, attached screen and small window. Both the static
 * entry points and the SDK callbacks read and change that state. Server events reach the inner
 * listener, which filters them by meeting number, updates member types, and forwards an event code
 * and number to the screen and to the remove listener. Exiting or dismissal clears the state so
 * that a new meeting can be created.
 */
package com.yuntongxun.plugin.phonemeeting.conf;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.phonemeeting.LDLogger;
import com.yuntongxun.plugin.phonemeeting.R;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.bean.PhoneMeetingMember;
import com.yuntongxun.plugin.phonemeeting.conf.widget.VoipSmallWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach all state through the single static instance. Only the meeting-message handler
 * takes a lock; the other methods change the member list and fields without one.
 */
public class PhoneMeetingService {

    /**
     * Built when the class loads, so getInstance returns this object from the first call on.
     */
    private static PhoneMeetingService instance = new PhoneMeetingService();
    private String mCaller;
    /**
     * Used as the title when the small window is first built; nothing in this class assigns it
     * again.
     */
    private String mCallerName = "电话会议";
    /**
     * This class only reads it or resets it. A non-empty value makes isIncoming true and blocks
     * onClickCreatePhoneMeeting, and markMeetingDel sets it back to null.
     */
    private String mCallId;
    /**
     * Wall-clock milliseconds stored when creation succeeds, and -1 when there is no meeting.
     * getDuration turns it into elapsed seconds, while the small window receives the raw value.
     */
    private long mDuration = -1;
    /**
     * 会议用户昵称
     */
    private String mNickName;
    /**
     * 会议的总人数
     */
    public List<PhoneMeetingMember> mMembers;
    private final static String TAG = ".PhoneMeetingService";
    /**
     * 会议号码
     */
    public String mMeetingNo;
    /**
     * The one listener instance, registered both by the constructor and again by
     * createPhoneMeeting.
     */
    private MeetingCallback mCallback;

    /**
     * The meeting screen attached by onUICreate. It is null before attachment and after
     * markMeetingDel, which is why most notifications check it first.
     */
    private IPhoneMeetingView mUIStub;

    public static PhoneMeetingService getInstance() {
        return instance;
    }

    /**
     * Created lazily by getVoipSmallWindow and then reused, because neither onUICreate nor
     * markMeetingDel drops the reference.
     */
    private VoipSmallWindow mVoipSmallWindow;

    /**
     * Registers the meeting listener only if the SDK manager already exists when the class loads;
     * createPhoneMeeting registers it again before each creation.
     */
    private PhoneMeetingService() {
        if (mCallback == null) {
            mCallback = new MeetingCallback();
        }
        if (ECDevice.getECMeetingManager() != null) {
            ECDevice.getECMeetingManager().setOnMeetingListener(mCallback);
        }
    }

    //电话会议用户回调实体
    private IPhoneMeetingCallBack iPhoneMeetingCallBack;

    public IPhoneMeetingCallBack getiPhoneMeetingCallBack() {
        return iPhoneMeetingCallBack;
    }

    /**
     * Static, so it outlives meeting resets. It receives every event the listener forwards while a
     * screen is attached, and remove failures from doRemoveMember.
     */
    private static IRemoveMember iRemoveMember;

    public static void setIRemoveMemberListener(IRemoveMember listener) {
        iRemoveMember = listener;
    }

    /**
     * Lets the meeting screen drop a row when a member is removed, exits or rejects, or when a
     * removal request fails.
     */
    interface IRemoveMember {
        /**
         * 通知会议界面移除用户
         *
         * @param event 事件
         * @param no    移除的用户
         */
        void onDoRemoveData(int event, String no);
    }

    /**
     * Builds the creation request: the meeting is named after the user id, has an empty password,
     * closes and deletes itself automatically, does not auto-join, and uses the second ToneMode
     * constant. setSquare receives the same per-user member limit that the capacity checks use.
     */
    private static ECMeetingManager.ECCreateMeetingParams createPhoneMeeting() {
        ECMeetingManager.ECCreateMeetingParams.Builder builder = new ECMeetingManager.ECCreateMeetingParams.Builder();
        builder.setMeetingName(AppMgr.getUserId() + "的会议")
                .setMeetingPwd("")
                .setIsAutoClose(true)
                .setIsAutoJoin(false)
                .setVoiceMod(ECMeetingManager.ECCreateMeetingParams.ToneMode.values()[1])
                .setIsAutoDelete(true)
                .setSquare(AppMgr.getPluginUser().getPhoneMeetingNum());
        return builder.create();
    }

    /**
     * Stores the callback, then opens the meeting screen only when setMeetingMembers accepts the
     * list. The meeting itself is created later, through onClickCreatePhoneMeeting.
     */
    public static void startPhoneMeeting(Context context, List<Phone> list, IPhoneMeetingCallBack callBack) {
        //赋值
        getInstance().iPhoneMeetingCallBack = callBack;
        if (setMeetingMembers(list)) {
            //传递数据
            Intent intent = buildIntent(true);
            context.startActivity(intent);
        }
    }

    /**
     * 创建时候给会议列表赋值 里面初始化设置好昵称和用户号码
     */
    private static boolean setMeetingMembers(List<Phone> list) {
        // Returns false, so that no screen opens, when the list is null or empty or when it
        // reaches the member limit.
        PhoneMeetingService service = getInstance();
        if (service == null) {
            return false;
        }
        if (list == null || list.size() == 0) {
            return false;
        }
        if (service.mMembers == null) {
            service.mMembers = new ArrayList<>();
        }
        //判断能否添加人员
        if (list.size() >= AppMgr.getPluginUser().getPhoneMeetingNum()) {
            // The limit is compared with the chosen phones before the user's own entry is added.
            // With a limit of 5, choosing 5 is refused, while choosing 4 passes and gives 5
            // entries once the user is added.
            ToastUtil.showMessage("会议人员已经满员");
            return false;
        }
        //把自己也加入会议
        Phone selfPhone = new Phone();
        // The user's own entry uses the user's phone number and has no name. It is appended to the
        // caller's list, so that list is changed in place.
        selfPhone.setAccount(AppMgr.getPluginUser().getUserPhone());
        selfPhone.setOutCall(true);
        list.add(selfPhone);
        // opinionMember checks each number against mMembers, and each new member is added there at
        // once. A number repeated in the list, or left over from an earlier meeting, therefore
        // yields a single entry.
        for (int i = 0; i < list.size(); i++) {
            Phone phone = list.get(i);
            //判断是否已经存在
            if (opinionMember(phone.getAccount())) {
                continue;
            }
            PhoneMeetingMember member = new PhoneMeetingMember();
            member.setNumber(phone.getAccount());
            member.setNickName(phone.getName());
            member.setMobile(true);
            service.mMembers.add(member);
        }
        return true;
    }

    /**
     * 最小化到窗口
     */
    public void getWin() {
        // Gets or builds the window, refreshes its start time, and shows it with fixed size
        // arguments.
        mVoipSmallWindow = getVoipSmallWindow();
        mVoipSmallWindow.showSmallWindow(200, 261);
    }

    /**
     * 1.执行普通会议窗口弹出
     */
    private VoipSmallWindow getVoipSmallWindow() {
        if (mVoipSmallWindow == null) {
            // The window is built once with the current caller name and two fixed flags.
            mVoipSmallWindow = new VoipSmallWindow(getInstance().mCallerName, true, false);
        }
        if (mVoipSmallWindow != null) {
            // The start time is refreshed on every call, so a reused window shows the current
            // meeting; before creation it receives -1.
            mVoipSmallWindow.setVoipTime(mDuration);
        }
        return mVoipSmallWindow;
    }

    /**
     * 初始化会议界面
     */
    public static void onUICreate(IPhoneMeetingView uiStub) {

        PhoneMeetingService service = getInstance();
        if (service == null) {
            return;
        }
        // Attaching the screen lets the callbacks below notify it. A small window that is already
        // showing is torn down because the full screen takes its place.
        service.mUIStub = uiStub;

        //当小窗口已经弹出的时候
        if (service.mVoipSmallWindow != null) {
            service.mVoipSmallWindow.unInit();
        }
    }

    /**
     * 3.执行创建会议就是创建一个普通的会议
     */
    public static void onClickCreatePhoneMeeting() {
        PhoneMeetingService service = getInstance();
        // Creation runs only when there is neither a call id nor a meeting number. Repeated clicks
        // during a meeting, or during an incoming call, therefore do nothing.
        if (BackwardSupportUtil.isNullOrNil(service.mCallId) && BackwardSupportUtil.isNullOrNil(service.mMeetingNo)) {
            //创建会议参数
            ECMeetingManager.ECCreateMeetingParams params = createPhoneMeeting();
            if (service.mUIStub != null) {
                // The screen is told before the asynchronous request starts, and is told the
                // outcome later in onCreateOrJoinMeeting.
                service.mUIStub.onPrepareCreate();
            }
            //创建会议
            createPhoneMeeting(params);
        }
    }

    public static boolean inMeeting() {
        // True from the moment the creation callback stores a number until markMeetingDel clears
        // it.
        return !BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo);
    }

    //创建电话会议
    private static void createPhoneMeeting(ECMeetingManager.ECCreateMeetingParams params) {

        // Without the SDK manager nothing is sent and the screen receives no creation result.
        final ECMeetingManager meetingManager = ECDevice.getECMeetingManager();
        if (meetingManager == null) {
            LDLogger.e(TAG, "meetingManager == null ");
            return;
        }

        PhoneMeetingService service = getInstance();
        if (service != null) {
            // Registering here covers the case where the manager was still null when the
            // constructor ran.
            meetingManager.setOnMeetingListener(service.mCallback);
        }
        //创建会议
        meetingManager.createMultiMeetingByType(params, ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
            @Override
            public void onCreateOrJoinMeeting(ECError error, String meetingNumber) {

                LDLogger.e(TAG, "onCreateOrJoinMeeting " + error.errorCode + "=" + meetingNumber);
                // The code treats error code 200 as success. It records the start time and meeting
                // number, then dials every listed member, the user's own number included.
                // doInviteMobileMember needs the meeting number, so it must be stored first.
                if (error.errorCode == 200) {
                    if (getInstance() != null) {
                        getInstance().mDuration = System.currentTimeMillis();
                        //获取最新的电话会议号
                        getInstance().mMeetingNo = meetingNumber;
                        //同时执行电话邀请
                        getInstance().doInviteMobileMember(getInstance().mMembers);
                    }
                }
                // The screen receives the result whether creation succeeded or failed.
                if (getInstance() != null && getInstance().mUIStub != null) {
                    getInstance().mUIStub.onCreateMeeting(error.errorCode == 200);
                }
            }
        });

    }


    /**
     * 电话邀请
     */
    public void doInviteMobileMember(List<PhoneMeetingMember> inviteMember) {
        // Does nothing without the manager, without members or before a meeting number exists.
        // That is why the creation callback, and not startPhoneMeeting, starts the dialing.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null || inviteMember == null
                || inviteMember.size() == 0
                || BackwardSupportUtil.isNullOrNil(mMeetingNo)) {
            return;
        }
        //设置请求参数
        List<String> numbers = new ArrayList<>();
        // Null entries are skipped. Every other entry is set to INVITE before the request is sent,
        // whatever its result.
        for (PhoneMeetingMember member : inviteMember) {
            if (member == null) {
                continue;
            }
            member.type = PhoneMeetingMember.Type.INVITE;
            numbers.add(member.getNumber());
        }
        if (numbers.isEmpty()) {///数据为空的不进行处理
            return;
        }
        String[] ecVoipAccounts = numbers.toArray(new String[]{});
        // Invites the numbers as phones and shows the user's phone as the calling number; the two
        // extra arguments are left null.
        meetManager.inviteMembersJoinToMeeting(
                this.mMeetingNo,//会议号码
                ecVoipAccounts,//邀请的对象
                true,//是否是手机
                AppMgr.getPluginUser().getUserPhone(),//显示的手机号码
                null,
                null,

                new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                    @Override
                    public void onInviteMembersJoinToMeeting(ECError error, String meetingNumber) {
                        LDLogger.d(TAG, "doInviteMobileMember----------- Phone" + error.errorCode);
                        if (getInstance() != null && getInstance().mUIStub != null) {
                            // The error code is only logged. The screen gets VAR_RE_INVITE with
                            // the meeting number on success and on failure alike.
                            getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, PhoneMeetingService.this.mMeetingNo);
                        }
                    }
                }
        );
    }

    private static Intent buildIntent(boolean outcall) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity may be started from a non-activity context. Both
        // branches end with only this flag, so outcall changes just the extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(RongXinApplicationContext.getContext(), PhoneConfRunningActity.class);
        intent.putExtra("Voip_Outcall", outcall);
        if (!outcall) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void onMiniWindow() {
        // Entry point that lets the screen shrink the meeting into the small window.
        PhoneMeetingService service = getInstance();
        if (service == null) {
            return;
        }
        service.getWin();
    }

    /**
     * 查询会议成员列表
     */
    public static void queryMeetingMembers() {
        // Needs the manager and a meeting number; otherwise no query is sent.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null || getInstance() == null) {
            return;
        }
        if (BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            return;
        }

        //直接查询获取会议对于会议号的成员
        meetManager.queryMeetingMembersByType(getInstance().mMeetingNo,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                    @Override
                    public void onQueryMeetingMembers(ECError error,
                                                      List<ECVoiceMeetingMember> members) {
                        // A failed query, or an empty result, leaves local types untouched and
                        // sends no event.
                        if (error.errorCode != 200) {
                            return;
                        }
                        if (members != null && !members.isEmpty() && getInstance() != null && getInstance().mMembers != null) {
                            //记录已经加入的成员 当前已经加入的成员在Members里面设置类型
                            if (getInstance().mUIStub != null) {
                                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_MEETING_INIT, null);
                            }
                            // Marks as IN each local member whose number the server reports.
                            // Server members unknown locally are ignored; for example, server [A,
                            // B] against local [A, C] sets A to IN and leaves C unchanged. The
                            // screen is refreshed before and after.
                            for (ECVoiceMeetingMember member : members) {
                                for (PhoneMeetingMember member1 : getInstance().mMembers) {
                                    if (member.getNumber().equals(member1.getNumber())) {
                                        member1.type = PhoneMeetingMember.Type.IN;
                                    }
                                }
                            }
                            if (getInstance() != null && getInstance().mUIStub != null) {
                                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_MEETING_INIT, null);
                            }
                        }
                    }
                }
        );
    }


    public static void queryMeetingMembersState() {
        // Same query as queryMeetingMembers, but it also decides whether pending invitations were
        // answered.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null || getInstance() == null) {
            return;
        }
        if (BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            return;
        }

        //直接查询获取会议对于会议号的成员
        meetManager.queryMeetingMembersByType(getInstance().mMeetingNo,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                new ECMeetingManager.OnQueryMeetingMembersListener<ECVoiceMeetingMember>() {
                    @Override
                    public void onQueryMeetingMembers(ECError error,
                                                      List<ECVoiceMeetingMember> members) {
                        if (error.errorCode != 200) {
                            return;
                        }
                        if (members != null && !members.isEmpty() && getInstance() != null && getInstance().mMembers != null) {
                            //记录已经加入的成员 当前已经加入的成员在Members里面设置类型 仍在邀请中的成员标记为未接听
                            Log.e(TAG, members.size() + "--------");
                            if (getInstance().mUIStub != null) {
                                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_MEETING_INIT, null);
                            }
                            // Every pair is compared. A member still in INVITE becomes UN_ACCEPT
                            // when a server number differs, and becomes IN when its own number
                            // appears, because IN is no longer INVITE and is not touched again.
                            // For server [A, B], a pending B first becomes UN_ACCEPT on A and then
                            // IN on B; a pending C ends as UN_ACCEPT.
                            for (ECVoiceMeetingMember member : members) {
                                for (PhoneMeetingMember member1 : getInstance().mMembers) {
                                    if (member.getNumber().equals(member1.getNumber())) {
                                        member1.type = PhoneMeetingMember.Type.IN;
                                    } else {
                                        if (member1.type == PhoneMeetingMember.Type.INVITE) {
                                            member1.type = PhoneMeetingMember.Type.UN_ACCEPT;
                                        }
                                    }
                                }
                            }
                            if (getInstance() != null && getInstance().mUIStub != null) {
                                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_MEETING_INIT, null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 与当前会议号对比
     */
    private boolean equalsNo(String meetingNo) {
        //第一次初始化isNullOrNil(mMeetingNo)
        if (BackwardSupportUtil.isNullOrNil(mMeetingNo)) {
            // With no meeting number yet, every message is dropped, including any that arrive
            // before creation succeeds.
            return false;
        }
        // The match is loose. For a local number 12345, the incoming numbers 12345, 9912345 and
        // 12345-x all pass, and so does the shorter 345 through endsWith.
        return meetingNo.startsWith(mMeetingNo)
                || mMeetingNo.endsWith(meetingNo)
                || meetingNo.contains(mMeetingNo);
    }

    /**
     * 标记成员离开状态
     */
    private void markMemberExit(String whos[]) {
        // Only the first number in the array is handled.
        if (whos == null || whos.length <= 0) {
            return;
        }
        PhoneMeetingMember user = null;
        for (PhoneMeetingMember member : mMembers) {
            if (member == null) {
                continue;
            }
            if (member.getNumber().equals(whos[0])) {
                // The exiting member is marked EXIT and no longer rendered. The message shows its
                // nickname, or its number when the nickname is empty, or the user's own name when
                // the member is the user.
                member.type = PhoneMeetingMember.Type.EXIT;
                //标记已经不能渲染
                member.setRender(false);
                if (mUIStub != null) {
                    String exit = RongXinApplicationContext.getContext().
                            getString(R.string.phone_msg_exit, TextUtil.isEmpty(member.getNickName()) ? member.getNumber() : member.getNickName());
                    if (AppMgr.getPluginUser() != null && member.getNumber().equals(AppMgr.getPluginUser().getUserPhone())) {
                        exit = RongXinApplicationContext.getContext().getString(R.string.phone_msg_exit, AppMgr.getPluginUser().getUserName());
                    }
                    mUIStub.onMeetingMsg(exit);
                }
                user = member;
                break;
            }
        }
        // When the user is the one who exited, the meeting is ended from this side too. The entry
        // is then taken out of the list.
        if (user != null && getUser() != null && getUser().getNumber().equals(user.getNumber())) {
            exitMeeting();
        }
        if (mMembers != null) {
            // If no member matched, user is null and remove(null) changes nothing unless the list
            // holds a null entry.
            mMembers.remove(user);
        }
    }


    /**
     * 标记会议解散
     */
    private void markMeetingDel() {

        PhoneMeetingService service = getInstance();
        if (service != null) {
            // The small window is shown with the current start time before any state is cleared.
            VoipSmallWindow win = service.getVoipSmallWindow();
            if (win != null) {
                win.showSmallWindow(200, 262);
            }
            if (mUIStub != null) {
                // The screen is told while it is still attached; it is detached at the end of this
                // method.
                mUIStub.onMeetingEvent(MeetingEvent.VAR_DELETE, null);
            }
            // Drops the VoIP call listener, then resets all meeting state. The list is cleared
            // rather than replaced, so anyone holding the list from getMembers sees it empty.
            // Afterwards inMeeting is false and a new meeting can be created.
            unInitCallEvent();
            getInstance().mMembers.clear();
            getInstance().mMeetingNo = null;
            getInstance().mCallId = null;
            getInstance().mDuration = -1;
            getInstance().mUIStub = null;
        }
    }

    /**
     * 成员设置禁止说话状态
     */
    private void markMemberSpkOpt(String who, boolean speak) {
        // Empty numbers are ignored. Only the first matching member is updated: its type becomes
        // FORBID_OPT and its speaker flag follows the speak value.
        if (!BackwardSupportUtil.isNullOrNil(who)) {
            for (PhoneMeetingMember member : mMembers) {
                if (member == null) {
                    continue;
                }
                if (member.getNumber().equals(who)) {
                    member.type = PhoneMeetingMember.Type.FORBID_OPT;
                    member.markSpeaker(speak);
                    // The own-tip check compares with the user's phone number, as used elsewhere
                    // to find the user. The tip shows only when who equals that number.
                    if (AppMgr.getPluginUser() != null && who.equals(AppMgr.getPluginUser().getUserPhone())) {
                        // speak true picks the unmuted tip and false picks the muted tip.
                        int tip = speak ? R.string.phone_conf_txt_enter_be_unmuted_mine : R.string.phone_conf_txt_enter_be_muted_mine;
                        if (mUIStub != null) {
                            mUIStub.onMeetingMsg(RongXinApplicationContext.
                                    getContext().getString(tip));
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 记录成员远程拒绝邀请
     */
    private void markMemberReject(String who) {
        // A member who rejected stays in the list as UN_ACCEPT, unlike exited or removed members,
        // which are taken out.
        if (!BackwardSupportUtil.isNullOrNil(who)) {
            PhoneMeetingMember user = null;
            for (PhoneMeetingMember member : mMembers) {
                if (member == null) {
                    continue;
                }

                if (member.getNumber().equals(who)) {
                    member.type = PhoneMeetingMember.Type.UN_ACCEPT;
                    user = member;
                    break;
                }
            }

            //代表是自己拒绝了
            if (user != null && getUser() != null && getUser().getNumber().equals(user.getNumber())) {
                exitMeeting();
            }
            if (mUIStub != null && user != null) {
                // The message uses the member's nickname and is only sent when a member matched.
                mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.phone_msg_reject, user.getNickName()));
            }
        }
    }

    /**
     * The member is marked SHOT_OFF and unrendered, then removed from the list, so the new type is
     * only seen by code that still holds the object.
     */
    private void markMemberRemove(String who) {
        if (!BackwardSupportUtil.isNullOrNil(who)) {
            PhoneMeetingMember user = null;
            for (PhoneMeetingMember member : mMembers) {
                if (member == null) {
                    continue;
                }
                if (member.getNumber().equals(who)) {
                    member.type = PhoneMeetingMember.Type.SHOT_OFF;
                    member.setRender(false);
                    if (mUIStub != null) {
                        mUIStub.onMeetingMsg(RongXinApplicationContext.getContext().getString(R.string.phone_msg_remove, member.getNickName()));
                    }
                    user = member;
                    break;
                }
            }
            if (mMembers != null) {
                mMembers.remove(user);
            }
        }
    }


    private void unInitCallEvent() {
        // Clears the VoIP call listener when the manager exists; markMeetingDel calls it.
        ECVoIPCallManager voipCallMgr = ECDevice.getECVoIPCallManager();
        if (voipCallMgr == null) {
            return;
        }
        voipCallMgr.setOnVoIPCallListener(null);
    }

    /**
     * 返回时间
     */
    public static long getDuration() {
        if (instance == null) {
            return 0L;
        }
        // Elapsed whole seconds, because integer division truncates: a start at 1,000,000 ms with
        // the clock at 1,065,500 ms gives 65.
        return (System.currentTimeMillis() - instance.mDuration) / 1000L;
    }

    static String getCallName() {
        // Returns the title that the small window uses.
        PhoneMeetingService service = getInstance();
        if (service == null) {
            return null;
        }
        return service.mCallerName;
    }

    /**
     * 返回所有加入的成员
     */
    public static List<PhoneMeetingMember> getMembers() {
        // Returns the live list, not a copy, so callers share and change the same entries. It is
        // null until a first meeting fills it.
        PhoneMeetingService service = getInstance();
        if (service == null) {
            return null;
        }
        return service.mMembers;
    }


    /**
     * 获取自己的成员信息
     */
    public static PhoneMeetingMember getUser() {
        // Finds the entry whose number equals the user's phone. The loop does not stop early, so
        // with duplicates the last one wins; with no match it returns null.
        List<PhoneMeetingMember> members = getMembers();
        String userNo = AppMgr.getPluginUser().getUserPhone();
        PhoneMeetingMember user = null;
        for (PhoneMeetingMember member : members) {
            if (member.getNumber().equals(userNo)) {
                user = member;
            }
        }
        return user;
    }

    /**
     * 获取非自己的成员
     */
    public static List<PhoneMeetingMember> getPhoneMeetingMembers() {
        //获取所有的成员
        List<PhoneMeetingMember> members = getMembers();
        // A new list holding all entries except the user's. remove drops the first entry equal to
        // the user's object, and only when the user was found.
        PhoneMeetingMember user = getUser();
        List<PhoneMeetingMember> temp = new ArrayList<>();
        temp.addAll(members);
        if (temp.size() > 0 && user != null) {
            temp.remove(user);
        }
        return temp;
    }

    /**
     * 加入会议的数量
     */
    public static int getCount() {
        // Counts every entry, invited and rejected ones included; exited and removed members are
        // gone from the list.
        PhoneMeetingService service = getInstance();
        if (service != null && getInstance().mMembers != null) {
            return getInstance().mMembers.size();
        }
        return 0;
    }


    /**
     * 当前是否是呼入
     */
    public static boolean isIncoming() {
        PhoneMeetingService service = getInstance();
        // A stored call id is the only sign of an incoming meeting.
        return service != null && !BackwardSupportUtil.isNullOrNil(service.mCallId);
    }

    /**
     * 退出会议
     * 呼入时挂断通话并稍后标记会议解散，否则删除会议
     */
    static void exitMeeting() {
        // For an incoming meeting the call is released and the state is cleared two seconds later
        // on the UI thread. Otherwise the meeting is deleted on the server.
        if (isIncoming()) {
            //退出通话
            ECVoIPCallManager ecVoIPCallManager = ECDevice.getECVoIPCallManager();
            if (ecVoIPCallManager != null && getInstance() != null) {
                ecVoIPCallManager.releaseCall(getInstance().mCallId);
            }
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (getInstance() != null) {
                        getInstance().markMeetingDel();
                    }
                }
            }, 2 * 1000);
        } else {
            exitMeetingInner();
        }
    }

    /**
     * 删除会议，没有会议号时直接通知界面
     */
    private static void exitMeetingInner() {
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        // Without the manager or a meeting number, the screen still receives VAR_DELETE but no
        // state is cleared here.
        if (meetManager == null || getInstance() == null || BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            if (getInstance() != null && getInstance().mUIStub != null) {
                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_DELETE, null);
            }
            return;
        }

        meetManager.deleteMultiMeetingByType(ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, getInstance().mMeetingNo, new ECMeetingManager.OnDeleteMeetingListener() {
            @Override
            public void onMeetingDismiss(ECError error, String meetingNumber) {
                if (getInstance() != null) {
                    // Only success clears the state. On failure the screen gets a message and
                    // event -1, and the meeting number is kept so that exiting can be tried again.
                    if (error.errorCode == 200) {
                        getInstance().markMeetingDel();
                    } else {
                        if (getInstance().mUIStub != null) {
                            getInstance().mUIStub.onMeetingMsg("退出会议失败，请稍后重试");
                            getInstance().mUIStub.onMeetingEvent(-1, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 禁止说话或者取消禁止
     */
    static boolean doForbidOptMember(final PhoneMeetingMember member,
                                     final boolean isSpeakOn,
                                     ECMeetingManager.ECMeetingType type) {

        // Returns false when nothing could be sent, after still telling the screen VAR_SPEAK_OPT
        // so it can refresh. It returns true as soon as the request is sent, not when it succeeds.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null
                || getInstance() == null
                || BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            if (getInstance() != null && getInstance().mUIStub != null) {
                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_SPEAK_OPT, member.getNumber());
            }
            return false;
        }
        ECVoipAccount account = new ECVoipAccount();
        account.setAccount(member.getNumber());
        // A mobile member is sent as a non-VoIP account.
        account.setIsVoip(!member.isMobile());

        // isSpeakOn true unmutes. For example, false gives MUTE_ON, and on success
        // markSpeaker(false).
        final ECMeetingManager.ECSpeakListenType speakListenType = isSpeakOn ? ECMeetingManager.ECSpeakListenType.MUTE_OFF
                : ECMeetingManager.ECSpeakListenType.MUTE_ON;

        meetManager.setMemberSpeakListen(account, speakListenType, getInstance().mMeetingNo, type,
                new ECMeetingManager.OnSetMemberSpeakListenListener() {
                    @Override
                    public void onSetMemberSpeakListenResult(ECError error,
                                                              String member_number) {
                        // The result is applied only if the member is still in the list, and the
                        // speaker flag is set on the passed-in object. Failure shows a message
                        // naming the member.
                        for (PhoneMeetingMember mem : getInstance().mMembers) {
                            if (mem == null) {
                                continue;
                            }
                            if (mem.getNumber().equals(member.getNumber())) {
                                if (error.errorCode == 200) {
                                    member.markSpeaker(speakListenType == ECMeetingManager.ECSpeakListenType.MUTE_OFF);
                                } else {
                                    if (getInstance() != null && getInstance().mUIStub != null) {
                                        getInstance().mUIStub.onMeetingMsg(RongXinApplicationContext.
                                                getContext().getString(R.string.phone_speakOpt_member_fail, member.getNickName()));
                                    }
                                }
                                break;
                            }
                        }

                        // The screen gets VAR_SPEAK_OPT after both success and failure.
                        if (getInstance() != null && getInstance().mUIStub != null) {
                            getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_SPEAK_OPT, member.getNumber());
                        }
                    }
                });
        return true;
    }

    /**
     * 移除成员
     */
    static void doRemoveMember(final PhoneMeetingMember account, ECMeetingManager.ECMeetingType type) {
        // Does nothing without the manager or a meeting number.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null
                || getInstance() == null
                || BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            return;
        }
        //特殊处理主动退出的 直接从列表移除
        if (account.type == PhoneMeetingMember.Type.EXIT) {
            if (getInstance() != null) {
                //过滤
                getInstance().markMemberRemove(account.getNumber());
            }
            if (getInstance() != null && getInstance().mUIStub != null) {
                getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_REMOVE_MEMBER, account.getNumber());
            }
            return;
        }
        //移除成员
        meetManager.removeMemberFromMultiMeetingByType(type,
                getInstance().mMeetingNo,
                account.getNumber(),
                account.isMobile(), new ECMeetingManager.OnRemoveMemberFromMeetingListener() {
                    @Override
                    public void onRemoveMemberFromMeeting(ECError error, String member_number) {
                        // On success the member becomes SHOT_OFF but stays in the list, since only
                        // markMemberRemove takes entries out. On failure the message and the
                        // VAR_REMOVE_FAIl notice are sent only while a screen is attached.
                        for (PhoneMeetingMember member : getInstance().mMembers) {
                            if (member == null) {
                                continue;
                            }
                            if (member.getNumber().equals(account.getNumber())) {
                                if (error.errorCode == 200) {
                                    member.type = PhoneMeetingMember.Type.SHOT_OFF;
                                } else {
                                    if (getInstance() != null && getInstance().mUIStub != null) {
                                        getInstance().mUIStub.onMeetingMsg(RongXinApplicationContext.
                                                getContext().getString(R.string.phone_remove_member_fail, member.getNickName()));
                                        if (iRemoveMember != null) {
                                            iRemoveMember.onDoRemoveData(MeetingEvent.VAR_REMOVE_FAIl, account.getNumber());
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // The screen gets VAR_REMOVE_MEMBER after both outcomes.
                        if (getInstance() != null && getInstance().mUIStub != null) {
                            getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_REMOVE_MEMBER, account.getNumber());
                        }
                    }
                });
    }

    /**
     * 启动一个人员的邀请
     */
    static void startInviteSingleMember(final PhoneMeetingMember account) {
        // Does nothing without the manager or a meeting number.
        final PhoneMeetingService service = getInstance();
        if (service == null) {
            return;
        }
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null || BackwardSupportUtil.isNullOrNil(service.mMeetingNo)) {
            return;
        }
        // The member is set to INVITE before the request, whatever its result. The user's phone goes
        // as the display number. The next argument carries all members as JSON from listToString, or
        // null when there are none.
        account.type = PhoneMeetingMember.Type.INVITE;
        final String[] accounts = new String[]{account.getNumber()};
        //同时把会议的人员再次传回去
        meetManager.inviteMembersJoinToMeeting(getInstance().mMeetingNo, accounts, account.isMobile(),
                AppMgr.getPluginUser().getUserPhone(), listToString(getMembers()), null,
                new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                    @Override
                    public void onInviteMembersJoinToMeeting(ECError error, String meetingNumber) {
                        // The error code is only logged. The screen gets VAR_RE_INVITE with the
                        // member's nickname either way.
                        LDLogger.d(TAG, "doInviteMobileMember " + error.errorCode);
                        if (getInstance() != null && getInstance().mUIStub != null) {
                            getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, account.getNickName());
                        }
                    }
                }
        );
    }

    /**
     * 邀请单个成员
     */
    static void inviteMember(final String account) {
        // Simpler invitation that sends no display number and no member list. The member's type
        // changes only after the server answers.
        final ECMeetingManager meetManager = ECDevice.getECMeetingManager();
        if (meetManager == null
                || getInstance() == null
                || BackwardSupportUtil.isNullOrNil(getInstance().mMeetingNo)) {
            return;
        }

        meetManager.inviteMembersJoinToMeeting(getInstance().mMeetingNo,
                new String[]{account},
                true,
                new ECMeetingManager.OnInviteMembersJoinToMeetingListener() {
                    @Override
                    public void onInviteMembersJoinToMeeting(ECError error,
                                                              String meetingNumber) {

                        LDLogger.d(TAG, "doInviteMobileMember " + error.errorCode);
                        for (PhoneMeetingMember member : getInstance().mMembers) {
                            if (member == null) {
                                continue;
                            }
                            // Only a number already in the list is updated: on success to INVITE,
                            // on failure with a message. An unknown number only triggers the final
                            // event.
                            if (member.getNumber().equals(account)) {
                                if (error.errorCode == 200) {
                                    member.type = PhoneMeetingMember.Type.INVITE;
                                } else {
                                    if (getInstance() != null && getInstance().mUIStub != null) {
                                        getInstance().mUIStub.onMeetingMsg(RongXinApplicationContext.
                                                getContext().getString(R.string.phone_menu_reInvite_fail, member.getNickName()));
                                    }
                                }
                                break;
                            }
                        }
                        if (getInstance() != null && getInstance().mUIStub != null) {
                            getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, null);
                        }
                    }
                }
        );
    }

    /**
     * 编排人员二次邀请
     */
    static void inviteMembers(List<Phone> phones) {
        final PhoneMeetingService service = getInstance();
        if (service == null) {
            return;
        }
        // An empty batch does nothing. The limit check below counts members already present plus
        // the new batch: with a limit of 5 and 4 members, adding 1 passes but adding 3 does not.
        if (phones == null || phones.size() == 0) {
            return;
        }
        //判断能否添加人员
        if (getMembers().size() + phones.size() > AppMgr.getPluginUser().getPhoneMeetingNum()) {
            // Shows a toast and adds nobody when the batch would exceed the limit.
            ToastUtil.showMessage("会议人员已经满员");
            return;
        }

        //进行过滤处理
        for (Phone phone : phones) {
            // One number that is already present aborts the whole batch with a toast, before any
            // member is added.
            if (opinionMember(phone.getAccount())) {
                ToastUtil.showMessage("成员已经邀请");
                return;
            }
        }

        //自己初始化
        if (service.mMembers == null) {
            service.mMembers = new ArrayList<>();
        }

        //新添加的数据
        List<PhoneMeetingMember> newAddMembers = new ArrayList<>();
        // Each phone either updates an entry with the same number or becomes a new mobile member.
        // New members are set to INVITE only while a meeting exists; otherwise they keep their
        // default type.
        for (int g = 0; g < phones.size(); g++) {
            Phone phone = phones.get(g);
            boolean hasContinue = false;
            for (PhoneMeetingMember member : service.mMembers) {
                if (member.getNumber().equals(phone.getAccount())) {
                    member.setMobile(true);
                    if (inMeeting()) {
                        member.type = PhoneMeetingMember.Type.INVITE;
                    }
                    hasContinue = true;
                    break;
                }
            }

            if (!hasContinue) {
                PhoneMeetingMember member = new PhoneMeetingMember();
                member.setNumber(phone.getAccount());
                member.setNickName(phone.getName());
                member.setMobile(true);
                if (inMeeting()) {
                    member.type = PhoneMeetingMember.Type.INVITE;
                }
                newAddMembers.add(member);
                service.mMembers.add(member);
            }
        }
        // The screen is refreshed with an empty key. Then only the newly added members are dialed,
        // and doInviteMobileMember sends nothing if there is no meeting number yet.
        PhoneMeetingService.getInstance().mUIStub.onMeetingEvent(MeetingEvent.VAR_RE_INVITE, "");
        //同时执行电话邀请
        service.doInviteMobileMember(newAddMembers);
    }


    /**
     * 将转成的字符串数据添加到二次邀请列表 -成员参与会议
     * <p/>
     * [{"jid":"185xxxxxxx","name":"园区用户B"},
     * {"jid":"185xxxxxxx","name":"园区用户B"}]
     */
    public static String listToString(List<PhoneMeetingMember> result) {
        // A null or empty list gives null rather than an empty JSON array.
        if (result == null || result.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (PhoneMeetingMember member : result) {
            try {
                if (member == null) {
                    continue;
                }
                // Each object holds "jid" for the number and "name" for the nickname. A null
                // nickname makes put drop the key, so that entry holds only "jid". A member whose
                // put fails is skipped.
                JSONObject object = new JSONObject();
                object.put("jid", member.getNumber());
                object.put("name", member.getNickName());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // If every entry was null, the result is null as well.
        if (jsonArray.length() > 0) {
            return jsonArray.toString();
        }
        return null;
    }


    //会议信息的监听
    private class MeetingCallback implements OnMeetingListener {
        /**
         * Handles voice meeting events, which are the only kind this listener acts on.
         */
        @Override
        public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg message) {
            // Locking on the class object makes concurrent deliveries run one at a time.
            synchronized (PhoneMeetingService.class) {//处理消息的过滤

                // Messages for another meeting, or messages that arrive before a meeting number
                // exists, are dropped.
                if (message == null
                        || !equalsNo(message.getMeetingNo())) {
                    return;
                }
                // A message type not listed below keeps these defaults, so the screen receives -1
                // with a null key.
                int what = -1;
                String key = null;
                if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.JOIN) {
                    what = MeetingEvent.VAR_JOIN;
                    ECVoiceMeetingJoinMsg join_msg = (ECVoiceMeetingJoinMsg) message;
                    String[] whos = join_msg.getWhos();
                    if (whos != null && whos.length > 0) {
                        boolean isCallMember = false;
                        // Only the first joiner in the message is handled, and that number becomes
                        // the forwarded key.
                        key = whos[0];
                        for (PhoneMeetingMember member : mMembers) {
                            if (member == null) {
                                continue;
                            }

                            if (member.getNumber().equals(whos[0])) {
                                // A known member becomes IN. The join message shows its nickname,
                                // or its number when the nickname is empty, or the user's own name
                                // for the user.
                                member.type = PhoneMeetingMember.Type.IN;
                                if (mUIStub != null) {
                                    String join = RongXinApplicationContext.getContext().
                                            getString(R.string.phone_msg_join, TextUtil.isEmpty(member.getNickName()) ? member.getNumber() : member.getNickName());
                                    if (AppMgr.getPluginUser() != null && member.getNumber().equals(AppMgr.getPluginUser().getUserPhone())) {
                                        join = RongXinApplicationContext.getContext().getString(R.string.phone_msg_join, AppMgr.getPluginUser().getUserName());
                                    }
                                    mUIStub.onMeetingMsg(join);
                                }
                                isCallMember = true;
                                break;
                            }
                        }

                        //不在列表中的成员 判断是否是手机
                        if (!isCallMember) {
                            // An unknown joiner is stored, with its number doubling as its
                            // nickname, only when the SDK reports it as mobile. A VoIP joiner is
                            // not stored, but the join event is still forwarded.
                            PhoneMeetingMember member1 = new PhoneMeetingMember();
                            member1.setNickName(key);
                            member1.setNumber(key);
                            member1.type = PhoneMeetingMember.Type.IN;
                            //只添加手机加入的成员
                            boolean isMobile = join_msg.isMobile();
                            if (PhoneMeetingService.this.mMembers != null && isMobile) {
                                PhoneMeetingService.this.mMembers.add(member1);
                            }
                        }
                    }
                } else if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.EXIT) {
                    // Only the first number is used as the key, and markMemberExit runs before the
                    // event is forwarded.
                    ECVoiceMeetingExitMsg exit_msg = (ECVoiceMeetingExitMsg) message;
                    //标记成员退出
                    String[] whos = exit_msg.getWhos();
                    key = whos[0];
                    markMemberExit(whos);
                    what = MeetingEvent.VAR_EXIT;
                } else if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.DELETE
                        || message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.CUT) {
                    //标记会议解散
                    markMeetingDel();
                    //直接处理完成 不进行后续处理
                    return;
                } else if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.REMOVE_MEMBER) {
                    //记录被移除的成员
                    ECVoiceMeetingRemoveMemberMsg meetingRemove = (ECVoiceMeetingRemoveMemberMsg) message;
                    // markMemberRemove takes the member out of the list before the screen is told.
                    markMemberRemove(meetingRemove.getWho());
                    key = meetingRemove.getWho();
                    what = MeetingEvent.VAR_REMOVE_MEMBER;
                } else if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.SPEAK_OPT) {//禁言
                    // The member's speaking permission comes from the forbid flags in the message.
                    ECVoiceMeetingMemberForbidOpt speakOpt = (ECVoiceMeetingMemberForbidOpt) message;
                    //判断是否是自己
                    markMemberSpkOpt(speakOpt.getWho(), speakOpt.getForbid().canSpeak());
                    key = speakOpt.getWho();
                    what = MeetingEvent.VAR_SPEAK_OPT;
                } else if (message.getMsgType() == ECVoiceMeetingMsg.ECVoiceMeetingMsgType.REJECT) {
                    // The member who rejected is marked UN_ACCEPT and kept in the list.
                    ECVoiceMeetingRejectMsg rejectMsg = (ECVoiceMeetingRejectMsg) message;
                    markMemberReject(rejectMsg.getWho());
                    key = rejectMsg.getWho();
                    what = MeetingEvent.VAR_REJECT_INVITE;
                }

                // The remove listener gets the handled message's event, only while a screen is
                // attached. DELETE and CUT never reach
                // here, because markMeetingDel has already told the screen and detached it.
                if (mUIStub != null) {
                    mUIStub.onMeetingEvent(what, key);
                    if (iRemoveMember != null) {
                        iRemoveMember.onDoRemoveData(what, key);
                    }
                }
            }
        }

        /**
         * Video, intercom, ratio and permission callbacks are left empty, so such events are
         * ignored.
         */
        @Override
        public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg message) {

        }

        @Override
        public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg message) {

        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {

        }

        @Override
        public void onMeetingPermission(String launchMember) {

        }
    }

    /**
     * 判断是否存在
     */
    public static boolean opinionMember(String account) {
        // Linear search over the live list that skips null entries and compares numbers exactly.
        List<PhoneMeetingMember> existMembers = getMembers();
        for (PhoneMeetingMember exist : existMembers) {
            if (exist != null && exist.getNumber().equals(account)) {
                return true;
            }
        }
        return false;
    }
}
