/*
 * Shows the details of one conference and lets the user join or start it, invite or remove
 * members, edit its issue list, or cancel it. onCreate reads the conference from the intent and
 * queries the server for it. If the server reports the conference as missing, it looks it up in
 * the history list instead. detailConfInfo copies the result into netConference and sets a detail
 * type; initData then builds the screen from that type, and handlerInfoList fills allList and the
 * member tags. allList is shared by the tag, invite and remove paths, and each server callback
 * changes it only after a 200 result.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.tagview.ConfTag;
import com.yuntongxun.plugin.common.ui.tagview.ConfTagView;
import com.yuntongxun.plugin.common.ui.tagview.OnTagDeleteListener;
import com.yuntongxun.plugin.common.ui.tools.SystemBarHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.NetConference;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnActionResultCallBack;
import com.yuntongxun.plugin.fullconf.manager.inter.OnGetNameOnlineListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReserResultListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReturnMemberCallback;
import com.yuntongxun.plugin.fullconf.manager.inter.RETURN_TYPE;
import com.yuntongxun.plugin.fullconf.view.ui.IssuesEditorView;

import java.util.ArrayList;
import java.util.List;

public class NewConfDetailActivity extends AbsRongXinActivity implements View.OnClickListener, OnReturnMemberCallback {
    /**
     * Intent extra keys. CONFERENCE_INSTANCE carries a parcelable NetConference, and CONFERENCE_ID
     * is the fallback when that extra is absent.
     */
    public static final String CONFERENCE_ID = "newConfDetailActivity_conference_id";
    public static final String CONFERENCE_NAME = "newConfDetailActivity_conference_name";
    public static final String CONFERENCE_INSTANCE = "newConfDetailActivity_conference_instance";
    public static final String CONFERENCE_ISHIDEEDIT = "newConfDetailActivity_conference_ishidecreate";
    private ImageView holder_head;
    private TextView conf_holder, memeber_count, conf_theme, time_tv, invite, edit_conf, id_conf, cancel_conf, conf_state_tv, share_conf, meet_enter_tv;
    private Toolbar mToolbar;
    private NetConference netConference;
    /**
     * Members currently shown as tags. It is filled from the server member list and extended by
     * confirmed invites; removeTag shrinks it only after the server confirms a kick.
     */
    ArrayList<ConfMember> allList = new ArrayList<ConfMember>();
    /**
     * Staging list for one invite round. returnMembers rebuilds it and the invite callback clears
     * it after a successful invite.
     */
    private List<ConfMember> inviteMembers = new ArrayList<ConfMember>();
    private ConfTagView tagView;
    private View poptag;
    private String confId;
    public String confRoomMaster;
    private RelativeLayout start_conf;
    private FrameLayout start_view;
    private IssuesEditorView issueEditLayout;
    /**
     * Set by the issue editor whenever the issue count changes, and cleared as soon as a save is
     * sent. A second save with no edit in between is ignored.
     */
    private boolean canSave;

    private int inVisibleState;// 1 after onStop, reset to 0 in onResume
    private int intentState;// the delayed check in onStop finishes the page when this is 1


    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_new_conf_detail);
        StatusBarCompat.setStausBarTextColor(this, true);
        netConference = getIntent().getParcelableExtra(NewConfDetailActivity.CONFERENCE_INSTANCE);
        // A parcelled conference takes priority over the plain ID extra. With neither extra,
        // confId is empty and the page closes before any query is made.
        confId = netConference != null ? netConference.getConferenceId() : getIntent().getStringExtra(CONFERENCE_ID);
        if (TextUtils.isEmpty(confId)) {
            ConfToasty.error("会议ID为空");
            finish();
            return;
        }
        String conf_sendtime = getIntent().getStringExtra("conference_sendtime");
        if (ConfMeetingMgr.getManager().readConfListener != null)
            ConfMeetingMgr.getManager().readConfListener.onReadConf(conf_sendtime);
        showPostingDialog(R.string.yh_ing_query);
        // The callback calls initData and handlerInfoList, which use views bound by initView
        // below. It therefore depends on running after initView has returned.
        ConferenceService.queryConference(confId, new ECConferenceManager.OnGetConferenceListener() {
            @Override
            public void onGetConference(ECError error, ECConferenceInfo ecConferenceInfo) {
                dismissDialog();
                // Only 200 is treated as a live conference. In that case detailConfInfo gets
                // divControl true and chooses between the ongoing and not-started types.
                if (error.errorCode == 200) {
                    detailConfInfo(ecConferenceInfo, true);
                    initData();
                    if (ecConferenceInfo.getMemberInfos() != null)
                        handlerInfoList(ecConferenceInfo.getMemberInfos());
                } else if (error.errorCode == 814006) {
                    ConferenceService.getHistoryConfListByAccount(0, 20, confId, new ECConferenceManager.OnGetConferenceListWithCondition() {
                        @Override
                        public void OnGetConferenceListWithCondition(ECError eCError, List<ECConferenceInfo> ecConferenceInfoList) {
                            if (eCError.errorCode == 200 && ecConferenceInfoList != null && ecConferenceInfoList.size() > 0) {
                                detailConfInfo(ecConferenceInfoList.get(0), false);
                                initData();
                                if (ecConferenceInfoList.get(0).getMemberInfos() != null)
                                    handlerInfoList(ecConferenceInfoList.get(0).getMemberInfos());
                            } else {
                                ConfToasty.error(getString(R.string.ytx_query_conference_info_failed));
                                finish();
                            }
                        }
                    });
                } else {
                    ConfToasty.error(getString(R.string.ytx_query_conference_info_failed));
                    finish();
                }
            }
        });
        initView();
        initEvent();
    }

    private void initEvent() {
        // Updates the displayed room master name when the manager reports one for this same
        // conference ID. Reports for other conferences are ignored.
        ConfMeetingMgr.getManager().setOnGetNameOnlineListener(new OnGetNameOnlineListener() {
            @Override
            public void onGetNameOnline(String masterName, String conferenceId) {
                if (netConference.getConferenceId().equals(conferenceId))
                    confRoomMaster = masterName;
            }
        });
    }

    /**
     * Copies server info into netConference, creating one if the intent had none. divControl
     * chooses how the detail type is worked out. Example: a live reservation whose state fails
     * checkState(state, 1) gets type 2. A history record with reserveEnable 1 gets type 4, and
     * with reserveEnable 0 gets type 3.
     */
    private void detailConfInfo(ECConferenceInfo info, boolean divControl) {
        if (netConference == null)
            netConference = new NetConference();
        netConference.setConferenceId(info.getConferenceId());
        netConference.setConfName(info.getConfName());
        netConference.setMemberCount(info.getMemberCount());
        List<ECConferenceMemberInfo> list = info.getMemberInfos();
        //RoomMaster:
        netConference.confRoomMasterId = info.getCreator().getAccountId().split("\\$")[1];
        // The first member in the list is taken as the owner and supplies the creator ID and name.
        // With no members, the creator ID falls back to the room master ID.
        if (list != null && list.size() > 0) {
            ECConferenceMemberInfo owner = list.get(0);
            netConference.setCreatorId(owner.getMember().getAccountId());
            netConference.setCreatorName(owner.getUserName());
        } else
            netConference.setCreatorId(netConference.confRoomMasterId);
        confRoomMaster = ConferenceHelper.getNickName(NewConfDetailActivity.this, netConference.getConferenceId(), netConference.confRoomMasterId, MEMBER_TYPE.MEMBER_APP_NUM);
        netConference.setReserveEnable(info.getReserveEnable());
        netConference.setConfTopic(info.getConfTopic());
        // The reserve start time is filled only for reservations. initData reads it only in that
        // same case and on refresh.
        if (info.getReserveEnable() == 1)
            netConference.setReserveStartTime(ConferenceHelper.dealTime(info.getReserveStartTime()));
        netConference.setCreateTime(ConferenceHelper.dealTime(info.getCreateTime()));
        netConference.setStartTime(ConferenceHelper.dealTime(info.getStartTime()));
        netConference.setEndTime(ConferenceHelper.dealTime(info.getEndTime()));
        // detail type: 1 ongoing, 2 not started, 3 finished, 4 cancelled
        if (divControl) {
            if (info.getReserveEnable() == 1 && !ConferenceService.checkState(info.getState(), 1))
                netConference.setDetailType(2);
            else
                netConference.setDetailType(1);
        } else {
            netConference.setDetailType(info.getReserveEnable() == 1 ? 4 : 3);
        }
        netConference.setDuration(info.getDuration());
    }

    private void initToolBar() {
        // invite and cancel_conf are bound here, though they are not inside the toolbar.
        // cancel_conf starts hidden and is shown by initData only for the creator of a not-started
        // conference.
        invite = (TextView) findViewById(R.id.conf_detail_invite);
        meet_enter_tv = (TextView) findViewById(R.id.meet_enter_tv);
        invite.setOnClickListener(this);

        cancel_conf = (TextView) findViewById(R.id.conf_detail_cancel);
        cancel_conf.setVisibility(View.GONE);
        cancel_conf.setOnClickListener(this);

        conf_state_tv = (TextView) findViewById(R.id.conf_detail_state);


        mToolbar = (Toolbar) findViewById(R.id.conf_detail_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.title_bar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The status bar is made immersive first, and the toolbar then gets extra height and
        // padding so its content sits below the status bar.
        SystemBarHelper.immersiveStatusBar(this, 0);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
        share_conf = (TextView) mToolbar.findViewById(R.id.conf_detail_share);
        id_conf = (TextView) mToolbar.findViewById(R.id.conf_detail_id);
        id_conf.setText(confId);
        edit_conf = (TextView) mToolbar.findViewById(R.id.conf_detail_edit);
        share_conf.setOnClickListener(this);
        edit_conf.setOnClickListener(this);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        initToolBar();
        start_view = (FrameLayout) findViewById(R.id.yh_detail_start_view);
        start_conf = (RelativeLayout) findViewById(R.id.yh_detail_start);
        start_conf.setOnClickListener(this);
        holder_head = (ImageView) findViewById(R.id.conf_detail_holder_avatar);
        conf_holder = (TextView) findViewById(R.id.conf_detail_holder);
        memeber_count = (TextView) findViewById(R.id.conf_detail_memebers_count);
        conf_theme = (TextView) findViewById(R.id.conf_detail_theme);
        time_tv = (TextView) findViewById(R.id.conf_detail_time);
        tagView = (ConfTagView) findViewById(R.id.conf_detail_tagview);
        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position, ConfTag tag) {
                removeTag(tag.account);
            }
        });
        poptag = findViewById(R.id.conf_detail_pop_tag);
        issueEditLayout = (IssuesEditorView) findViewById(R.id.issueEditLayout);
        // Saving sends only the issue list. updateConf is given null members, so no member change
        // is made and no list refresh broadcast is sent.
        issueEditLayout.setEditIssueListener(new IssuesEditorView.OnEditIssueListener() {
            @Override
            public void onSaveIssueList(List<String> issues) {
                // A null list from the editor means there is nothing to save.
                if (issues == null) {
                    return;
                }

                if (!canSave) {
                    return;
                }

                showPostingDialog();
                canSave = false;
                updateConf(issues, null);
            }

            @Override
            public void onIssueCountChange() {
                canSave = true;
            }
        });
    }

    /**
     * Swaps the backgrounds and the clickable state of the join area together, so the button's
     * look always matches whether it responds.
     */
    private void setJoinBtnEnable(boolean enable) {
        if (enable) {
            start_view.setBackgroundResource(R.drawable.start_conf_icon_pro);
            start_conf.setBackgroundResource(R.drawable.join_enter_conf_style);
            start_conf.setEnabled(true);
        } else {
            start_view.setBackgroundResource(R.drawable.yh_conf_join_conf_dis_shape);
            start_conf.setBackgroundResource(R.drawable.yh_conf_join_conf_dis);
            start_conf.setEnabled(false);
        }
    }

    /**
     * Sends the current theme text and the given issues to the server; the three -1 arguments are
     * passed as they stand. The toast reports the result code on failure. The refresh broadcast is
     * sent only when a member list was part of the update.
     */
    private void updateConf(List<String> list, final ArrayList<ConfMember> members) {
        ConferenceService.updateMeeting(confId, members, conf_theme.getText().toString(), list, -1, -1, -1, new OnReserResultListener() {
            @Override
            public void onCreateResult(int errorCode, ECConferenceInfo ecConferenceInfo) {
                dismissDialog();
                hideSoftKeyboard();
                if (errorCode == 200) {
                    ConfToasty.success(NewConfDetailActivity.this.getString(R.string.update_conference_success));
                    if (members != null)
                        RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_now_list");
                } else {
                    ConfToasty.error(NewConfDetailActivity.this.getString(R.string.update_conference_failed) + " " + errorCode);
                }
            }
        });
    }

    /**
     * Asks the server to kick every member in allList whose account matches. Each entry is removed
     * from allList only inside its own success callback, so the loop never changes the list while
     * iterating. An empty account returns at once, which covers tags that were never given an
     * account.
     */
    public void removeTag(String account) {
        if (TextUtil.isEmpty(account))
            return;
        for (int i = 0; i < allList.size(); i++) {
            final ConfMember confMember = allList.get(i);
            if (account.equals(confMember.getAccount()))
                ConferenceService.removeMember(confMember, confId, new ECConferenceManager.OnKickMemberListener() {
                    @Override
                    public void onKickMembers(ECError ecError) {
                        if (ecError.errorCode == 200) {
                            allList.remove(confMember);
                        }
                    }
                });
        }
    }

    /**
     * Re-reads the conference after a refresh broadcast and updates only the name, reserve start
     * time and duration. A query failure closes the page.
     */
    private void getConfInfo(String conferId) {
        ConferenceService.queryConference(conferId, new ECConferenceManager.OnGetConferenceListener() {
            @Override
            public void onGetConference(ECError error, ECConferenceInfo ecConferenceInfo) {
                if (error.errorCode == 200) {
                    netConference.setConfName(ecConferenceInfo.getConfName());
                    if (ecConferenceInfo.getReserveEnable() == 1)
                        netConference.setReserveStartTime(ConferenceHelper.dealTime(ecConferenceInfo.getReserveStartTime()));
                    conf_theme.setText(netConference.getConfName());
                    time_tv.setText(netConference.getReserveStartTime());
                    netConference.setDuration(ecConferenceInfo.getDuration());
                } else {
                    ConfToasty.error(getString(R.string.ytx_query_conference_info_failed));
                    finish();
                }
            }
        });
    }

    /**
     * True when the signed-in user's ID equals the creator ID chosen in detailConfInfo. That ID is
     * the first member's account, or the room master ID when the member list is empty.
     */
    public boolean isCreate() {
        return AppMgr.getUserId().equals(netConference.getCreatorId());
    }

    /**
     * Fills the screen from netConference. The time shown is the reserve start time for
     * reservations; otherwise it is the create time when checkState(state, 1) fails and the end
     * time when it passes. Finished conferences (type 3) then replace it with "create—end".
     */
    private void initData() {
        conf_theme.setText(netConference.getConfName());
        if (netConference.getReserveEnable() == 1) {
            time_tv.setText(netConference.getReserveStartTime());
        } else if (!ConferenceService.checkState(netConference.getState(), 1)) {
            time_tv.setText(netConference.getCreateTime());
        } else {
            time_tv.setText(netConference.getEndTime());
        }
        memeber_count.setText(getString(R.string.ytx_conference_member_count_complex, netConference.getMemberCount()));
        boolean canEditIssues = false;
        ConferenceHelper.isVistor(netConference.getCreatorId());
        // Visitor creators get a generated default avatar built from name and ID. Other creators
        // get their avatar loaded into holder_head.
        if (ConferenceHelper.isVistor(netConference.getCreatorId()))
            holder_head.setImageDrawable(ConfMeetingMgr.getManager().getDefaultHeadByType(AVATAR_TYPE.CONF_CONTROL_MEMBER, netConference.getCreatorName(), netConference.getCreatorId()));
        else
            ConferenceHelper.getAvatar(NewConfDetailActivity.this, holder_head, AVATAR_TYPE.CONF_NOW_LIST, netConference.getCreatorId(), MEMBER_TYPE.MEMBER_APP_NUM);
        meet_enter_tv.setText(getString(R.string.ytx_enter_conference));
        switch (netConference.getDetailType()) {
            // Ongoing conferences are the only case in which any viewer gets the join button
            // enabled here.
            case 1:
                setJoinBtnEnable(true);
                conf_state_tv.setText(R.string.ytx_conference_ongoing);
                break;
            // For a not-started conference everyone sees invite. Only the creator gets the start
            // label, the enabled button, edit, cancel and issue editing.
            case 2:
                conf_state_tv.setText(R.string.ytx_conference_not_start);
                invite.setVisibility(View.VISIBLE);
                if (isCreate()) {
                    meet_enter_tv.setText(getString(R.string.ytx_start_conference));
                    setJoinBtnEnable(true);

                    edit_conf.setVisibility(View.VISIBLE);
                    cancel_conf.setVisibility(View.VISIBLE);
                    canEditIssues = true;
                }
                break;
            case 4:
                conf_state_tv.setText(R.string.ytx_conference_cancel);
                share_conf.setVisibility(View.GONE);
                start_view.setVisibility(View.GONE);
                break;
            case 3:
                conf_state_tv.setText(R.string.ytx_conference_finished);
                share_conf.setVisibility(View.GONE);
                start_view.setVisibility(View.GONE);
                time_tv.setText(netConference.getCreateTime() + "—" + netConference.getEndTime());
                break;
            default:
                break;
        }
        // The topic string is split into issues, and the editor is told whether editing is
        // allowed. canEditIssues stays false for every case except a creator viewing a not-started
        // conference.
        List<String> issues = ConferenceHelper.parseTopic(netConference.getConfTopic());
        issueEditLayout.initData(issues, canEditIssues);
    }

    /**
     * Builds a ConfMember for each server member. The account is kept only for app-number members;
     * the others keep just their phone number. A missing user name falls back to a nickname lookup
     * by account. The tags are then rebuilt from the whole allList.
     */
    private void handlerInfoList(List<ECConferenceMemberInfo> list) {
        for (ECConferenceMemberInfo ecConferenceMemberInfo : list) {
            ConfMember confMember = new ConfMember();
            boolean isjoin = ecConferenceMemberInfo.getMember().getEcAccountType() == ECConferenceEnums.ECAccountType.ECAccountType_AppNumber ? true : false;
            if (isjoin)
                confMember.setAccount(ecConferenceMemberInfo.getMember().getAccountId());
            confMember.setPhoneNum(ecConferenceMemberInfo.getMember().getPhoneNumber());
            confMember.setName(!TextUtil.isEmpty(ecConferenceMemberInfo.getUserName()) ? ecConferenceMemberInfo.getUserName() : ConferenceHelper.getNickName(NewConfDetailActivity.this, confMember.getAccount(), confMember.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM));
            confMember.setRoleId(ecConferenceMemberInfo.getMember().getRoleId());
            allList.add(confMember);
        }
        handlerMemberTagView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back into view clears both flags, so a delayed check from an earlier onStop finds
        // inVisibleState at 0 and does not close the page.
        intentState = 0;
        inVisibleState = 0;
    }

    @Override
    protected String[] getReceiverAction() {
        return new String[]{"com.yuntongxun.action.intent.refresh_conf_now_list"};
    }

    @Override
    protected void onHandleReceiver(Context context, Intent intent) {

        super.onHandleReceiver(context, intent);
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if ("com.yuntongxun.action.intent.refresh_conf_now_list".equals(intent.getAction())) {
            // Only not-started conferences (type 2) are re-queried, since that is the only state
            // whose details can be edited.
            if (netConference != null && netConference.getDetailType() == 2)
                getConfInfo(netConference.getConferenceId());
        }

    }

    /**
     * The creator's tag gets a light green background, padding, and can never be deleted. Other
     * tags get an account, and become deletable, only when the conference has not started and the
     * viewer is the creator. An unset account then makes removeTag return early.
     */
    private void handlerMemberTagView() {
        for (ConfMember temp : allList) {
            if (netConference.getCreatorId() != null && netConference.getCreatorId().equals(temp.getAccount())) {
                ConfTag tag = new ConfTag(temp.getName());
                tag.layoutColor = Color.parseColor("#b0f3cf");
                tag.isDeletable = false;
                tag.account = temp.getAccount();
                tagView.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
                tagView.addTag(tag);
            } else {
                ConfTag tag = new ConfTag(temp.getName());
                if (netConference.getCreatorId() != null && netConference.getDetailType() == 2 && AppMgr.getUserId().equals(netConference.getCreatorId())) {
                    tag.isDeletable = true;
                    tag.account = temp.getAccount();
                }
                tagView.addTag(tag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.conf_detail_edit) {
            // Opens the reservation editor with the current conference parcelled in. That screen
            // is expected to send the refresh broadcast that this page listens for.
            Intent toReserConf = new Intent(this, CreateReserConfActivity.class);
            toReserConf.putExtra("createAppointmentActivity_title", 1);
            toReserConf.putExtra("createAppointmentActivity_conference_instance", netConference);
            toReserConf.putExtra("createAppointmentActivity_title", "detail");
            startActivity(toReserConf);
            intentState = 0;
        } else if (id == R.id.conf_detail_share) {
            // sharing is not handled here
        } else if (id == R.id.conf_detail_cancel) {
            buildTipDialog();
        } else if (id == R.id.yh_detail_start) {
            // Joining is refused while the service already holds a meeting number and a small call
            // window, because one call is already active.
            if (!TextUtil.isEmpty(ConferenceService.getInstance().mMeetingNo)
                    && ConferenceService.getInstance().mVoipSmallWindow != null) {
                ConfToasty.error("当前已在会议中");
                return;
            }

            // Without the join permissions it asks for them with request code 25 and stops. The
            // user must tap again once permission is granted.
            if (!EasyPermissionsEx.hasPermissions(this, needPermissionsJoin)) {
                EasyPermissionsEx.requestPermissions(this, getString(R.string.rationaleJoin), 25, needPermissionsJoin);
                return;
            }

            // The join state is derived from the user's own mute-voice and close-video settings.
            // The page finishes once the meeting page has been requested.
            ConferenceService.goToConfMeetingPage(netConference.getConferenceId(), true, ConferenceHelper.getJoinState(ConferenceHelper.getSelfCloseVoice(), ConferenceHelper.getSelfCloseVideo()), "", false, 2);
            finish();
        } else if (id == R.id.conf_detail_invite) {
            // Opens the member picker with the current allList, so already-present members are
            // known. Selected members come back through returnMembers on this activity.
            ConfMeetingMgr.getManager().onGetMemberListener.onGetPhoneMember(this, RETURN_TYPE.APPOINTMENT_CONFERENCE, this, allList, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ECVoIPSetupManager manager = ECDevice.getECVoIPSetupManager();
        if (manager != null) {
            manager.initDeviceInApp();
        }
    }

    /**
     * Asks for confirmation before dissolving the conference. On 200 it broadcasts a list refresh
     * and closes the page. Any other code is shown in a toast and the page stays open.
     */
    private void buildTipDialog() {
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        builder.setMessage(R.string.phone_conf_cancel_tip);
        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConferenceService.disMeeting(netConference.getConferenceId(), false, new OnActionResultCallBack() {
                    @Override
                    public void onActionResult(int errorCode) {
                        if (errorCode == 200) {
                            ConfToasty.success(NewConfDetailActivity.this.getString(R.string.cancel_conference_success));
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.action.intent.refresh_conf_list");
                            finish();
                        } else {
                            ConfToasty.error(NewConfDetailActivity.this.getString(R.string.cancel_conference_failed) + " " + errorCode);
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void returnMembers(List<ConfMember> list) {
        inviteMembers.clear();
        for (ConfMember temp : list) {
            if (!allList.contains(temp)) {
                if (TextUtil.isEmpty(temp.getName()))
                    temp.setName(ConferenceHelper.getNickName(ConfMeetingMgr.getManager().ctx, temp.getAccount(), temp.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM));
                inviteMembers.add(temp);
            }
        }
        ConferenceService.inviteConfMember(inviteMembers, confId, new ECConferenceManager.OnInviteMemberListener() {
            @Override
            public void onInviteMembers(ECError err) {
                if (err.errorCode == 200) {
                    // allList and the tags change only after the server confirms the invite, and
                    // the new tags are deletable only for the creator.
                    allList.addAll(inviteMembers);
                    for (ConfMember temp : inviteMembers) {
                        ConfTag tag = new ConfTag(!TextUtil.isEmpty(temp.getName()) ? temp.getName() : ConferenceHelper.getNickName(ConfMeetingMgr.getManager().ctx, temp.getAccount(), temp.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM));
                        if (isCreate()) {
                            tag.isDeletable = true;
                            tag.account = temp.getAccount();
                        }
                        tagView.addTag(tag);
                    }
                    inviteMembers.clear();
                } else
                    ConfToasty.error(getString(R.string.ytx_invite_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the page hidden and schedules a check 15000 ms (15 s) later on the UI thread. The
        // page closes only if both flags are still 1 at that time.
        inVisibleState = 1;
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (intentState == 1 && inVisibleState == 1) {
                    finish();
                }
            }
        }, 15000);
    }

    /**
     * Fades the view from transparent to opaque while sliding it up from one of its own heights
     * below into place. Both animations last 300 ms and run together, and the false flag lets each
     * one keep its own interpolator.
     */
    private void showAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
        alphaAnimation.setDuration(300);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }
}
