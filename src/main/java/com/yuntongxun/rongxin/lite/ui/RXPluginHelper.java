/*
 * Builds the chat input panels and registers them with the IM plugin manager. Also installs the
 * call-log, lookup and red-packet callbacks, and offers static launchers for contact pickers,
 * meetings, QR scanning, live video and work web pages. Each panel is made by IMPanel.PanelBuilder
 * with a title, icon, chat type and index, plus an OnIMPanelClickListener that gets the chat's
 * account or accounts when tapped. Most call and meeting entry points first run inCalling, which
 * shows a toast and returns true when a call or meeting is already running, so the action stops
 * there. The LauncherUI passed to the constructor supplies the panel titles.
 */
package com.yuntongxun.rongxin.lite.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.zxing.integration.android.IntentIntegrator;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RedPacketManager;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.base.VoipWarningDialog;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.dial.VoIPImpl;
import com.yuntongxun.plugin.dial.common.utils.NetPhoneUtils;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.view.activity.ConfAllListActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPanel;
import com.yuntongxun.plugin.im.manager.IMPanel.PANELTYPE;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCallLogClickListener;
import com.yuntongxun.plugin.im.manager.OnIMPanelClickListener;
import com.yuntongxun.plugin.im.manager.OnQueryByDBRXSpecialListener;
import com.yuntongxun.plugin.im.manager.OnQueryEmployeeByAccountOrMtelListener;
import com.yuntongxun.plugin.im.manager.OnReceiverFriendValMsgListener;
import com.yuntongxun.plugin.im.ui.approve.ApproveWebUI;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.linkshare.activity.ShareUrlActivity;
import com.yuntongxun.plugin.live.ui.activity.LiveHomeActivity;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.monitor.MonitorMessageListActivity;
import com.yuntongxun.plugin.phonemeeting.bean.Phone;
import com.yuntongxun.plugin.phonemeeting.conf.PhoneConfRunningActity;
import com.yuntongxun.plugin.phonemeeting.conf.PhoneMeetingService;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.SearchEntranceActivity;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendHelper;
import com.yuntongxun.plugin.videomeeting.conf.VideoMeetingService;
import com.yuntongxun.plugin.voicemeeting.Voice;
import com.yuntongxun.plugin.voicemeeting.conf.VoiceMeetingService;
import com.yuntongxun.plugin.voip.Voip;
import com.yuntongxun.plugin.voip.model.CallRecordFactory;
import com.yuntongxun.plugin.workattendance.webview.AttenDanceWebviewUI;
import com.yuntongxun.plugin.zxing.CustomScannerActivity;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.group.GroupSelectContacts;
import com.yuntongxun.rongxin.lite.impl.MeetingCallBackImpl;
import com.yuntongxun.rongxin.lite.ui.interphone.InterPhoneListActivity;
import com.yuntongxun.rongxin.lite.ui.meeting.MeetingSelectContacts;
import com.yuntongxun.rongxin.lite.ui.personcard.CardSelectContactsActivity;
import com.yuntongxun.rongxin.lite.ui.work.pro.ConferenceReservationWebviewUI;
import com.yuntongxun.wbss.custom.CustomWbssManager;
import com.yuntongxun.wbss.custom.NoneWbssActivity;
import com.yuntongxun.wbss.utils.WbssConfiguration;
import com.yuntongxun.wbss.utils.WbssManagerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds no state except the launcher. Callers create it, then call init, initVoIP and
 * initCallLogClick to register panels and callbacks on the IMPluginManager singleton.
 */
public class RXPluginHelper {
    
    /**
     * Used only by getString to resolve panel titles, so it must be non-null before any panel is
     * built.
     */
    private LauncherUI mLauncher;
    
    public RXPluginHelper(LauncherUI launcher) {
        mLauncher = launcher;
    }
    
    /**
     * Empties the static panel list, when it exists, before building panels, so the panels
     * registered afterwards are the ones from initRongXin.
     */
    public void init(){
        // panelList is a static field on IMPluginManager, so it may already be null here; the
        // check avoids a NullPointerException in that case.
        if (null != IMPluginManager.panelList){
            IMPluginManager.panelList.clear();
        }
        
        initRongXin();
    }
    
    
    
    /**
     * Panels are added in a fixed pattern. Calls, meetings and red packets depend on AuthTagHelper
     * flags, while the card and favorite panels are always added.
     */
    private void initRongXin() {

        // Red packets need both the server auth tag and the build-time RXConfig.RED_PACKET switch.
        // If either is false, neither red-packet panel is added.
        boolean isSupportRedPacket = AuthTagHelper.getInstance().isSupportRedPacket() && RXConfig.RED_PACKET;

        if (AuthTagHelper.getInstance().isSupportVoiceCall()) {// 普通聊天窗口
            // The index argument positions the panel within its chat type. Voice call and video
            // call get 2 and 3 in single chat, and the phone and video meeting panels get the same
            // 2 and 3 in group chat.
            IMPluginManager.getManager().addPanel(buildVoiceCallPanel(2));
        }
        if(AuthTagHelper.getInstance().isSupportVideoCall()){
            IMPluginManager.getManager().addPanel(buildVideoCallPanel(3));
        }
        if (AuthTagHelper.getInstance().isSupportPhoneMeeting()) {// 音频会议
            IMPluginManager.getManager().addPanel(buildPhoneMeetingPanel(2));
        }
        if(AuthTagHelper.getInstance().isSupportVideoMeeting()){
            IMPluginManager.getManager().addPanel(buildVideoMeetingPanel(3));
        }
        // The card panel is registered once per chat type with its own index, 7 in single chat and
        // 6 in group chat. The red-packet panels that follow take the next slots, 8 and 7.
        IMPluginManager.getManager().addPanel(buildCardPanel(IMPanel.PANELTYPE.SINGLECHAT, 7));
        IMPluginManager.getManager().addPanel(buildCardPanel(IMPanel.PANELTYPE.GROUPCHAT, 6));

        if (isSupportRedPacket) {
            IMPluginManager.getManager().addPanel(buildRedPacketPanel(IMPanel.PANELTYPE.SINGLECHAT, 8));
            IMPluginManager.getManager().addPanel(buildRedPacketPanel(IMPanel.PANELTYPE.GROUPCHAT, 7));
        }

        // Favorites get index 0 twice: once for the BOTH type and once for the file-transfer chat.
        // Each listener passes its own type to FavoriteManager.
        IMPluginManager.getManager().addPanel(buildFavoritePanel(IMPanel.PANELTYPE.BOTH, 0));
        IMPluginManager.getManager().addPanel(buildFavoritePanel(IMPanel.PANELTYPE.FILE_TRANSFER, 0));
    }

    private void initHengXin() {

        // 以下为单聊
        if (AuthTagHelper.getInstance().isSupportVideoCall()) {// 普通聊天窗口
            IMPluginManager.getManager().addPanel(buildVideoCallPanel(2));
        }
        if (AuthTagHelper.getInstance().isSupportVideoMeeting()) {
        
            IMPluginManager.getManager().addPanel(buildVideoMeetingPanel(2));
        }
        IMPluginManager.getManager().addPanel(
        buildSingleChatWbssPanel(PANELTYPE.SINGLECHAT, 3));

        // 以下为单聊和群聊公用插件
        if (AuthTagHelper.getInstance().isSupportRedPacket()) {
            IMPluginManager.getManager().addPanel(buildRedPacketPanel(
                                                      PANELTYPE.SINGLECHAT,
                                                      4));
            IMPluginManager.getManager().addPanel(buildRedPacketPanel(
                                                      PANELTYPE.GROUPCHAT,
                                                      3));
            IMPluginManager.getManager().addPanel(buildTransferPanel(5));
        }

        IMPluginManager.getManager()
                .addPanel(buildCardPanel(PANELTYPE.GROUPCHAT, 4));
        IMPluginManager.getManager()
                .addPanel(buildCardPanel(PANELTYPE.SINGLECHAT, 6));

        IMPluginManager.getManager().addPanel(buildFavoritePanel(
                                                  PANELTYPE.GROUPCHAT, 5));
        IMPluginManager.getManager().addPanel(buildFavoritePanel(
                                                  PANELTYPE.SINGLECHAT, 8));

        IMPluginManager.getManager()
                .addPanel(buildUrlPanel(PANELTYPE.GROUPCHAT, 6));
        IMPluginManager.getManager()
                .addPanel(buildUrlPanel(PANELTYPE.SINGLECHAT, 9));

        // 以下为文件助手插件
        IMPluginManager.getManager().addPanel(buildFavoritePanel(
                                                  PANELTYPE.FILE_TRANSFER, 3));
        IMPluginManager.getManager().addPanel(buildUrlPanel(
                                                  PANELTYPE.FILE_TRANSFER, 4));
        IMPluginManager.getManager().addPanel(buildSingleChatWbssPanel(
                                                  PANELTYPE.GROUPCHAT, 0));
    }

    /**
     * Single-chat voice call. users[0] is the peer account, so the click handler needs at least
     * one entry.
     */
    private IMPanel buildVoiceCallPanel(int panelIndex) {
        return new IMPanel.PanelBuilder(
                getString(R.string.app_panel_call),
                R.drawable.chattingfooter_call_selector,
                PANELTYPE.SINGLECHAT).setOnIMPannelClickListener(
                new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                        // Stops when a call or meeting is already running; inCalling has shown the
                        // toast already.
                        if (inCalling(context)) {
                            return;
                        }
                        // On the RongXin platform the peer account is passed as the number and the
                        // display name too. No employee lookup or overlay-permission check is done
                        // on this branch.
                        if(RXConfig.isRongXinPlatform()){
                            NetPhoneUtils.callVoip(context, users[0], users[0],
                                                   users[0], "@chat");
                        } else {
                            // The warning dialog is shown only when both the app-ops check fails
                            // and AppMgr says the dialog flag is off. If either is true, the call
                            // goes ahead.
                            boolean isAppOps = getAppOps(context);
                            boolean isDialog = AppMgr.getIsshowDialog();
                            if (!isAppOps && !isDialog){
                                VoipWarningDialog.showWarningDialog(context);
                                return;
                            }
                        	// On the other platforms the call uses the contact's mobile number and
                        	// name. If the account has no employee record, the click silently does
                        	// nothing.
                        	RXEmployee e = RXContactHelper.getInstance().getRXEmployee(users[0]);
                            if (null != e) {
                                NetPhoneUtils.callVoip(context, users[0], e.getMtel(), e.getUnm(), "@chat");
                            }
                        }
                    }
                }).panelIndex(panelIndex).build();
    }
    
    
    /**
     * Single-chat video call. All checks and the dial itself are in videoClick.
     */
    private IMPanel buildVideoCallPanel(int panelIndex) {
        return new IMPanel.PanelBuilder(
                getString(R.string.app_panel_p2pvideo),
                R.drawable.chattingfooter_video_selector,
                PANELTYPE.SINGLECHAT).setOnIMPannelClickListener(
                new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                    	videoClick(context, users);
                    }
                }).panelIndex(panelIndex).build();
    }

    //音频会议
    private IMPanel buildPhoneMeetingPanel(int panelIndex) {
        // Group-chat phone meeting. Each selected account is turned into an outbound Phone entry
        // holding that contact's mobile number.
        return new IMPanel.PanelBuilder(getString(R.string.main_plug_phone_meeting),
                    R.drawable.chattingfooter_call_selector,
                    PANELTYPE.GROUPCHAT).setOnIMPannelClickListener(
                    new OnIMPanelClickListener() {
                        @Override
                        public void onIMPanelClick(Context context, String... users) {
                            // A null or empty selection returns before inCalling, so in that case
                            // no in-call toast is shown.
                            if (users == null || users.length == 0)
                                return;

                            if (inCalling(context)) {
                                return;
                            }
                            ArrayList<Phone> phones = new ArrayList<Phone>();
                            for (String account : users) {
                                // Accounts with no employee record are skipped. For example, three
                                // accounts of which one is unknown give a meeting of two phones.
                                RXEmployee contact = RXContactHelper.getInstance().getRXEmployee(account);
                                if (contact == null) {
                                    continue;
                                }
                                Phone phone = new Phone();
                                phone.setOutCall(true);
                                phone.setAccount(contact.getMtel());
                                phones.add(phone);
                            }
                            // The meeting starts only if at least one contact resolved. When none
                            // did, the click does nothing.
                            if (phones.size() > 0)
                                PhoneMeetingService.startPhoneMeeting(context, phones, MeetingCallBackImpl.getInstance());
                        }

                        // Contact selection is allowed only when no call or meeting is active.
                        // inCalling shows the reason toast when it blocks.
                        @Override
                        public boolean onPanelSelectContacts(Context context) {
                            return !inCalling(context);
                        }

                        // The selection cap comes from the logged-in user's phone-meeting quota,
                        // so it can differ per account.
                        @Override
                        public int onPanelSelectLimit() {
                            return AppMgr.getPluginUser().getPhoneMeetingNum();
                        }
                    }).panelIndex(panelIndex).build();
    }

    private IMPanel buildVoiceMeetingPanel(int panelIndex) {
        return new IMPanel.PanelBuilder(getString(R.string.main_plus_chatroom),
            R.drawable.chattingfooter_call_selector, PANELTYPE.GROUPCHAT)
            .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                @Override
                public void onIMPanelClick(Context context, String... users) {
                    if (users == null || users.length == 0)
                        return;

					if (inCalling(context)) {
						return;
					}
					ArrayList<Voice> voices = new ArrayList<Voice>();
					for (String account : users) {
						if (account == null
								|| !account.equals(AppMgr.getUserId())) {
							Voice voice = new Voice();
							voice.setOutCall(false);
							voice.setAccount(account);
							voices.add(voice);
						}
					}
                    VoiceMeetingService.startVoiceMeeting(context, voices, null,
							MeetingCallBackImpl.getInstance());

                }

				@Override
				public boolean onPanelSelectContacts(Context context) {
					return inCalling(context);

				}
                @Override
                public int onPanelSelectLimit() {
                    return 5;
                }
            }).panelIndex(panelIndex).build();
    }

    /**
     * Group-chat video meeting run through ConfMeetingMgr. The selection is capped at 8 contacts.
     */
    private IMPanel buildVideoMeetingPanel(int panelIndex) {
        return new IMPanel.PanelBuilder(getString(R.string.main_plus_videoroom),
            R.drawable.chattingfooter_video_selector, PANELTYPE.GROUPCHAT)
            .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                @Override
                public void onIMPanelClick(Context context, String... users) {
                    if (users == null || users.length == 0)
                        return;

                    if (inCalling(context)) {
                        return;
                    }

                    ArrayList<ConfMember> confMembers = new ArrayList<ConfMember>();
                    for (String account : users) {
                        // The current user's own account is dropped from the member list. A null
                        // account passes the test and is added as a member.
                        if (account == null || !account.equals(AppMgr.getUserId())) {
                            ConfMember member = new ConfMember();
                            member.setAccount(account);
                            member.setOutCall(false);
                            confMembers.add(member);
                        }
                    }
                    // The meeting title is the user's name with the fixed suffix "的会议" appended.
                    ConfMeetingMgr.getManager().startPhoneMeeting(
                        context, confMembers, AppMgr.getUserName() + "的会议");
                }

                // Same guard as the phone meeting: selecting contacts is refused while any call or
                // meeting is running.
                @Override
                public boolean onPanelSelectContacts(Context context) {
                    return !inCalling(context);
                }

                @Override
                public int onPanelSelectLimit() {
                    return 8;
                }
            }).panelIndex(panelIndex).build();
    }

    /**
     * Red-packet panel for the given chat type. The click context is cast to ChattingActivity, so
     * using it from any other Activity throws ClassCastException.
     */
    private IMPanel buildRedPacketPanel(final PANELTYPE type, int panelIndex) {

        return new IMPanel.PanelBuilder(
                getString(R.string.app_panel_red_packet),
                R.drawable.app_redpacket, type)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(final Context context,
                            String... users) {
                        // users[0] is the chat's recipient. It is passed on both as the target
                        // and, via isPeerChat, as the flag.
                        final String finalUserAccount = users[0];

                        // Opening a red packet needs the read-phone-state permission. Without it,
                        // the permission is requested and the click ends; the user must tap again
                        // after granting.
                        if (EasyPermissionsEx
                                .hasPermissions(
                                        context,
                                        PermissionActivity.needPermissionsReadPhoneState)) {
                            // isPeerChat is true for recipients starting with "g" or "G". For
                            // example, "g123" gives true and "13800000000" gives false.
                            RedPacketUtil.getInstance().startOpenRedPacket((ChattingActivity) context,
                                                                           finalUserAccount,
                                                                           isPeerChat(finalUserAccount));
                        } else {
                            // 24 is the request code the activity gets back in its permission
                            // result.
                            EasyPermissionsEx
                                    .requestPermissions(
                                            context,
                                            getString(R.string.rationalePhoneState),
                                            24,
                                            PermissionActivity.needPermissionsReadPhoneState);
                        }
                    }
                }).panelIndex(panelIndex).build();
    }

    private IMPanel buildUrlPanel(final PANELTYPE type, int panelIndex) {
        return new IMPanel.PanelBuilder(getString(R.string.app_panel_url),
                R.drawable.app_share_icon, type)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                        Intent it = new Intent(context, ShareUrlActivity.class);
                        it.putExtra("extra_from_type", 3);
                        it.putExtra("extra_need_id", users);
                        it.putExtra("extra_need_select_receiver",
                            true);
                        it.putExtra("extra_is_file_transfer",
                            type == PANELTYPE.FILE_TRANSFER);
                        context.startActivity(it);
                    }
                }).panelIndex(panelIndex).build();
    }

    private IMPanel buildFavoritePanel(final PANELTYPE type, int panelIndex) {
        return new IMPanel.PanelBuilder(getString(R.string.app_panel_favorite),
                R.drawable.app_favorite, type)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                        // The file-transfer flag is derived from the panel type captured at build
                        // time, so the two favorite panels behave differently though both use
                        // index 0.
                        FavoriteManager.startSelectFavorite(context, users[0],
                                type == PANELTYPE.FILE_TRANSFER);
                    }
                }).panelIndex(panelIndex).build();
    }

    private IMPanel buildCardPanel(final PANELTYPE type, int panelIndex) {
        return new IMPanel.PanelBuilder(getString(R.string.app_panel_personcard), R.drawable.chattingfooter_personcard_selector, type)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                            // Opens the business-card picker for the current recipient. The
                            // is_cancel_limit extra tells the picker not to cap how many cards can
                            // be chosen.
                            Intent intent = new Intent();
                            intent.setClass(context, CardSelectContactsActivity.class);
                            //取消选择数量限制
                            intent.putExtra("recipients", users[0]);
                            intent.putExtra("is_cancel_limit", true);
                            context.startActivity(intent);
                    }
                }).panelIndex(panelIndex).build();
    }
    
    private IMPanel buildTransferPanel(int panelIndex){
       return new IMPanel.PanelBuilder("转账",R.drawable.chattingfooter_transfer_selector,PANELTYPE.SINGLECHAT)
               .setOnIMPannelClickListener(new OnIMPanelClickListener(){
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                         RedPacketUtil.getInstance().startTransfer((ChattingActivity)context,users[0]);
                    }
               }).panelIndex(panelIndex).build();
        
    }
    
    private IMPanel buildSingleChatWbssPanel(final PANELTYPE type, int panelIndex){
        return new IMPanel.PanelBuilder(getString(R.string.app_panel_wbss),
                R.drawable.chattingfooter_wbss_selector , type)
                .setOnIMPannelClickListener(new OnIMPanelClickListener() {
                    @Override
                    public void onIMPanelClick(Context context, String... users) {
                    	
                    	if (!AuthTagHelper.getInstance().isSupportCo()) {
							ToastUtil.showMessage(R.string.ytx_wbss_not_permission);
							return;
						}
                    	
                    	if (IMPluginManager.getManager().isVideoMetting()) {
							return;
						}
                    	
                    	if (IMPluginManager.getManager().isVocieMetting()) {
							return;
						}
                        WbssConfiguration configuration = new WbssConfiguration.Builder(RongXinApplicationContext.getContext())
                                                                                       .userId(AppMgr.getUserId()).serverUrl(CustomWbssManager.getServerAddress())
                                                                                       .appKey(RXConfig.WBSS_APP_ID).appPsd(CustomWbssManager.getInstance().getPassword())
                                                                                       .timeOut(15).docBackgroundColor(Color.WHITE)
                                                                                       .toClass(NoneWbssActivity.class).build();
                                              
                        WbssManagerUtil.getInstance().init(configuration);
                        CustomWbssManager.getInstance().addInviteWbssMember(users);
                        CustomWbssManager.getInstance().createWbssRoom();
                    }

					@Override
					public boolean onPanelSelectContacts(Context context) {
						return !inCalling(context);
					}

					@Override
					public int onPanelSelectLimit() {
						return 50;
					}
                }).panelIndex(panelIndex).build();
    }
    
    /**
     * 通话记录消息的发送与入库
     */
    public void initVoIP(){
        // Wires CallRecordFactory to the chat layer. Sending goes through IMChattingHelper, and
        // inserting stores a converted RXMessage copy in the message database.
        CallRecordFactory.getInstance().setCallRecordFactoryListener(
            new CallRecordFactory.OnCallRecordFactoryListener() {
                @Override
                public void onSendCallRecordMessage(ECMessage ecMessage) {
                    IMChattingHelper.getInstance().sendECMessage(ecMessage);
                }

                @Override
                public void onInsertCallRecordMessage(ECMessage ecMessage) {
                    DBECMessageTools.getInstance().insert(
                        RXMessage.copyForm(ecMessage));
                }
            });
    }
    
    /**
     * Installs several callbacks on IMPluginManager in one go: call-log voice and video clicks,
     * special-focus lookup, friend-validation messages, employee lookup and red-packet init.
     */
    public void initCallLogClick(){
        IMPluginManager.getManager().setOnCallLogClickListener(new OnCallLogClickListener() {
            @Override
            public void onVoiceCallLogClick(Context context, String account) {
            	// A running video or voice meeting silently blocks the call, with no toast, unlike
            	// the inCalling path.
            	if (IMPluginManager.getManager().isVideoMetting()) {
					return;
				}
            	
            	if (IMPluginManager.getManager().isVocieMetting()) {
					return;
				}
                RXEmployee contact = RXContactHelper.getInstance().getRXEmployee(account);
                String type = "@chat";
                // The display name falls back to the raw account when no employee record is found.
                String userName = contact != null ? contact.getUnm() : account;
                if (EasyPermissionsEx.hasPermissions(context, PermissionActivity.needPermissionsVoiceExternal)) {
                    // The first CallType constant is chosen by position in values(). Reordering
                    // that enum would change which kind of call starts here.
                    Voip.startCallAction(context, ECVoIPCallManager.CallType.values()[0],
                                         userName, account, account, type,false, VoIPImpl.getInstance());
                } else {
                    // Request code 20 identifies the voice/storage permission request. As with red
                    // packets, the call is not retried on its own after the grant.
                    EasyPermissionsEx.requestPermissions(context,
                                                         context.getString(R.string.rationaleVoiceExternal),
                                                         20, PermissionActivity.needPermissionsVoiceExternal);
                }

            }

            @Override
            public void onVideoCallLogClick(Context context, String account) {
            	// Video needs the auth tag. Without it a toast is shown, before the meeting checks
            	// run.
            	if (!AuthTagHelper.getInstance().isSupportVideoCall()) {
					ToastUtil.showMessage(R.string.ytx_video_not_permission);
					return;
				}
            	
            	if (IMPluginManager.getManager().isVideoMetting()) {
					return;
				}
            	
            	if (IMPluginManager.getManager().isVocieMetting()) {
					return;
				}
                RXEmployee contact = RXContactHelper.getInstance().getRXEmployee(account);
                String type = "@chat";
                // userName stays null when no contact exists. The TextUtil.isEmpty check below
                // then substitutes the account, and it also covers a contact with an empty name.
                String userName = contact != null ? contact.getUnm() : null;
                if (EasyPermissionsEx.hasPermissions(context, PermissionActivity.needPermissionsCameraExternal)) {
                    NetPhoneUtils.callVideo(context, account, TextUtil.isEmpty(userName) ? account : userName, type);
                } else {
                    // Request code 19 marks the camera permission request.
                    EasyPermissionsEx.requestPermissions(context, context.getString(R.string.rationaleCameraExternal), 19,
                                                         PermissionActivity.needPermissionsCameraExternal);
                }

            }
        });
        //特别关注查询
        IMPluginManager.getManager().setOnQueryByDBRXSpecialListener(new OnQueryByDBRXSpecialListener() {
            @Override
            public boolean onSpecialFocusQuery(String contact) {
                // The special-focus check looks the contact up by phone number, so the caller
                // should pass a phone number.
                return DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum(contact);
            }
        });
        //好友验证消息
        IMPluginManager.getManager().setOnReceiverFriendValMsgListener(new OnReceiverFriendValMsgListener() {
            @Override
            public int onReceiverFriendValMsg(ECMessage message) {
                // The int result comes straight from FriendHelper's handling of the pushed
                // friend-validation message.
                return FriendHelper.getInstance().handlePushFriendMessage(message);
            }
        });
        //获取员工对象
        IMPluginManager.getManager().setOnQueryEmployeeByAccountOrMtelListener(new OnQueryEmployeeByAccountOrMtelListener() {
            @Override
            public RXEmployee onGetEmployee(String accountOrphone) {
                // The second argument true is passed through unchanged to RXContactHelper for the
                // account-or-mobile lookup.
                return RXContactHelper.getInstance().getRXEmployee(accountOrphone, true);
            }
        });
        //初始化红包
        RedPacketManager.getInstance().setOnRedPacketListener(new RedPacketManager.OnRedPacketListener(){
            @Override
            public void onInitRedPacket(Context context) {
                // Red-packet setup is deferred to RedPacketManager, which triggers initRedPacket
                // when it needs it.
                initRedPacket(context);
            }
        });
    }

    /**
     * Checks only the first character, case-insensitively. A null recipient gives false.
     */
    protected boolean isPeerChat(String recipient) {
        return recipient != null
                && recipient.toLowerCase().startsWith("g");
    }
    
    /**
     * Resolves through the LauncherUI instance, so titles use the launcher's current locale.
     */
    private String getString(int res){
        return mLauncher.getString(res);
    }
    
    /**
     * 判断是否在通话
     * @param context
     */
    private static boolean inCalling(Context context) {
        // Type 0 runs every check, including the video-meeting one.
        return inCalling(context, 0);
    }
    
    /**
     * Checks run in a fixed order and the first match wins: held VoIP call, voice meeting, video
     * meeting or conference (skipped when type is 1), then phone meeting. Each match shows its own
     * toast and returns true.
     */
    private static boolean inCalling(Context context, int type) {
        if (Voip.getCallService().isHoldingCall()) {
            ToastUtil.showMessage(R.string.tip_in_call_progress);
            return true;
        } else if (VoiceMeetingService.inMeeting()) {
            ToastUtil.showMessage(R.string.tip_in_voice_conference_progress);
            return true;
        } else if (type != 1 && (VideoMeetingService.inMeeting() || ConferenceService.isInMeeting())) {
            ToastUtil.showMessage(R.string.tip_in_video_conference_progress);
            return true;
        } else if (PhoneMeetingService.inMeeting()) {
            ToastUtil.showMessage(R.string.tip_in_talk_room_progress);
            // For a running phone meeting, the user is also taken back to the running-meeting
            // screen, not just shown a toast.
            context.startActivity(new Intent(context, PhoneConfRunningActity.class));
            return true;
        }
        return false;
    }
    
    /**
     * Opens the group-creation picker with an empty title, group type 0 and flag type 1. The
     * selection is capped at 50, with a localized message shown when the cap is exceeded.
     */
    public static void startGroupSelectContacts(Context context) {
        Intent intent = new Intent(context, GroupSelectContacts.class);
        intent.putExtra("title", "");
        intent.putExtra("flag_group_type", 0);
        intent.putExtra("max_limit_num", 50);
        intent.putExtra("too_many_member_tip_string", context.getString(R.string.ytx_new_chat_select_limit));
        intent.putExtra("flag_type", 1);
        context.startActivity(intent);
    }
    
    public static  void startVideoMeetingContacts(Context context) {
        // Passes type 1, so only calls, voice meetings and phone meetings block opening the
        // conference list.
        if (inCalling(context, 1)) {
            return;
        }
        context.startActivity(new Intent(context, ConfAllListActivity.class));
    }
    
    
    public static void startVoiceMeetingContacts(Context context) {
        if (inCalling(context)) {
            return;
        }
        Intent it2Meeting = new Intent(context, MeetingSelectContacts.class);
        // Meeting type 0 with the voice-meeting service's maximum as the cap. The phone variant
        // below uses type 2 and the user's quota.
        it2Meeting.putExtra("flag_meeting_type", 0);
        it2Meeting.putExtra("max_limit_num", VoiceMeetingService.getMaxNum());
        context.startActivity(it2Meeting);
    }
    
    public static void startPhoneMeetingContacts(Context context) {
        if (inCalling(context)) {
            return;
        }
        Intent it2Meeting = new Intent(context, MeetingSelectContacts.class);
        // Same picker as the voice meeting, but type 2 and the cap read from the user's
        // phone-meeting quota.
        it2Meeting.putExtra("flag_meeting_type", 2);
        it2Meeting.putExtra("max_limit_num", AppMgr.getPluginUser().getPhoneMeetingNum());
        context.startActivity(it2Meeting);
    }
    
    
    public static void startWbssContacts(Context context){
        
    	// Video and voice meetings block the whiteboard picker silently. A VoIP call or phone
    	// meeting does not block it here.
    	if (IMPluginManager.getManager().isVideoMetting()) {
			return;
		}
    	
    	if (IMPluginManager.getManager().isVocieMetting()) {
			return;
		}
        Intent intent = new Intent(context, GroupSelectContacts.class);
        // Group type 2 and a 50-member cap, with the whiteboard-specific message for going over
        // it.
        intent.putExtra("flag_group_type",2);
        intent.putExtra("max_limit_num",50);
        intent.putExtra("too_many_member_tip_string",context.getString(R.string.ytx_new_wbss_select_limit));
        context.startActivity(intent);
    }
    
    public static void startIntercom(Context context) {
        Intent it = new Intent(context, InterPhoneListActivity.class);
        // Asks the intercom list to show its receiver selection.
        it.putExtra("extra_need_select_receiver", true);
        context.startActivity(it);
    }
    
    public static void startShareUrl(Context context){
        Intent it = new Intent(context, ShareUrlActivity.class);
        // Opens link sharing with receiver selection turned on and no from-type extra.
        it.putExtra("extra_need_select_receiver",
                    true);
        context.startActivity(it);
    }
    
    public static void startMonitor(Context context ){
        context.startActivity(new Intent(context, MonitorMessageListActivity.class));
    }
    
    public static void startZXing(Context context){
        if (IMPluginManager.getManager().isVideoMetting()) {
			return;
		}
       
        // The context is cast to Activity, so this fails with ClassCastException for a
        // non-Activity context. Orientation is locked and the custom scanner screen is used.
        IntentIntegrator scanIntegrator = new IntentIntegrator((Activity)context).setOrientationLocked(true).addExtra("return_result",
            false).setCaptureActivity(CustomScannerActivity.class);
        // IntentIntegrator starts the scanner for a result, so the scanned code comes back to the
        // calling Activity's onActivityResult.
        scanIntegrator.initiateScan();
    }
    
    public static void startFriend(Context context) {
        context.startActivity(new Intent(context, SearchEntranceActivity.class));
    }

    public static void initRedPacket(Context context) {
        // A SecurityException from red-packet init is printed and swallowed, so startup goes on
        // without red packets.
        try {
            RedPacketUtil.getInstance().init();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: null context, busy state, finishing activity, video auth, then the overlay
     * check. Each failed step ends the click, some with a toast or dialog.
     */
    private void videoClick(Context context, String... users){
        if (context == null){
            return;
        }
        
        if (inCalling(context)){
            return;
        }

        // A finishing Activity is skipped so no call screen or dialog is attached to a window that
        // is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (!AuthTagHelper.getInstance().isSupportVideoCall()) {
            ToastUtil.showMessage(R.string.ytx_video_not_permission);
            return;
        }

        // The same overlay and dialog-flag rule as the voice panel: the warning is shown only when
        // both are false.
        boolean isAppOps = getAppOps(context);
        boolean isDialog = AppMgr.getIsshowDialog();
        if (!isAppOps && !isDialog){
            VoipWarningDialog.showWarningDialog(context);
            return;
        }
        // The RongXin platform uses the account as the display name. Other platforms need an
        // employee record and do nothing without one.
        if(RXConfig.isRongXinPlatform()){
            NetPhoneUtils.callVideo(context, users[0], users[0], "@chat");
        } else {
            RXEmployee e = RXContactHelper.getInstance().getRXEmployee(users[0]);
            if (null != e){
                NetPhoneUtils.callVideo(context, users[0], e.getUnm(), "@chat");
            }
        }
    }

    /**
     * @return true: 授予显示在其他App的上层权限
     */
    public static boolean getAppOps(Context context){
        // Defaults to false, so any branch that returns early reports the permission as not
        // granted.
        boolean result = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Before KITKAT the app-ops service is not queried, and the result stays false.
        if (sdkVersion < Build.VERSION_CODES.KITKAT){
            result = false;
        }else {
            try {
                final Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
                if (systemService == null) {
                    return result;
                }
                // checkOp(int, int, String) is looked up by reflection and called on the app-ops
                // service. A lookup or invoke failure is caught below.
                final Method dispatch = systemService.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (dispatch == null) {
                    return result;
                }

                // Checks op 24 for the calling uid and this package. Only MODE_ALLOWED counts as
                // granted; every other mode leaves result false.
                int mode = (Integer) dispatch.invoke(systemService, 24, Binder.getCallingUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * 考勤打卡
     * @param activity
     */
    public static void startAttendance(FragmentActivity activity, String rawUrl) {
        // Without location permission, the permission is requested with code 21 and the page is
        // not opened; the user must start the action again.
        if (!EasyPermissionsEx.hasPermissions(activity, PermissionActivity.needPermissionsLocations)) {
            EasyPermissionsEx.requestPermissions(activity, activity.getString(R.string.rationaleLocation),
                                                 21, PermissionActivity.needPermissionsLocations);
            return;
        }
        
        String oaAcount = "";
        // The account comes from the plugin user's id. When that is empty, the login client's
        // account is used instead.
        if(TextUtils.isEmpty(AppMgr.getPluginUser().getUserId())){
            oaAcount = UserManager.getClientInfo().getAccount();
        }else {
            oaAcount = AppMgr.getPluginUser().getUserId();
        }

        // The company id is turned into a string by concatenation, so a null value becomes "null"
        // rather than an empty string.
        String companyid = AppMgr.getPluginUser().getCompId() + "";
        if (TextUtils.isEmpty(oaAcount) || TextUtils.isEmpty(companyid)) {
            LogUtil.e("AttenDanceWebviewUI", " oaAcount or companyid is null!!! ");
            return;
        }
        
        // The web page gets the raw URL, a localized title, the account and the company id as
        // namespaced extras.
        Intent intent = new Intent(activity, AttenDanceWebviewUI.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", rawUrl);
        intent.putExtra("com.yuntongxun.rongxin_title", activity.getResources().getString(R.string.str_attce_dance_title));
        intent.putExtra("com.yuntongxun.rongxin_account", oaAcount);
        intent.putExtra("com.yuntongxun.rongxin_companyid", companyid);
        activity.startActivity(intent);
    }
    
    /**
     * 开会预约
     * @param activity
     * @param rawUrl
     */
    public static void startConference(FragmentActivity activity, String rawUrl) {
        // Opens the reservation web page with the given URL, an empty title and the action-bar
        // flag turned on.
        Intent intent = new Intent(activity, ConferenceReservationWebviewUI.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", rawUrl);
        intent.putExtra("com.yuntongxun.rongxin_title", "");
        intent.putExtra("com.yuntongxun.rongxin_actionbar", true);
        activity.startActivity(intent);
    }
    
    
    /**
     * 请假条查询
     * @param activity
     * @param rawUrl
     */
    public static void startLeave(FragmentActivity activity, String rawUrl) {
        Intent intent = new Intent(activity, ApproveWebUI.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", "http://" + RXConfig.APPROVE_IP + "/public/checkUser/u/" + AppMgr.getUserId() +
                "/p/" + UserManager.getClientInfo().getPassmd5());
        intent.putExtra("com.yuntongxun.rongxin_title", activity.getResources().getString(R.string.ytx_work_leave));
        activity.startActivity(intent);
    }

    public static void startLive(FragmentActivity activity) {
        // Does nothing when the LIVE build switch is off. Otherwise the live home screen opens for
        // a result with request code 256.
        if (RXConfig.LIVE) {
            Intent intent = new Intent(activity, LiveHomeActivity.class);
            activity.startActivityForResult(intent,256);
        }

    }

    /**
     * 右上角下拉框
     *
     * @param context
     */
    public static void openContextMenu(final Context context) {
        // Builds the top-right pop-up menu. Item ids 1 and 2 set on creation must match the switch
        // cases in the selection listener.
        RXContentMenuHelper actionMenu = new RXContentMenuHelper(context);
        actionMenu.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // Menu item ids are the first argument; the second is the string resource for the
                // label.
                menu.add(1, R.string.app_picture);
                menu.add(2, R.string.app_share_link);
            }

        });
        actionMenu.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem menu, int position) {
                int itemId = menu.getItemId();
                // Id 1 opens moment publishing with argument 0. Id 2 opens link sharing with from
                // type 1. Any other id does nothing.
                switch (itemId) {
                    case 1:
                        MomentManager.startPublishMomentActivity(context, 0);
                        break;
                    case 2:
                        Intent it = new Intent(context, ShareUrlActivity.class);
                        it.putExtra("extra_from_type", 1);
                        context.startActivity(it);
                        break;
                }
            }

        });
        actionMenu.show();
    }
}
