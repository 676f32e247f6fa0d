/*
 * Shows the members of the current conference as a list and lets the user mute, unmute, toggle
 * video, rename, remove and re-invite members, or invite new ones. ConferenceService supplies the
 * member data. initData splits it into an active group and an inactive group, with the creator
 * first in each, and hands the result to ConfMembersAdapter. A members-change listener then
 * patches or rebuilds that list as conference events arrive. Invitations go out through
 * ConfMeetingMgr's onGetMemberListener, and the chosen people come back through returnMembers,
 * which passes them to ConferenceService.inviteMembers.
 */
package com.yuntongxun.plugin.fullconf.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.bean.ConferenceEvent;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.helper.LDLogger;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.OnMembersChangeListener;
import com.yuntongxun.plugin.fullconf.manager.inter.OnReturnMemberCallback;
import com.yuntongxun.plugin.fullconf.manager.inter.OnSpeakCloudMemberListener;
import com.yuntongxun.plugin.fullconf.manager.inter.RETURN_TYPE;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;
import com.yuntongxun.plugin.fullconf.view.adapter.ConfMembersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the two mute-all buttons and as the OnReturnMemberCallback that
 * receives picked contacts from addPhoneNum.
 */
public class ConfMembersActivity extends RongXinCompatActivity implements View.OnClickListener, OnReturnMemberCallback {
    private RecyclerView members_recycler;
    private ConfMembersAdapter membersAdapter;
    /**
     * Backing list for the adapter: a NetMeetingMember(1) entry, then active members, then another
     * NetMeetingMember(1) entry followed by inactive members.
     */
    private List<NetMeetingMember> memberList;
    private TextView close_all_mute, open_all_mute;
    private String TAG = ConfMembersActivity.class.getSimpleName();
    /**
     * Set true in onResume and false only in onDestroy, so member events that arrive before the
     * first onResume are ignored by the change listener.
     */
    private boolean selfVisible;
    /**
     * Scratch list for inactive members; initData fills it and then appends it to memberList.
     */
    private List<NetMeetingMember> notActive;
    private LinearLayout root_view;
    private LinearLayout control_view;
    /**
     * Created once on the first openContextMenu call and reused afterwards; its listeners are
     * replaced on every call.
     */
    private RXContentMenuHelper mSubMenuHelper;
    private View invisible_line;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conf_members_1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initView creates membersAdapter, which initData then fills and
        // initLister attaches a child-click listener to, so calling them in any other order hits a
        // null adapter.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initLister();
        // Clears the service-wide flag while this screen is open.
        ConferenceService.isInMainActivity = false;
    }

    private void initView() {
        invisible_line = findViewById(R.id.invisible_line);

        root_view = (LinearLayout) findViewById(R.id.member_root_view);
        close_all_mute = (TextView) findViewById(R.id.conf_members_close_all_mute);
        open_all_mute = (TextView) findViewById(R.id.conf_members_open_all_mute);
        members_recycler = (RecyclerView) findViewById(R.id.conf_members_recycler);
        control_view = (LinearLayout) findViewById(R.id.conf_member_btn_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        members_recycler.setLayoutManager(linearLayoutManager);
        // Both checks keep an existing list and adapter if initView runs again, so the adapter
        // stays bound to the same memberList object.
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        if (membersAdapter == null) {
            membersAdapter = new ConfMembersAdapter(this, memberList);
        }
        members_recycler.setAdapter(membersAdapter);
        close_all_mute.setOnClickListener(this);
        open_all_mute.setOnClickListener(this);
        initToolBar();
    }

    private void initToolBar() {
        Toolbar toolBar = getToolBar();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        toolBar.setBackgroundColor(getResources().getColor(R.color.white));
        // The first title uses the raw service member count, while later updates use
        // getMemberCount, which skips item-type-1 rows.
        setMembersCount(ConferenceService.getMembers().size());
        // Only the creator sees the mute-all controls here; a VAR_SET_ROLE event can show or hide
        // them later.
        if (ConferenceService.isCreator()) {
            control_view.setVisibility(View.VISIBLE);
        }
        setActionMenuItem(0, getString(R.string.invite_conference_member), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (RXConfig.SHOW_PHONE_CALL) {
                    // With phone calling enabled, the capacity check runs before the dial-mode
                    // menu is shown. For example, with getMaxNum 5 and five counted rows, 5 >= 5
                    // shows the full-conference error and the menu never opens.
                    if (getMemberCount() >= ConferenceService.getMaxNum()) {
                        ConfToasty.error(getString(R.string.tip_full_conference));
                        return true;
                    }
                    ConfMembersActivity.this.openContextMenu();
                } else {
                    // Without phone calling, dial mode 1 is used directly; addPhoneNum repeats the
                    // capacity check itself.
                    ConfMembersActivity.this.addPhoneNum(1);

                }
                return true;
            }
        });
    }

    /**
     * 邀请成员
     */
    private void addPhoneNum(int i) {
        // Refuses when the counted rows already reach the service maximum, so nothing is sent to
        // the listener.
        if (getMemberCount() >= ConferenceService.getMaxNum()) {
            ConfToasty.error(getString(R.string.tip_full_conference));
            return;
        }
        // Nothing happens when no member-picker listener is registered with ConfMeetingMgr.
        if (ConfMeetingMgr.getManager().onGetMemberListener != null) {
            // Builds a ConfMember snapshot of everyone already in the conference, with account,
            // out-call flag from isMobile and phone number from getLandNum, so the picker knows
            // who is present. A null member list yields an empty snapshot.
            List<NetMeetingMember> members = ConferenceService.getMembers();
            List<ConfMember> list = new ArrayList<>();
            if (members != null) {
                for (int k = 0; k < members.size(); k++) {
                    ConfMember confMember = new ConfMember();
                    confMember.setAccount(members.get(k).getAccount());
                    confMember.setOutCall(members.get(k).isMobile());
                    confMember.setPhoneNum(members.get(k).getLandNum());
                    list.add(confMember);
                }
            }
            // Passes this activity as the callback, so the picked contacts arrive in
            // returnMembers; i is the dial mode chosen in openContextMenu (1, 2 or 3), or 1 by
            // default.
            ConfMeetingMgr.getManager().onGetMemberListener.onGetPhoneMember(this, RETURN_TYPE.INSTANT_CONFERENCE, this, list, i);
        }
    }


    public void setMembersCount(int count) {//会议成员数量
        setActionBarTitle(getString(R.string.conference_member_title, count));
    }

    private void initData() {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        // Clears any previous contents so repeated calls rebuild the list from scratch instead of
        // appending duplicates.
        if (memberList.size() > 0) {
            memberList.clear();
        }
        // Each group begins with a NetMeetingMember(1); getMemberCount and the row click handler
        // skip entries whose item type is 1.
        memberList.add(new NetMeetingMember(1));
        if (notActive == null) {
            notActive = new ArrayList<>();
        }
        if (notActive.size() > 0) {
            notActive.clear();
        }
        notActive.add(new NetMeetingMember(1));
        List<NetMeetingMember> members = ConferenceService.getMembers();
        // Example: members [A active, C creator active, B inactive] give memberList [entry(1), C,
        // A] and notActive [entry(1), B]. After addAll the list is [entry(1), C, A, entry(1), B],
        // and getMemberCount counts 3.
        for (NetMeetingMember member : members) {
            if (member.active()) {
                if (member.getAccount().equals(ConferenceService.getCreator())) {
                    // Inserting at index 1 puts the creator directly after the group's leading
                    // entry, ahead of members added earlier.
                    memberList.add(1, member);//如果添加的是创始人，那么添加在第二位
                } else {
                    memberList.add(member);
                }
            } else {
                if (member.getAccount().equals(ConferenceService.getCreator())) {
                    notActive.add(1, member);//如果添加的是创始人，那么添加在第二位
                } else {
                    notActive.add(member);
                }

            }
        }
        memberList.addAll(notActive);
        // Every rebuild, including those triggered by conference events, goes through this call to
        // refresh the adapter.
        membersAdapter.setNewData(memberList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        selfVisible = true;
    }

    /**
     * Counts adapter rows whose item type is not 1, which means real members of both groups. This
     * count drives the title and the capacity checks.
     */
    private int getMemberCount() {
        int count = 0;
        List<NetMeetingMember> dataList = membersAdapter.getData();
        for (NetMeetingMember member : dataList) {
            if (member.getItemType() != 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.conf_members_close_all_mute) {
            // Both buttons pass 2 as the second argument; only the boolean differs, true for this
            // button and false for the other.
            ConferenceService.setAllMemberMute(true, 2);
            ConfToasty.success(getString(R.string.tip_cancel_mute_all_by_sponsor));
        } else if (id == R.id.conf_members_open_all_mute) {
            ConferenceService.setAllMemberMute(false, 2);
            ConfToasty.success(getString(R.string.tip_mute_all_by_sponsor));
        }

    }

    @Override
    public void returnMembers(List<ConfMember> list) {
        List<NetMeetingMember> meetingMemberList = new ArrayList<>();
        // A picked entry with a non-empty account becomes an app member identified by that
        // account, with notify set to true. Otherwise its phone number serves as the account and
        // notify is false. Example: {account empty, phone P} becomes account P, notify false,
        // nickname looked up as MEMBER_PHONE_NUM.
        for (ConfMember confMember : list) {
            NetMeetingMember member = new NetMeetingMember();
            boolean isMember = !TextUtil.isEmpty(confMember.getAccount());
            String userId = isMember ? confMember.getAccount() : confMember.getPhoneNum();
            member.setAccount(userId);
            member.setNotify(isMember);

            member.setMobile(confMember.isOutCall());
            // The phone number is kept as the land number in both cases, so an app member who also
            // has a phone number keeps it.
            member.setLandNum(confMember.getPhoneNum());
            String nickName = ConferenceHelper.getNickName(this, "just_name", member.getAccount(), isMember ? MEMBER_TYPE.MEMBER_APP_NUM : MEMBER_TYPE.MEMBER_PHONE_NUM);
            member.setNickName(nickName);
            meetingMemberList.add(member);

        }
        // All picked members are sent in one call; the list updates later through VAR_JOIN events,
        // not here.
        ConferenceService.inviteMembers(meetingMemberList);
    }

    /**
     * 注册成员变化与条目点击监听
     */
    private void initLister() {
        ConferenceService.getInstance().setOnMembersChangeListener(new OnMembersChangeListener() {
            @Override
            public void onMembersChange(int type, List<ECAccountInfo> list) {
                // Events with a null list are dropped, as are events that arrive while selfVisible
                // is false.
                if (list != null && selfVisible) {
                    if (type == ConferenceEvent.VAR_JOIN) {
                        for (ECAccountInfo cameraInfo : list) {
                            // Members the service cannot resolve are not added to the list, though
                            // the title is still recomputed.
                            NetMeetingMember user = ConferenceService.getMemberUser(cameraInfo);
                            if (user != null) {
                                // Walks backwards so a removal does not shift the indices still to
                                // be visited. Any matching entry is removed before the resolved
                                // user is appended at the end of the adapter data.
                                for (int i = memberList.size() - 1; i >= 0; i--) {
                                    if (memberList.get(i).equals(cameraInfo)) {
                                        membersAdapter.remove(i);
                                    }
                                }
                                membersAdapter.addData(user);
                            }
                            setMembersCount(getMemberCount());
                        }
                    } else if (type == ConferenceEvent.VAR_EXIT) {//成员退出
                        for (ECAccountInfo cameraInfo : list) {
                            // i-- after a removal re-checks the element that slid into slot i, so
                            // adjacent matches are not skipped. The title is recomputed for every
                            // element examined, not once per exit.
                            for (int i = 0; i < memberList.size(); i++) {
                                NetMeetingMember netMeetingMember = memberList.get(i);
                                if (netMeetingMember.equals(cameraInfo)) {
                                    membersAdapter.remove(i);
                                    i--;
                                }
                                setMembersCount(getMemberCount());
                            }
                        }
                    } else if (type == ConferenceEvent.VAR_REMOVE_MEMBER) {//有成员被移除
                        for (ECAccountInfo cameraInfo : list) {
                            // Same removal walk as for exits, but the title is updated once after
                            // all accounts have been processed.
                            for (int i = 0; i < memberList.size(); i++) {
                                NetMeetingMember netMeetingMember = memberList.get(i);
                                if (netMeetingMember.equals(cameraInfo)) {
                                    membersAdapter.remove(i);
                                    i--;
                                }
                            }
                        }
                        setMembersCount(getMemberCount());

                    } else if (type == ConferenceEvent.VAR_SPEAK_OPT) {//有成员被禁言
                        // A speak-permission change rebuilds the whole list rather than patching
                        // single rows.
                        initData();
                    } else if (type == ConferenceEvent.VAR_REJECT_INVITE) {//成员拒绝邀请
                        for (ECAccountInfo cameraInfo : list) {
                            // Each rejecting account updates only its status text in place, with
                            // isAccept false; the list order does not change.
                            updateSpeakMember(cameraInfo.getAccountId(), cameraInfo.getDeviceType(), false);
                        }
                    } else if (type == ConferenceEvent.VAR_SET_ROLE) {//设置权限
                        // After a role change the list is rebuilt and the mute-all controls follow
                        // the current creator status.
                        initData();
                        if (ConferenceService.isCreator()) {
                            control_view.setVisibility(View.VISIBLE);
                        } else {
                            control_view.setVisibility(View.GONE);
                        }
                    } else if (type == ConferenceEvent.VAR_UPDATE_USER_INFO) {
                        initData();
                        setMembersCount(getMemberCount());
                    } else if (type == ConferenceEvent.VAR_DELETE) {
                        // When the conference is deleted, a toast is shown and the screen closes.
                        ConfToasty.info(getString(R.string.tip_conference_dismissed));
                        finish();
                    }
                }
            }
        });
        membersAdapter.setOnItemChildClickListener(new ConfBaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ConfBaseQuickAdapter adapter, View view, int position) {
                // Clicks on item-type-1 rows are ignored; other rows open the per-member action
                // menu.
                NetMeetingMember member = membersAdapter.getData().get(position);
                if (member.getItemType() != 1) {
                    creteDialog(member);
                }
            }
        });
        ConferenceService.getInstance().setOnSpeakCloudMemberListener(new OnSpeakCloudMemberListener() {
            @Override
            public void OnSpeakCloudMemberListener(String speakName) {
            }
        });
    }

    /**
     * Finds the first real member row whose account and device type both match and updates its
     * status text through the adapter. It stops at that first match whether or not the update
     * happens.
     */
    private void updateSpeakMember(String account, ECDeviceType type, boolean isAccept) {
        if (membersAdapter == null || TextUtil.isEmpty(account)) {
            LogUtil.e(TAG, "membersAdapter  or  account is null");
            return;
        }
        for (int i = 0; i < membersAdapter.getData().size(); i++) {
            NetMeetingMember member = membersAdapter.getData().get(i);
            if (member == null) {
                continue;
            }
            if (member.getItemType() == 1) {
                continue;
            }
            if (!member.getAccount().equals(account)) {
                continue;
            }
            if (member.getDeviceType() != type) {
                continue;
            }
            // getViewByPosition returns null for rows that are not currently laid out, so
            // off-screen members are not updated until the list is redrawn.
            TextView textView = (TextView) membersAdapter.getViewByPosition(members_recycler, i, R.id.conf_memeber_status);
            // An accept for a member who is not active is also dropped.
            if (textView == null || (isAccept == true && !member.active())) {
                LogUtil.e(TAG, "OnSpeakCloudMemberListener textView  is null  or  netmeetingmember not  active");
                return;
            }
            membersAdapter.handlerStatus(textView, null, member, isAccept);
            return;
        }

    }

    private void creteDialog(NetMeetingMember member) {
        RXContentMenuHelper rxContentMenuHelper = new RXContentMenuHelper(this);
        rxContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {
                // The header falls back to the account when no nickname is set.
                if (member.getNickName() != null) {
                    actionMenu.setHeaderTitle(member.getNickName());
                } else {
                    actionMenu.setHeaderTitle(member.getAccount());
                }

                // Inactive members get options only for the creator: re-invite unless the member
                // is already in the INVITE state, and removal from the list.
                if (!member.active()) { //非正常活动成员
                    if (ConferenceService.isCreator()) {//创建者
                        if (member.type != NetMeetingMember.Type.INVITE) { //非邀请状态
                            actionMenu.add(4, getString(R.string.menu_invite_again));
                        }
                        actionMenu.add(3, getString(R.string.menu_remove_from_list));//移除
                    }
                } else {
                    // Active members get options only when the viewer is the creator or the member
                    // is the viewer. Mobile members get no mute or video items. The mute and video
                    // items offered are the opposite of the member's current state.
                    if (ConferenceService.isCreator() || member.equals(ConferenceService.self())) {//创建者或自己
                        if (!member.isMobile()) {
                            if (!member.canSpeaker()) { //被禁言
                                actionMenu.add(1, getString(R.string.menu_cancel_mute));//取消禁言
                            } else {
                                actionMenu.add(2, getString(R.string.menu_mute));//禁言
                            }
                            if (member.canRender()) { //图像开启中
                                actionMenu.add(5, getString(R.string.menu_close_video));//关闭图像
                            } else {
                                actionMenu.add(6, getString(R.string.menu_open_video));//打开图像
                            }
                        }
                        actionMenu.add(7, getString(R.string.menu_rename));//重命名
                        // Only the creator can remove someone, and never themselves.
                        if (ConferenceService.isCreator()) {
                            if (!member.equals(ConferenceService.self())) {
                                actionMenu.add(3, getString(R.string.menu_remove));//移除
                            }
                        }
                    }
                }
                LDLogger.e(TAG, "member " + member.getAccount() + " non-existent");
            }
        });
        rxContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int position) {
                LDLogger.e(TAG, " menu " + menuItem.getTitle() + " menu itemId" + menuItem.getItemId() + " position " + position);
                // The item ids match those added above: 1 cancel mute, 2 mute, 3 remove, 4 invite
                // again, 5 close video, 6 open video, 7 rename.
                switch (menuItem.getItemId()) {
                    case 4://重新邀请
                        // Setting the INVITE state before sending means the next menu for this
                        // member no longer offers re-invite.
                        member.type = NetMeetingMember.Type.INVITE;
                        ConferenceService.inviteMember(member, false);
                        break;
                    case 3: //移除
                        ConferenceService.removeMember(member);
                        break;
                    case 2://禁言
                    case 1://取消禁言
                        // For another member, the service call receives the member's current speak
                        // state. For the viewer's own row, the local microphone is muted when
                        // speaking is currently allowed and unmuted otherwise.
                        if (!AppMgr.getUserId().equals(member.getAccount())) {
                            ConferenceService.setMemberSpeak(member, member.canSpeaker());
                        } else {
                            ConferenceService.MuteVoice(!member.canSpeaker(), null);
                        }
                        break;
                    case 5://关闭图像
                    case 6://打开图像
                        // Video follows the same split: the current render state goes to the
                        // service for others, and the local camera is toggled for the viewer's own
                        // row.
                        if (!AppMgr.getUserId().equals(member.getAccount())) {
                            ConferenceService.setMemberVideo(member, member.canRender());
                        } else {
                            ConferenceService.MuteCamera(!member.canRender(), true);
                        }
                        break;
                    case 7:
                        createNameDialog(member);
                        break;
                    case 9:
                        if (ConfMeetingMgr.getManager().contactListener != null) {
                            ConfMeetingMgr.getManager().contactListener.onConfAddContact(member.getAccount());

                        }
                        break;
                    default:
                        dismissDialog();
                        break;
                }
            }
        });
        rxContentMenuHelper.show();
    }

    /**
     * 更改成员名称
     */
    private void createNameDialog(NetMeetingMember member) {

        RXAlertDialog rxAlertDialog = new RXAlertDialog.Builder(this).setTitle(getString(R.string.menu_rename)).setHint(getString(R.string.ytx_hint_input_member_name)).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        }).create();
        rxAlertDialog.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog stays open on a validation error because dismiss runs only after a
                // successful rename.
                String name = rxAlertDialog.getText();
                if (TextUtil.isEmpty(name)) {
                    ConfToasty.error(getString(R.string.tip_empty_member_name));
                    return;
                }
                // Accepts 1 to 12 characters; for example "Alice" (5) passes, while a 13-character
                // name shows the length error.
                if (name.length() < 1 || name.length() > 12) {
                    ConfToasty.error(getString(R.string.tip_member_name_length));
                    return;
                }
                ConferenceService.chageMemberName(member, name);
                dialogInterface.dismiss();
            }
        }, false);
        rxAlertDialog.show();
    }

    private void showAnimation(View view) {
        // Combines a 300 ms fade from transparent to opaque with a 300 ms slide from one
        // view-height below up to the view's normal position.
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }

    @Override
    protected String[] getReceiverAction() {
        // Subscribes to the two broadcasts sent when the current conference is deleted or the user
        // is removed from it.
        return new String[]{"com.yuntongxun.action.intent.current_conf_del", "com.yuntongxun.action.intent.conf_kick_off_conf"};
    }

    @Override
    protected void onHandleReceiver(Context context, @Nullable Intent intent) {
        super.onHandleReceiver(context, intent);
        // Either broadcast closes the screen; any other action, or a null intent, leaves it open.
        if (intent == null) {
            return;
        }
        if ("com.yuntongxun.action.intent.conf_kick_off_conf".equals(intent.getAction())) {
            finish();
        } else if ("com.yuntongxun.action.intent.current_conf_del".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turning the flag off makes the service listener ignore events that arrive after
        // destruction.
        selfVisible = false;
        System.gc();

    }


    /**
     * 拨号方式
     */
    public void openContextMenu() {
        if (mSubMenuHelper == null) {
            mSubMenuHelper = new RXContentMenuHelper(this);

        }
        // The listeners are set again on each call, so they always refer to the current activity
        // state.
        mSubMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu actionMenu) {

                actionMenu.add(1, R.string.ytx_voip_dial);
                actionMenu.add(2, R.string.ytx_common_dial);
                actionMenu.add(3, R.string.ytx_Phone_dial);
            }
        });
        mSubMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menuItem, int position) {
                // The chosen item id is passed straight through as the dial mode for addPhoneNum,
                // which does its own capacity check.
                switch (menuItem.getItemId()) {
                    case 1:
                        addPhoneNum(1);
                        break;
                    case 2:
                        addPhoneNum(2);
                        break;
                    case 3:
                        addPhoneNum(3);
                        break;
                }
            }
        });
        mSubMenuHelper.show();
    }

}
