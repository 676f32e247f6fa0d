/*
 * Runs the voice-meeting screen. The initiator creates a meeting and invites the members chosen
 * beforehand; an invitee first sees a cover showing the caller, which they accept or reject, and
 * then a grid of members with their live status. VoIP call events, MeetingMsgReceiver
 * notifications, headset-plug broadcasts and cellular call-state changes all feed into the
 * presenter, which runs the meeting operations. They also feed into VoiceMeetingService, whose
 * static state (incoming flag, meeting number, call id, member list, count and limit) most
 * handlers read. Presenter results return through the IVoiceMeetingView callbacks, which redraw
 * the controls and merge member status. Leaving is usually deferred 2 seconds by posting
 * OnCallFinish, and the listeners registered in onCreate are removed in onDestroy.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.voicemeeting.conf.CallNotificationMgr;
import com.yuntongxun.plugin.voicemeeting.conf.IVoiceMeetingCallBack;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.plugin.voicemeeting.conf.VoipBigIconButton;
import com.yuntongxun.plugin.voicemeeting.presentence.IVoiceMeetingView;
import com.yuntongxun.plugin.voicemeeting.presentence.VoiceMeetingPresentece;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the presenter's view, the click and grid-item listener, and a
 * MeetingMsgReceiver listener, so all of these callbacks share its fields.
 */
public class VoiceMeetingActivity extends SuperPresenterActivity<IVoiceMeetingView, VoiceMeetingPresentece> implements
        IVoiceMeetingView, View.OnClickListener, AdapterView.OnItemClickListener, MeetingMsgReceiver.OnVoiceMeetingMsgReceive {

    private static final String TAG = ".VoiceMeetingActivity";

    /**
     * Invite by phone call.
     */
    public static final int REQUEST_CODE_INVITE_BY_PHONECALL = 2;

    /**
     * Intent extra key under which a REQUESTCode_ADD_MORE result carries a parcelable ArrayList of
     * Voice selections, read in onActivityResult.
     */
    public static final String EXTRA_INVITE_MEMBERS = "list";

    /**
     * Limits the permission warning dialog to one showing per activity instance; it is set in
     * showWarnTipsPermission and cleared in onDestroy.
     */
    private boolean mShowWanning = false;
    private Chronometer chronometer;
    private ImageView imgbtn_handsfree;
    private ImageView imgbtn_add;
    private ImageView imgbtn_hangup;
    private ImageView imgbtn_mute;
    private GridView mGridView;

    private InterPhoneBannerView mInterPhoneBannerView;
    private MeetingMemberAdapter mMeetingMemberAdapter;

    private View mVoiceCalleeCoverView;
    private RelativeLayout mVoiceParentView;
    private OnCallListener mOnCallListener;

    private ImageView mConfCallerAvaterView;
    private TextView mConfCallerNickName;
    private TextView mConfCallerStatus;
    private VoipBigIconButton mRejectVoiceInvite;
    private VoipBigIconButton mAcceptVoiceInvite;
    
    /**
     * Created lazily by openContentMenu and reused, but its two listeners are replaced on every
     * call so they capture the member that was tapped.
     */
    RXContentMenuHelper mMenuHelper;

    /**
     * Order matters: the SDK listener and this activity's receiver registration come before any
     * meeting traffic, and views are bound before initCallEvent because its callbacks start the
     * chronometer and toggle views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes SDK meeting notifications to the shared MeetingMsgReceiver, which passes them to
        // listeners added with addVoiceMeetingListener, such as this activity.
        if(ECDevice.getECMeetingManager() != null){
            LogUtil.d(VoiceMeetingActivity.TAG, "setOnMeetingListener ");
            ECDevice.getECMeetingManager().setOnMeetingListener(MeetingMsgReceiver.getInstance());
        }
        MeetingMsgReceiver.addVoiceMeetingListener(this);
        initViews();
        this.initCallEvent();
        setTopBar();

        hideActionBar();
        // The add-member button is shown only for the initiator, not for an invitee.
        initWithPermisson(!VoiceMeetingService.isIncoming());
        // Only an outgoing user with no meeting yet creates one, so reopening the screen during a
        // running meeting does not create a second one; the result arrives in
        // onCreateOrJoinMeeting, which dismisses this dialog.
        if (!VoiceMeetingService.isIncoming() && !VoiceMeetingService.inMeeting()) {
            showPostingDialog(getString(R.string.tips_create_meeting));
            mPresenter.createVoiceMeeting();
        }

        // Watching cellular call state lets a ringing phone call end the meeting; onDestroy
        // unregisters with LISTEN_NONE.
        this.telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        this.mCallStateListener = new CallStateListener();
        this.telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    private TelephonyManager telMgr;
    private CallStateListener mCallStateListener;

    /**
     * Only RINGING (state 1) has an effect; IDLE (0) and OFFHOOK (2) are just logged.
     */
    public class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == 0)
                Log.e("IDLE", incomingNumber);
            else if (state == 2)
                Log.e("OFFHOOK", incomingNumber);
            else if (state == 1) {
                Log.e("RINGING", incomingNumber);
                // An initiator with a known meeting number dismisses the meeting for everyone;
                // otherwise the VoIP call is released and the user only leaves. Both paths then
                // mark the meeting deleted and finish after the 2-second delay.
                if (!VoiceMeetingService.isIncoming() && VoiceMeetingService.getMeetingNo() != null) {
                    VoiceMeetingHelper.disMeeting(VoiceMeetingService.getMeetingNo(),null);
                } else {
                    ECDevice.getECVoIPCallManager().releaseCall(VoiceMeetingService.getCallId());
                    VoiceMeetingHelper.exitMeeting();
                }

                VoiceMeetingService.markMeetingDel();
                onMeetingFinishByRemote(true);
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Kept as one field so the same Runnable is posted from every delayed-finish path; it runs on
     * the UI thread.
     */
    final Runnable OnCallFinish = new Runnable() {
        @Override
        public void run() {
            LogUtil.e(TAG ,"OnCallFinish time is "+System.currentTimeMillis());
            finish();
        }
    };

    /**
     * With isDelay true, finishing waits 2000 ms so toasts and the banner remain visible; with
     * false, super.finish() runs at once. Calls made while the activity is already finishing do
     * nothing.
     */
    void onMeetingFinishByRemote(boolean isDelay){
        if(isFinishing()){
            LogUtil.d(TAG ,"activity isFinishing ");
            return ;
        }
        if(isDelay){
            LogUtil.e(TAG ,"onMeetingFinishByRemote time is "+System.currentTimeMillis());
            ECHandlerHelper.postDelayedRunnOnUI(OnCallFinish, 2000);
        }else{
            super.finish();
        }
    }

    /**
     * Only swaps the handsfree and mute images between their active selectors and the inactive
     * icons; click listeners stay attached, so clicks still reach the presenter.
     */
    private void enableContols(boolean bool) {
        imgbtn_handsfree.setImageResource(bool ? R.drawable.handfree_selector : R.drawable.handsfree_icon_not_point);
        imgbtn_mute.setImageResource(bool ? R.drawable.mute_icon_selector : R.drawable.mute_icon_not_point);

    }

    /**
     * INVISIBLE rather than GONE keeps the parent's layout space, so the other buttons do not
     * shift when the add button is hidden.
     */
    private void initWithPermisson(boolean showWithPermisson) {
        imgbtn_add.setImageResource(R.drawable.add_friend_selector);
        ((View) imgbtn_add.getParent()).setVisibility(showWithPermisson ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Create or receive incoming call register event listener.
     */
    private void initCallEvent() {
        ECVoIPCallManager callMag = ECDevice.getECVoIPCallManager();
        // Without a VoIP call manager no call listener is set, and ANSWERED or RELEASED events
        // will not reach this screen.
        if (callMag == null) {
            return;
        }

        // The same listener instance is reused, so calling this again only re-registers it.
        if (mOnCallListener == null) {
            mOnCallListener = new OnCallListener();
        }
        callMag.setOnVoIPCallListener(mOnCallListener);
    }

    /**
     * Only onCallEvents acts; the media-type, DTMF, video-ratio and media-destination callbacks
     * are left empty.
     */
    private class OnCallListener implements ECVoIPCallManager.OnVoIPListener {

        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
            if (voipCall == null) {
                return;
            }
            LogUtil.e(TAG, "onCallEvents VOIP=" + voipCall.callState);
            // After markMeetingDel the screen closes only if VoiceMeetingService no longer reports
            // an active meeting.
            if (voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
                VoiceMeetingService.markMeetingDel();
                if (!VoiceMeetingService.inMeeting()) {
                    onMeetingFinishByRemote(true);
                }
            } else if (voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED) {
                {
                    enableContols(true);
                    chronometer.start();
                    VoiceMeetingService.setDuration(System.currentTimeMillis());
                    mPresenter.queryMeetingMembers(VoiceMeetingService.getMeetingNo());
                    if (mVoiceParentView != null && mVoiceCalleeCoverView != null) {
                        mVoiceParentView.setVisibility(View.VISIBLE);
                        mVoiceCalleeCoverView.setVisibility(View.GONE);
                    }
                }
            } else if (voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_AUDIO_PERMISSION) {
                showWarnTipsPermission("voice");

            }
        }

        @Override
        public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {
        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onDtmfReceived(String s, char c) {

        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {

        }

        @Override
        public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {

        }
    }

    /**
     * The positive button retries joinMeeting with the current meeting number and an empty second
     * argument; the negative button marks the meeting deleted and closes the screen after the
     * delay.
     */
    private void showNetworkUnavailable(Context context) {
        if (isFinishing()) {
            return;
        }
        RXAlertDialog exitDialog = RXDialogMgr.showDialog(this, R.string.app_tip, R.string.no_networkinfo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.joinMeeting(VoiceMeetingService.getMeetingNo(), "");
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.d(TAG, "showNetworkUnavailable cancel");
                VoiceMeetingService.markMeetingDel();
                onMeetingFinishByRemote(true);
            }
        });
        exitDialog.show();

    }

    /**
     * Handles a CUT message. An invitee only marks the meeting deleted and nothing here closes the
     * screen; an initiator still in the meeting is offered the retry dialog.
     */
    public void markMeetingCut() {

        if (VoiceMeetingService.isIncoming()) {
            VoiceMeetingService.markMeetingDel();
        } else {
            if (VoiceMeetingService.inMeeting()) {
                showNetworkUnavailable(this);
            }
        }

    }

    /**
     * Removing this activity from the static listener list stops meeting messages from reaching a
     * destroyed activity and its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingMsgReceiver.removeVoiceMeetingListener(this);
        if (telMgr != null && mCallStateListener != null) {
            telMgr.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mShowWanning = false;

    }

    /**
     * Names the broadcast actions that handleReceiver below reacts to; only headset plug events
     * are listed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected String[] getReceiverAction() {
        return new String[]{Intent.ACTION_HEADSET_PLUG};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        LogUtil.e(TAG, "handleReceiver action is " + intent.getAction());

        // The "state" extra is 0 when the headset is unplugged, which turns the speaker on; any
        // other value, for example 1 when it is plugged in, gives speak=false and turns the
        // speaker off.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            LogUtil.e(TAG, "action state is " + intent.hasExtra("state") + " values is " + intent.getIntExtra("state", 0));
            boolean speak = (intent.getIntExtra("state", 0) == 0);
            mPresenter.changeSpeakerOnMode(speak);
        }
    }

    /**
     * Restyles the shared top bar for the call screen; its right button is wired to onClick, where
     * it refreshes the member list.
     */
    private void setTopBar() {
        View title = findViewById(R.id.top_bar);
        title.setBackgroundResource(R.drawable.transparent);
        ((TextView) title.findViewById(R.id.btn_middle)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) title.findViewById(R.id.btn_middle)).setText(R.string.tips_talk);
        title.findViewById(R.id.btn_left).setVisibility(View.GONE);
        title.findViewById(R.id.btn_right1).setOnClickListener(this);

        title.findViewById(R.id.btn_plus).setVisibility(View.GONE);
    }

    private void initViews() {
        this.chronometer = (Chronometer) findViewById(R.id.chronometer);
        this.mInterPhoneBannerView = (InterPhoneBannerView) findViewById(R.id.notice_tips_ly);
        this.mGridView = (GridView) findViewById(R.id.chatroom_member_list);
        // A ColorDrawable with color 0 is fully transparent, so tapping a grid tile shows no
        // highlight.
        this.mGridView.setSelector(new ColorDrawable(0));
        this.mGridView.setOnItemClickListener(this);

        // The adapter receives true for the initiator and false for an invitee.
        this.mMeetingMemberAdapter = new MeetingMemberAdapter(this, !VoiceMeetingService.isIncoming());
        this.mGridView.setAdapter(mMeetingMemberAdapter);

        this.imgbtn_handsfree = (ImageView) findViewById(R.id.imgbtn_handsfree);
        this.imgbtn_handsfree.setOnClickListener(this);
        this.imgbtn_add = (ImageView) findViewById(R.id.imgbtn_add);
        this.imgbtn_add.setOnClickListener(this);
        this.imgbtn_hangup = (ImageView) findViewById(R.id.imgbtn_hangup);
        this.imgbtn_hangup.setOnClickListener(this);
        this.imgbtn_mute = (ImageView) findViewById(R.id.imgbtn_mute);
        this.imgbtn_mute.setOnClickListener(this);

        this.mVoiceCalleeCoverView = findViewById(R.id.voice_callee_cover_layout);
        this.mVoiceParentView = (RelativeLayout) findViewById(R.id.voice_parent_view);

        this.mConfCallerAvaterView = (ImageView) findViewById(R.id.conf_caller_avatar);
        this.mConfCallerNickName = (TextView) findViewById(R.id.conf_caller_nickname);
        this.mConfCallerStatus = (TextView) findViewById(R.id.conf_caller_status);

        mRejectVoiceInvite = (VoipBigIconButton) findViewById(R.id.reject_voice_invite);
        mRejectVoiceInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfCallerStatus.setText(R.string.voip_reject_call);
                mPresenter.rejectMeeting(VoiceMeetingService.getCallId());
            }
        });

        mAcceptVoiceInvite = (VoipBigIconButton) findViewById(R.id.accept_voice_invite);
        mAcceptVoiceInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfCallerStatus.setText(R.string.ld_voice_meeting_joining);
                mPresenter.acceptMeeting(VoiceMeetingService.getCallId());
            }
        });

        // Four starting states. An initiator already in the meeting or an invitee already in the
        // meeting get live controls, the timer and a member query. An initiator not yet in a
        // meeting gets the hook icon with the cover hidden. An invitee not yet joined keeps the
        // caller cover visible.
        if (!VoiceMeetingService.isIncoming()) {
            if (VoiceMeetingService.inMeeting()) {
                enableContols(true);
                chronometer.start();
                mPresenter.queryMeetingMembers(VoiceMeetingService.getMeetingNo());

                if (mVoiceParentView != null && mVoiceCalleeCoverView != null) {
                    mVoiceParentView.setVisibility(View.VISIBLE);
                    mVoiceCalleeCoverView.setVisibility(View.GONE);
                }
            } else {
                imgbtn_hangup.setImageResource(R.drawable.hook_icon_selector);
                mVoiceCalleeCoverView.setVisibility(View.GONE);
                mVoiceParentView.setVisibility(View.VISIBLE);
            }

        } else {
            if (VoiceMeetingService.inMeeting()) {
                enableContols(true);
                chronometer.start();
                mPresenter.queryMeetingMembers(VoiceMeetingService.getMeetingNo());

                if (mVoiceParentView != null && mVoiceCalleeCoverView != null) {
                    mVoiceParentView.setVisibility(View.VISIBLE);
                    mVoiceCalleeCoverView.setVisibility(View.GONE);
                }
            } else {
                imgbtn_hangup.setImageResource(R.drawable.quit_meeting_selector);
                mConfCallerNickName.setText(VoiceMeetingService.getCaller());
                // The host app's callback, when one is set, fills the caller avatar and nickname
                // views and receives the meeting's extra data.
                if (VoiceMeetingService.getVoiceMeetingCallBack() != null) {
                    VoiceMeetingService.getVoiceMeetingCallBack().onVoiceMeetingBindView(this, VoiceMeetingService.getCaller(), mConfCallerAvaterView, mConfCallerNickName, VoiceMeetingService.getExtData());
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.meeting_voice;
    }

    /**
     * Returns the existing presenter when one is set; otherwise it builds a new instance.
     */
    @Override
    public VoiceMeetingPresentece getPresenter() {
        return mPresenter != null ? mPresenter : new VoiceMeetingPresentece();
    }

    /**
     * A null list leaves the grid unchanged; otherwise the adapter's members are replaced and the
     * grid redraws.
     */
    @Override
    public void setMeetingMemberAdapter(List<VoiceMeetingMember> voiceMeetingMembers) {
        if (voiceMeetingMembers == null) {
            return;
        }
        this.mMeetingMemberAdapter.setMembers(voiceMeetingMembers);
        this.mMeetingMemberAdapter.notifyDataSetChanged();
    }

    /**
     * On success the meeting number is stored before the invite and the query, because both read
     * it from VoiceMeetingService. The pre-selected members are then invited and the meeting is
     * queried. On failure error is read for its code, the mapped reason is shown, and the screen
     * closes after the delay.
     */
    @Override
    public void onCreateOrJoinMeeting(boolean success, ECError error, String meetingNo) {
        LogUtil.e(TAG, "onCreateOrJoinMeeting " + success + " meetingNo=" + meetingNo);
        dismissDialog();
        enableContols(success);
        setMeetingMemberAdapter(VoiceMeetingService.getMembers());
        if (success) {
            VoiceMeetingService.setDuration(System.currentTimeMillis());
            VoiceMeetingService.setMeetingNo(meetingNo);
            chronometer.start();
            showPostingDialog(getString(R.string.tips_invite_members));
            mPresenter.doInviteMobileMember(VoiceMeetingService.getMeetingNo(), VoiceMeetingService.getMembers());
            mPresenter.queryMeetingMembers(VoiceMeetingService.getMeetingNo());
        } else {
            LogUtil.e(TAG, "voicemeeting create error is " + meetingNo + " error code " + error.errorCode);
            ToastUtil.showMessage(MeetingFailReason.getCallFailReason(error.errorCode));
            onMeetingFinishByRemote(true);
        }
    }

    /**
     * Builds an invite entry from a contact pick: the account becomes the number, isOutCall sets
     * the mobile flag, and the status stays NONE until an invite result marks it CALLING.
     */
    private VoiceMeetingMember VoiceMeetingBeanToVoiceMeetingMember(Voice voice) {
        VoiceMeetingMember member = new VoiceMeetingMember(voice.getAccount());
        member.setMeetingNo(VoiceMeetingService.getMeetingNo());
        member.setIsMobile(voice.isOutCall());
        member.setMemberStatus(VoiceMeetingMember.MemberStatus.NONE);
        return member;
    }

    /**
     * Results are ignored once the screen is finishing or the meeting has ended. Returned members
     * are copied as CALLING and merged even when success is false, after the failure toast.
     */
    @Override
    public void onInviteMembersJoinToMeeting(boolean success, ECError error, String meetingNo, List<VoiceMeetingMember> memberList) {
        if (isFinishing()) {
            return;
        }

        if (!VoiceMeetingService.inMeeting()) {
            return;
        }

        dismissDialog();

        if (!success) {
            ToastUtil.showMessage("邀请失败");
        }
        if (memberList != null && memberList.size() != 0) {
            List<VoiceMeetingMember> meetingMembers = new ArrayList<VoiceMeetingMember>();
            for (VoiceMeetingMember member : memberList) {
                VoiceMeetingMember vMember = new VoiceMeetingMember(member);
                vMember.setMemberStatus(VoiceMeetingMember.MemberStatus.CALLING);
                meetingMembers.add(vMember);
            }
            mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMembers);
        }

    }

    /**
     * Only reports the initiator's join result in a toast; no state changes here.
     */
    @Override
    public void onJoinMeeting(boolean success, ECError error, String meetingNo) {
        if (success) {
            LogUtil.e(TAG, "onJoinMeeting success");
            ToastUtil.showMessage("发起者加入会议成功");
        } else {
            LogUtil.e(TAG, "onJoinMeeting error " + error.errorCode);
            ToastUtil.showMessage("发起者加入会议失败");
        }
    }

    /**
     * Closes the screen whatever the outcome; on failure a toast shows the reason mapped from the
     * error code.
     */
    @Override
    public void onMeetingDismiss(boolean success, ECError error, String meetingNo) {
        dismissDialog();
        VoiceMeetingService.markMeetingDel();
        onMeetingFinishByRemote(true);
        if (!success) {
            ToastUtil.showMessage(MeetingFailReason.getCallFailReason(error.errorCode));
        }
    }

    /**
     * Every member the server returns is marked ONLINE with its speak flag taken from its forbid
     * setting, then merged into the shared member list by the presenter.
     */
    @Override
    public void onQueryMeetingMembers(boolean success, ECError error, List<ECVoiceMeetingMember> memberList) {
        List<VoiceMeetingMember> meetingMembers = new ArrayList<VoiceMeetingMember>();
        for (ECVoiceMeetingMember member : memberList) {
            VoiceMeetingMember vMember = new VoiceMeetingMember(member);
            vMember.setMemberStatus(VoiceMeetingMember.MemberStatus.ONLINE);
            vMember.setSpeakEnable(member.getForbid().canSpeak());
            meetingMembers.add(vMember);
        }
        mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMembers);
    }

    @Override
    public void onSpeakerModeChanged(boolean useSpeaker) {
        if (useSpeaker) {
            imgbtn_handsfree.setImageResource(R.drawable.handsfree_icon_on);
        } else {
            imgbtn_handsfree.setImageResource(R.drawable.handsfree_icon);
        }
    }

    @Override
    public void onChangeMuteMode(boolean isMute) {
        if (isMute) {
            imgbtn_mute.setImageResource(R.drawable.mute_icon_on);
        } else {
            imgbtn_mute.setImageResource(R.drawable.mute_icon_selector);
        }

    }

    /**
     * On success the removed member is merged as OFFLINE; on failure a toast shows the SDK error
     * message.
     */
    @Override
    public void onRemoveMemberFromMeeting(boolean success, ECError error, String meetingNo, VoiceMeetingMember meetingMember) {
        dismissDialog();
        if (success) {
            meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.OFFLINE);
            mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMember);
        } else {
            ToastUtil.showMessage(getString(R.string.tips_remove_member_failed) + error.errorMsg);
        }
    }

    /**
     * Only a successful change updates the member's speaker state; a failure leaves the grid as it
     * was.
     */
    @Override
    public void onSetMemberSpeakListenResult(boolean success, ECError error, String meetingNo, VoiceMeetingMember meetingMember) {
        LogUtil.d(TAG, "onSetMemberSpeakListenResult success " + success + " ,meetingNo " + meetingNo + " ,meetingMember isSpeakEnable " + meetingMember.isSpeakEnable());
        if (success) {
            mPresenter.updateMembeSpeakerStatus(VoiceMeetingService.getMembers(), meetingMember);
        }
    }

    /**
     * The hang-up button differs by role. The initiator confirms dismissing the whole meeting; an
     * invitee confirms leaving through doTitleLeftAction.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right1) {
            mPresenter.queryMeetingMembers(VoiceMeetingService.getMeetingNo());
        } else if (id == R.id.imgbtn_handsfree) {
            mPresenter.changeSpeakerOnMode();
        } else if (id == R.id.imgbtn_add) {

            if (VoiceMeetingService.getMeetingNo() != null) {
                mPresenter.doInviteMobileUser(this,REQUEST_CODE_INVITE_BY_PHONECALL, VoiceMeetingService.getMeetingNo());
            }

        } else if (id == R.id.imgbtn_mute) {
            mPresenter.changeMuteMode();
        } else if (id == R.id.imgbtn_hangup) {
            if (!VoiceMeetingService.isIncoming()) {
                RXDialogMgr.showDialog(this, R.string.app_tip,
                        R.string.dialog_message_dissmiss_chatroom, R.string.dailog_button_dissmiss_chatroom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-checked inside the confirm handler because the meeting number can be
                        // cleared while the dialog is open.
                        if (!VoiceMeetingService.isIncoming() && VoiceMeetingService.getMeetingNo() != null) {
                            showPostingDialog(getString(R.string.tips_dismiss_meeting));
                            mPresenter.dismissMeeting(VoiceMeetingService.getMeetingNo());
                        }
                    }
                });
            } else {
                doTitleLeftAction();
            }

        }
    }

    /**
     * Exits with the current call id and closes the screen after the delay, without waiting for
     * the exit result.
     */
    private void doTitleLeftAction() {
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, R.string.app_tip,
                R.string.chatroom_room_exit_room_tip, R.string.chatroom_room_exit_room, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.exitChatroom(VoiceMeetingService.getCallId());
                onMeetingFinishByRemote(true);
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * Menu item ids decide the action. Id 1 (invite) appears for any member not ONLINE. For ONLINE
     * members, id 2 (restore) appears when speaking is off and id 3 (forbid) when it is on, and id
     * 4 (remove) always appears.
     */
    private void openContentMenu(final VoiceMeetingMember member) {

        if(mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }

        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {

                menu.setHeaderTitle(VoiceMeetingService.getNickName(VoiceMeetingActivity.this, member.getNumber()));
                if(member.getMemberStatus() != VoiceMeetingMember.MemberStatus.ONLINE) {
                    menu.add(1, "邀请");
                } else {
                   if(!member.isSpeakEnable()) {
                        menu.add(2, "恢复");
                   } else {
                       menu.add(3, "禁言");
                   }

                    menu.add(4, "请出");

                }

            }
        });

        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int index) {
                switch (item.getItemId()) {
                    case 1:{ //邀请联系人
                        List<VoiceMeetingMember> meetingMembers = new ArrayList<VoiceMeetingMember>();
                        meetingMembers.add(member);
                        showPostingDialog(getString(R.string.tips_invite_members));
                        mPresenter.doInviteMobileMember(VoiceMeetingService.getMeetingNo(), meetingMembers);
                        break;
                    }case 2:
                case 3:{ //禁言
                boolean isSpeak = !member.isSpeakEnable();
                mPresenter.setMemberSpeakListen(VoiceMeetingService.getMeetingNo(), member, isSpeak);
                break;
            }
                    case 4:{
                        showPostingDialog(getString(R.string.tips_remove_member));
                        mPresenter.doRemoveMeetingMember(VoiceMeetingService.getMeetingNo(), member);
                        break;
                    }
                }
            }
        });
        mMenuHelper.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tiles with no member behind them are ignored.
        VoiceMeetingMember member = (VoiceMeetingMember) mMeetingMemberAdapter.getItem(position);
        if (member == null) {
            return;
        }

        // For the initiator, position 0 opens the add-member flow instead of a member menu. It is
        // refused once getCount reaches getMaxNum.
        if (!VoiceMeetingService.isIncoming() && position == 0) {
            if (VoiceMeetingService.getCount() >= VoiceMeetingService.getMaxNum()) {
                ToastUtil.showMessage(R.string.ld_select_contact_limit);
                return;
            }
            {
                IVoiceMeetingCallBack callBack = VoiceMeetingService.getVoiceMeetingCallBack();
                if (callBack != null) {

                    List<Voice> selectePairs =  new ArrayList<>();
                    List<VoiceMeetingMember> voiceMeetingMembers = VoiceMeetingService.getMembers();
                    if(voiceMeetingMembers == null) {
                        voiceMeetingMembers = new ArrayList<>();
                    }
                    for (VoiceMeetingMember vM : voiceMeetingMembers) {
                        selectePairs.add(vM.toVoiceValues());
                    }

                    // The host callback receives the current members as Voice values. A non-null
                    // return is invited at once; picks made in another screen come back through
                    // onActivityResult with REQUESTCode_ADD_MORE.
                    List<Voice> inviteMembers = callBack.onAddVoiceMeetingMemberClick(this,REQUESTCode_ADD_MORE,selectePairs,VoiceMeetingService.getExtData());
                    if(inviteMembers != null)
                    {
                        inviteMembers(inviteMembers);
                    }
                }
            }
            return;
        }

        // Invitees cannot act on members; your own tile and members still at NONE or CALLING open
        // no menu either.
        if (VoiceMeetingService.isIncoming()) {
            return;
        }

        if (member.getNumber().equals(AppMgr.getUserId())) {
            return;
        }
        if (member.getMemberStatus() == VoiceMeetingMember.MemberStatus.NONE || member.getMemberStatus() == VoiceMeetingMember.MemberStatus.CALLING) {
            return;
        }
        openContentMenu(member);
    }

    /**
     * Only messages for the current meeting number are handled. Each case builds a member snapshot
     * with its new status, and join, exit, remove and delete also set a banner tip.
     */
    @Override
    public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg meetingMsg) {
        LogUtil.d(TAG, "onReceiveVoiceMeetingMsg msg.getMsgType() " + meetingMsg.getMsgType());
        LogUtil.d(TAG, "current  mMeeting.getMeetingNo " + VoiceMeetingService.getMeetingNo() + " ,onReceiveVoiceMeetingMsg MeetingNo " + meetingMsg.getMeetingNo());
        if (meetingMsg != null && VoiceMeetingService.getInstance().equalsNo(meetingMsg.getMeetingNo())) {
            String tips = null;
            VoiceMeetingMember meetingMember = null;
            switch (meetingMsg.getMsgType()) {
                case JOIN: {
                    ECVoiceMeetingJoinMsg joinMsg = (ECVoiceMeetingJoinMsg) meetingMsg;
                    // Only the first account in getWhos is used for the snapshot and the tip.
                    String who = joinMsg.getWhos()[0];
                    LogUtil.d(TAG, "onReceiveVoiceMeetingMsg who is " + who);
                    meetingMember = new VoiceMeetingMember(joinMsg.getWhos()[0]);
                    meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.ONLINE);
                    meetingMember.setSpeakEnable(joinMsg.getForbid().canSpeak());
                    tips = getString(R.string.str_chatroom_join, VoiceMeetingService.getNickName(this, who));
                    break;
                }
                case EXIT: {

                    ECVoiceMeetingExitMsg exitMsg = (ECVoiceMeetingExitMsg) meetingMsg;
                    String who = exitMsg.getWhos()[0];
                    meetingMember = new VoiceMeetingMember(exitMsg.getWhos()[0]);
                    meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.OFFLINE);
                    tips = getString(R.string.str_chatroom_exit, VoiceMeetingService.getNickName(this, who));
                    break;
                }
                case REMOVE_MEMBER: {
                    ECVoiceMeetingRemoveMemberMsg removeMsg = (ECVoiceMeetingRemoveMemberMsg) meetingMsg;
                    String who = removeMsg.getWho();
                    meetingMember = new VoiceMeetingMember(who);
                    meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.OFFLINE);
                    tips = getString(R.string.str_chatroom_kick, VoiceMeetingService.getNickName(this, who));
                    // The removal alert appears only when this user's own non-mobile account was
                    // removed.
                    if (!removeMsg.isMobile() && who.equals(AppMgr.getUserId())) {
                        // 自己被请出会议
                        showRemovedFromChatroomAlert();
                    }
                    break;
                }
                case SPEAK_OPT: {
                    ECVoiceMeetingMemberForbidOpt opt = (ECVoiceMeetingMemberForbidOpt) meetingMsg;
                    meetingMember = new VoiceMeetingMember(opt.getWho());
                    meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.ONLINE);
                    meetingMember.setSpeakEnable(opt.getForbid().canSpeak());
                    break;
                }
                case DELETE: {
                    tips = getString(R.string.tips_meeting_dismissed);
                    ECVoiceMeetingDeleteMsg msg = (ECVoiceMeetingDeleteMsg) meetingMsg;
                    // DELETE and CUT set no member, so the method returns after the banner and the
                    // presenter's member list is not updated.
                    onMeetingRoomDel();
                    break;
                }
                case REJECT: {
                    ECVoiceMeetingRejectMsg msg = (ECVoiceMeetingRejectMsg) meetingMsg;
                    meetingMember = new VoiceMeetingMember(msg.getWho());
                    meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.REJECT);
                    break;
                }
                case CUT:{
                    markMeetingCut();
                    break;
                }
            }

            if (null != tips) {
                updateTopMeetingBarTips(tips);
            }

            if (meetingMember == null) {
                return;
            }
            // The mobile flag comes from the message itself, not from the member that is already
            // in the list.
            meetingMember.setIsMobile(meetingMsg.isMobile());
            // Update Member list
            mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMember);
        }
    }

    /**
     * The guards stop a second delete message, or one arriving after the screen began closing,
     * from exiting and finishing again.
     */
    private void onMeetingRoomDel() {
        if (isFinishing()) {
            return;
        }

        if (!VoiceMeetingService.inMeeting()) {
            return;
        }
        mPresenter.exitChatroom(VoiceMeetingService.getCallId());
        VoiceMeetingService.markMeetingDel();
        onMeetingFinishByRemote(true);
    }


    /**
     * The dialog's button leaves the meeting through VoiceMeetingHelper and then closes the screen
     * after the delay.
     */
    private void showRemovedFromChatroomAlert() {
        if (isFinishing()) {
            return;
        }
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, getString(R.string.dialog_title_be_kick_chatroom),
                getString(R.string.dialog_message_be_kick_chatroom), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VoiceMeetingHelper.exitMeeting();
                        onMeetingFinishByRemote(true);

                    }
                });
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Intercom meeting messages are only logged on this screen.
     */
    @Override
    public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg interPhoneMeetingMsg) {
        LogUtil.d(TAG, "onReceiveInterPhoneMeetingMsg msg.getMsgType() " + interPhoneMeetingMsg.getMsgType());
    }

    /**
     * Shows a fixed permission tip with no button action and then sets mShowWanning, so later
     * permission events are ignored.
     */
    protected void showWarnTipsPermission(String message) {
        if (mShowWanning) {
            return;
        }
        RXAlertDialog dialogPermission = RXDialogMgr.showDialog(this, R.string.app_tip, R.string.ld_permission_tips_open, null);
        if (dialogPermission != null) {
            dialogPermission.show();
        }
        mShowWanning = true;

    }

    @Override
    public void onMeetingPermission(String s) {
        showWarnTipsPermission(s);
    }

    /**
     * Skips picks whose account already matches a member number, then checks the limit. With a
     * limit of 5 and 3 current members, 3 new picks give 6 > 5 and nothing is invited, while 2
     * give 5 and pass. New entries are added to the list before the invite so their tiles appear
     * at once.
     */
    private void inviteMembers(List<Voice> pair) {
        if (pair != null && pair.size() > 0) {
            ArrayList<VoiceMeetingMember> meetingMembers = new ArrayList<VoiceMeetingMember>();
            for (Voice voiceData : pair) {
                boolean exist = false;
                List<VoiceMeetingMember> members =  VoiceMeetingService.getMembers();
                if(members == null) {
                    members = new ArrayList<>();
                }
                for (VoiceMeetingMember member : members) {
                    if (voiceData.getAccount().equals(member.getNumber())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    meetingMembers.add(VoiceMeetingBeanToVoiceMeetingMember(voiceData));
                }
            }
            if ((meetingMembers.size() + VoiceMeetingService.getCount()) > VoiceMeetingService.getMaxNum()) {
                ToastUtil.showMessage(R.string.invite_member_limlit_error);
                return;
            }
            showPostingDialog(getString(R.string.tips_invite_members));
            mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMembers);
            mPresenter.doInviteMobileMember(VoiceMeetingService.getMeetingNo(), meetingMembers);
        }
    }

    /**
     * A phone-call invite returns a "number" extra, which is added as a mobile member in CALLING
     * state; this path only updates the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG,"onActivityResult=" + requestCode +"=" +  data);
        if (requestCode == REQUEST_CODE_INVITE_BY_PHONECALL  && data != null) {
            String numberStr = data.getStringExtra("number");
            if (numberStr != null) {
                VoiceMeetingMember meetingMember = new VoiceMeetingMember(numberStr, true);
                meetingMember.setMeetingNo(VoiceMeetingService.getMeetingNo());
                meetingMember.setMemberStatus(VoiceMeetingMember.MemberStatus.CALLING);
                mPresenter.updateMemberListStatus(VoiceMeetingService.getMembers(), meetingMember);
            }
        } else if(requestCode == REQUESTCode_ADD_MORE &&  data != null) {
            ArrayList<Voice> members = data.getParcelableArrayListExtra(EXTRA_INVITE_MEMBERS);
            inviteMembers(members);
        }
    }

    /**
     * Request code passed to the host callback in onItemClick and matched here in
     * onActivityResult.
     */
    private static final int REQUESTCode_ADD_MORE = 10001;

    /**
     * Shows the tip with an animation. Every call schedules its own reset 3000 ms later, which
     * restores the default text and hides the banner.
     */
    private void updateTopMeetingBarTips(final String tips) {
        if (mInterPhoneBannerView != null) {
            mInterPhoneBannerView.setVisibility(View.VISIBLE);
            mInterPhoneBannerView.setTips(tips);
            Animation animation_show = AnimationUtils.loadAnimation(this, R.anim.tips_show);
            mInterPhoneBannerView.startAnimation(animation_show);
        }
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (mInterPhoneBannerView != null) {
                    mInterPhoneBannerView.setTips(R.string.current_meeting_tips);
                    mInterPhoneBannerView.setVisibility(View.INVISIBLE);
                    Animation animation_hide = AnimationUtils.loadAnimation(VoiceMeetingActivity.this, R.anim.tips_hide);
                    mInterPhoneBannerView.startAnimation(animation_hide);
                }

            }
        }, 3000);
    }

    /**
     * The ongoing-meeting notification is needed only while the screen is not visible, so it is
     * cancelled here and posted again in onStop while the meeting is active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CallNotificationMgr.cancelNotification(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (VoiceMeetingService.inMeeting()) {
            CallNotificationMgr.showMeetingNotification(this);
        }
    }

    /**
     * The first back press (repeat count 0) is consumed, so the screen can be left only through
     * the hang-up, accept and reject paths.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swipe-to-dismiss is turned off, which blocks that way of leaving the screen as well.
     */
    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
