/*
 * Turns group events pushed by the IM SDK into local database changes, readable notice messages
 * and app-wide broadcasts. inertGroupNoticeMessage is the entry point: it switches on the notice
 * type, casts the notice to its subtype, updates group and member records, and builds a text
 * message through buildGroupNoticeMessage. Each stored message carries a JSON list of the accounts
 * it mentions under the "GroupInviteMemberList" user-data key. getNoticeContent later swaps a
 * group-id tag inside such text for the group's local name. sendGroupMemberService starts the
 * member sync service, and the remaining static helpers read the local group table.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECBatchInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviteMember;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.net.model.NoticeResponse;
import com.yuntongxun.plugin.im.service.GroupSyncService;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组事件处理工具类
 */
public class GroupNoticeHelper{
    /**
     * Log tag built from this class.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(GroupNoticeHelper.class);
    /**
     * Listener that notify forwards to; it is reached only through the shared instance returned by
     * getHelper.
     */
    private OnPushGroupNoticeMessageListener mListener;
    /**
     * Shared instance created lazily by getHelper.
     */
    private static GroupNoticeHelper mHelper ;
    /**
     * Callback for a parsed group notice, invoked by notify.
     */
    public static interface OnPushGroupNoticeMessageListener{
        void onPushGroupNoticeMessage(RXGroupNotice notice);
    }
    
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    private static GroupNoticeHelper getHelper(){
        if(mHelper == null){
            mHelper = new GroupNoticeHelper();
        }
        return mHelper;
    }

    /**
     * Returns null for null input. Only the first <groupId>…</groupId> pair is looked up; replace
     * then swaps every identical copy of that tagged span. Example: "joined <groupId>g1</groupId>"
     * with a local group g1 named "Team" becomes "joined Team". An unknown group id turns the tag
     * into an empty string. A closing tag placed before its opening tag makes substring throw.
     */
    public static CharSequence getNoticeContent(String content){
        if(content == null) return content;

        String admin_key = "<admin>";
        String admin_key_close = "</admin>";
        String member_key = "<member>";
        String member_key_close = "</member>";
        String group_key = "<groupId>";
        String group_key_close = "</groupId>";

        // Both the opening and the closing tag must be present before any indexes are taken.
        if(content.indexOf("<admin>") != -1 && content.indexOf("</admin>") != -1){
            int startIndex = content.indexOf(admin_key);
            int endIndex = content.indexOf(admin_key_close);
            String admin = content.substring(startIndex+admin_key.length(), endIndex);
            String sub = content.substring(startIndex, endIndex+admin_key_close.length());
        }

        if(content.indexOf(member_key) != -1 && content.indexOf(member_key_close) != -1){
            int startIndex = content.indexOf(member_key);
            int endIndex = content.indexOf(member_key_close);
            String member = content.substring(startIndex+member_key.length(), endIndex);
            String sub = content.substring(startIndex, endIndex+member_key_close.length());
        }

        // 用群名称替换 <groupId>...</groupId> 标签
        if(content.indexOf(group_key) != -1 && content.indexOf(group_key_close) != -1){
            int startIndex = content.indexOf(group_key);
            int endIndex = content.indexOf(group_key_close);
            // group_id is the text between the tags, and sub is the whole span including both
            // tags.
            String group_id = content.substring(startIndex+group_key.length(), endIndex);
            String sub = content.substring(startIndex, endIndex+group_key_close.length());
            ECGroup group = DBECGroupTools.getInstance().getECGroup(group_id);
            // The name comes only from the local database; no network lookup is made here.
            group_id = group != null ? group.getName() : "";
            content = content.replace(sub, group_id);
        }

        return content;
    }
    

    /**
     * 构建群组通知消息
     */
    private static RXMessage buildGroupNoticeMessage(ECGroupNoticeMessage notice, String content) {
        // A null return is how callers skip storing a notice whose tip text came out empty.
        if(TextUtils.isEmpty(content)) return null;
        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        // Fixed sender account for every system notice built here.
        msg.setFrom("10089");
        // Session and recipient are both the group id, so the notice appears inside that group's
        // conversation.
        msg.setSessionId(notice.getGroupId());
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(notice.getDateCreated());
        msg.setTo(notice.getGroupId());
        // Reuses the SDK notice's message id, so a notice maps one-to-one onto a stored message.
        msg.setMsgId(notice.getMsgId());
        msg.setBody(new ECTextMessageBody(content));
        // This overrides the RECEIVE status set a few lines above, so every built notice ends with
        // status SUCCESS.
        msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        // Tags the message as a group notice for this group and records the current user under
        // "readInfo", keeping any user data already on the message.
        msg.setUserData(UserData.build(msg.getUserData())
                .appendUserData("GroupNotice",notice.getGroupId())
                .appendUserData("readInfo", AppMgr.getUserId())
                .create());
        return msg;
    }
    
    
    /**
     * Stores a notice message, first requesting the group's details from the server when the group
     * is missing locally.
     */
    public static void syncGroupInfo(String id, final RXMessage message) {
        // 本地没有该群组时先拉取群组详情
        if(DBECGroupTools.getInstance().getECGroup(id) == null){
            ECGroupManager groupManager = ECDevice.getECGroupManager();
            if(groupManager != null){
                // The request is asynchronous. Only a 200 error code together with a non-null
                // group saves the group and the message from inside the callback.
                groupManager.getGroupDetail(id, new ECGroupManager.OnGetGroupDetailListener() {
                    @Override
                    public void onGetGroupDetailComplete(ECError error, ECGroup ecGroup) {
                        if(error.errorCode == 200 && ecGroup != null){
                            DBECGroupTools.getInstance().insert(RXGroup.copyForm(ecGroup),true);
                            DBECMessageTools.getInstance().insert(message);
                        }
                    }
                });
            }
        }


        // Runs right away whether or not the group is known locally. When a detail request was
        // started and succeeds, the callback passes the same message to insert a second time.
        DBECMessageTools.getInstance().insert(message);

    }


    /**
     * Every branch casts the notice to the subtype matching its type, so the type and the class
     * have to agree. list collects the accounts named in the tip and is serialized with Gson into
     * the message's user data. Types with no case here do nothing.
     */
    public static void inertGroupNoticeMessage(ECGroupNoticeMessage message, OnPushGroupNoticeMessageListener listener){
        Context context = RongXinApplicationContext.getContext();
        Intent intent;
        ArrayList<NoticeResponse> list =   new ArrayList<NoticeResponse>();
        Gson gson = new Gson();
        switch (message.getType()){
            case INVITE_ALL:
                ECBatchInviterMsg msg = (ECBatchInviterMsg) message;
                String inviter = "";
                // The declared value "fromQRCode" marks a join by QR code. The inviter text is
                // then a fixed phrase, otherwise the admin's nickname, or the "you" string when
                // the admin is the current user.
                if (msg.getDeclared().equals("fromQRCode")){
                    inviter = context.getString(R.string.ytx_group_qrcode_msg);
                }else {
                    if(!msg.getAdmin().equals(AppMgr.getUserId())) {
                        inviter = IMPluginHelper.initNickName(context,msg.getAdmin());
                    }else{
                        inviter = context.getString(R.string.ytx_you);
                    }

                }
                List<ECInviteMember> members = msg.getList();

                // Starts a member refresh for the group before the tip text is built.
                GroupMemberService.synsGroupMember(msg.getGroupId());

                StringBuffer sb = new StringBuffer();
                sb.append(inviter);
                sb.append(context.getString(R.string.im_invited_itp));
                // The inviter is listed as a mentioned account unless it is the current user,
                // detected by comparing against the "you" string.
                if (!inviter.equals(context.getString(R.string.ytx_you))) {
                    NoticeResponse member2 = new NoticeResponse();
                    member2.setName(inviter);
                    member2.setAccount(msg.getAdmin());
                    list.add(member2);
                }

                for(ECInviteMember mem : members ){
                    // Uses the SDK nickname, falling back to IMPluginHelper's name lookup for the
                    // account when the nickname is empty. Each name is followed by "、".
                    sb.append(TextUtil.isEmpty(mem.getNickName()) ? IMPluginHelper.initNickName(context,mem.getMember()): mem.getNickName());
                    sb.append("、");
                    NoticeResponse member2 = new NoticeResponse();
                    member2.setName(mem.getNickName());
                    // Keeps the part after the first '#'. For example "app#user1" gives "user1".
                    // With no '#', indexOf returns -1, the start becomes 0 and the whole string is
                    // kept. The listed name is the raw nickname, which may be empty.
                    member2.setAccount(mem.getMember().substring(mem.getMember().indexOf("#") + 1,mem.getMember().length()));
                    list.add(member2);
                }
                // Drops the trailing "、" after the last member. With an empty member list, it
                // removes the last character of the invited-tip text instead.
                sb.deleteCharAt(sb.length()-1);
                sb.append(context.getString(R.string.im_joined_group_tip));
                RXMessage inviteAllMsg = buildGroupNoticeMessage(message,sb.toString());
                if (inviteAllMsg != null) {
                    // A failure while building the user data is printed and the message is still
                    // stored, without the member list.
                    try {
                        inviteAllMsg.setUserData(UserData.build(inviteAllMsg.getUserData())
                                .appendUserData("GroupInviteMemberList", gson.toJson(list))
                                .create());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Goes through syncGroupInfo rather than a direct insert, so a group not yet
                    // stored locally is also fetched.
                    syncGroupInfo(msg.getGroupId(),inviteAllMsg);

                }

                // Tells listeners that the group notice list has changed.
                intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                RongXinApplicationContext.sendBroadcast(intent);

                break;
            case INVITE:
                ECInviterMsg inviteMsg = (ECInviterMsg) message;
                // 收到邀请通知
                ECGroup group = new ECGroup();
                group.setGroupId(message.getGroupId());
                group.setName(message.getGroupName());
                //更新群组信息
                DBECGroupTools.getInstance().insert(RXGroup.copyForm(group),true);
                GroupService.syncGroupInfo(message.getGroupId());
                GroupMemberService.synsGroupMember(message.getGroupId());
                String admin = inviteMsg.getAdmin();

                String inviteStr = "" ;
                // For a QR-code join the tip has no inviter name; otherwise it starts with the
                // admin's display name.
                if (inviteMsg.getDeclared().equals("fromQRCode")){
                    inviteStr = context.getString(R.string.ytx_group_qrcode_msg) + context.getString(R.string.ytx_group_invite_msg, context.getString(R.string.ytx_you));
                }else {
                    inviteStr =   IMPluginHelper.initNickName(context, admin) + " " +context.getString(R.string.ytx_group_invite_msg, context.getString(R.string.ytx_you));
                }

                RXMessage inviteM = buildGroupNoticeMessage(message,inviteStr);
                // Lists the inviting admin with the notice's nickname, or the current user for a
                // QR-code join.
                if (!inviteMsg.getDeclared().equals("fromQRCode")){
                    NoticeResponse member2 = new NoticeResponse();
                    member2.setName(inviteMsg.getNickName());
                    member2.setAccount(admin);
                    list.add(member2);
                }else {
                    NoticeResponse member4 = new NoticeResponse();
                    member4.setName(IMPluginHelper.initNickName(context, AppMgr.getUserId()));
                    member4.setAccount(AppMgr .getUserId());
                    list.add(member4);

                }
                if(inviteM != null){
                    inviteM.setUserData(UserData.build(inviteM.getUserData())
                            .appendUserData("GroupInviteMemberList", gson.toJson(list))
                            .create());
                    DBECMessageTools.getInstance().insert(inviteM);
                }


                // Status-change broadcast carrying the group id, sent even when no message was
                // built.
                intent = new Intent("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE");
                intent.putExtra("groupId", message.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);
                break;
                case JOIN:
                ECJoinGroupMsg joinGroupMsg = (ECJoinGroupMsg) message;
                GroupMemberService.synsGroupMember(joinGroupMsg.getGroupId());
                // The tip is the raw nickname plus a joined suffix. Unlike the other branches, no
                // broadcast follows.
                String joinTip  = joinGroupMsg.getNickName() + RongXinApplicationContext.getResources().getString(R.string.im_joined_group_tip2);
                NoticeResponse member2 = new NoticeResponse();
                member2.setName(joinGroupMsg.getNickName());
                member2.setAccount(joinGroupMsg.getMember().substring(joinGroupMsg.getMember().indexOf("#") + 1, joinGroupMsg.getMember().length()));
                list.add(member2);

                RXMessage joinM = buildGroupNoticeMessage(message, joinTip);
                if (joinM != null) {
                    joinM.setUserData(UserData.build(joinM.getUserData())
                            .appendUserData("GroupInviteMemberList", gson.toJson(list))
                            .create());

                    DBECMessageTools.getInstance().insert(joinM);
                }
                break;
            case QUIT:
                ECQuitGroupMsg quitGroupMsg = (ECQuitGroupMsg) message;
                GroupMemberService.synsGroupMember(quitGroupMsg.getGroupId());
                String quitTip;
                //如果是自己退出直接删除聊天会话
                if (AppMgr.getUserId().equals(quitGroupMsg.getMember())){
                    DBRXConversationTools.getInstance().deleteChatting(message.getGroupId(),false);
                }else{
                    quitTip = context.getString(R.string.ytx_quit_group_remind_tip, quitGroupMsg.getNickName());
                    NoticeResponse quitMember = new NoticeResponse();
                    quitMember.setName(quitGroupMsg.getNickName());
                    quitMember.setAccount(quitGroupMsg.getMember().substring(quitGroupMsg.getMember().indexOf("#") + 1, quitGroupMsg.getMember().length()));
                    list.add(quitMember);

                    RXMessage quitM = buildGroupNoticeMessage(message,quitTip);
                    if (quitM != null) {
                        quitM.setUserData(UserData.build(quitM.getUserData())
                                .appendUserData("GroupInviteMemberList", gson.toJson(list))
                                .create());
                        DBECMessageTools.getInstance().insert(quitM);
                    }
                }


                intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                RongXinApplicationContext.sendBroadcast(intent);
                break;
            case REPLY_INVITE:

                // A configuration flag turns this notice type off entirely, before any member sync
                // or message.
                if(RXConfig.CLOSE_REPLY_INVITE){
                    break;
                }

                ECReplyInviteGroupMsg replyInviteGroupMsg = (ECReplyInviteGroupMsg) message;
                GroupMemberService.synsGroupMember(replyInviteGroupMsg.getGroupId());
                String memberStr = IMPluginHelper.initNickName(context,replyInviteGroupMsg.getMember());

                // A message is stored only when the admin is someone other than the current user
                // and the confirm value equals 2. Every other reply is dropped after the member
                // sync.
                if(!replyInviteGroupMsg.getAdmin().equals(AppMgr.getUserId()) && replyInviteGroupMsg.getConfirm() == 2){
                    String replyInviteTip = context.getString(R.string.ytx_group_invite_msg ,
                            memberStr);

                    RXMessage replyinviteM1 = buildGroupNoticeMessage(message ,
                            IMPluginHelper.initNickName(context,replyInviteGroupMsg.getAdmin()) + " " + replyInviteTip);
                    if (replyinviteM1 != null) {
                        // Rebuilds the user data without adding anything, so this message carries
                        // no member list.
                        replyinviteM1.setUserData(UserData.build(replyinviteM1.getUserData())
                                .create());
                        DBECMessageTools.getInstance().insert(replyinviteM1);
                    }
                }
                break;
            case DISMISS:
                ECDismissGroupMsg dissolve = (ECDismissGroupMsg) message;
                // The group is kept locally but marked as left and dismissed. The broadcast below
                // passes its id under "group_id".
                DBECGroupTools.getInstance().updateJoinStatus(message.getGroupId(),false);
                DBECGroupTools.getInstance().updateDismissStatus(message.getGroupId(),true);
                intent = new Intent();
                intent.setAction("com.yuntonxun.ecdemo.ACTION_GROUP_DEL");
                intent.putExtra("group_id",dissolve.getGroupId());
                RongXinApplicationContext.sendBroadcast(intent);


                break;
            case MODIFY_GROUP:
                ECModifyGroupMsg modifyGroupMsg = (ECModifyGroupMsg) message;
                RXGroup ecGroup = DBECGroupTools.getInstance().getECGroup(modifyGroupMsg.getGroupId());
                // The local name changes only when the group is stored and the name differs. A
                // null group name from the notice makes equals throw.
                if(ecGroup != null && !modifyGroupMsg.getGroupName().equals(ecGroup.getName())){
                    ecGroup.setName(modifyGroupMsg.getGroupName());
                    DBECGroupTools.getInstance().update(ecGroup);
                }
                //修改了群名称
                String nickName = IMPluginHelper.initGroupDisplayName(context, modifyGroupMsg.getGroupId(), modifyGroupMsg.getMember());
                String modifyTip = context.getString(R.string.ytx_modify_group_name_remind_tip,nickName);

                try {

                    String doc = modifyGroupMsg.getModifyDoc();
                    if(!TextUtils.isEmpty(doc)){
                        // The Java literal is a backslash followed by a quote. Turning that pair
                        // into a plain quote lets an escaped JSON document parse.
                        String regex = "\\\"";
                        boolean contain = doc.contains(regex);

                        if(contain){
                            doc = doc.replace(regex,"\"");
                        }

                        JSONObject json = new JSONObject(doc);
                        // Any "groupDeclared" key switches the tip to the declaration-change text,
                        // whatever other keys are present.
                        boolean isModifyDeclared = json.has("groupDeclared");
                        if(isModifyDeclared){//修改了群公告
                            modifyTip = context.getString(R.string.ytx_modify_group_declare_remind_tip,nickName);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                NoticeResponse member5 = new NoticeResponse();
                member5.setName(modifyGroupMsg.getNickName());
                member5.setAccount(modifyGroupMsg.getMember().substring(modifyGroupMsg.getMember().indexOf("#") + 1, modifyGroupMsg.getMember().length()));
                list.add(member5);
                RXMessage modify = buildGroupNoticeMessage(message, modifyTip);
                if(modify != null){
                    modify.setUserData(UserData.build(modify.getUserData())
                            .appendUserData("GroupInviteMemberList", gson.toJson(list))
                            .create());
                    DBECMessageTools.getInstance().insert(modify);
                }

                intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                RongXinApplicationContext.sendBroadcast(intent);
                break;
            case REMOVE_MEMBER:
                ECRemoveMemberMsg removeMemberMsg = (ECRemoveMemberMsg) message;
                //如果是自己的修改状态为未群成员
                if(AppMgr.getUserId().equals(removeMemberMsg.getMember())){
                    DBECGroupTools.getInstance().updateJoinStatus(message.getGroupId(),false);
                    intent = new Intent("com.yuntongxun.action.intent.ACTION_GROUP_STATUS_CHANGE");
                    intent.putExtra("groupId", message.getGroupId());
                    RongXinApplicationContext.sendBroadcast(intent);
                }

                GroupMemberService.synsGroupMember(removeMemberMsg.getGroupId());
                // The tip names "you" for the current user and the removed member's nickname
                // otherwise.
                String remove = context.getString(R.string.ytx_kick_group_remind_tip,
                                (AppMgr.getUserId().equals(removeMemberMsg.getMember()) ? context
                                        .getString(R.string.ytx_you)
                                        : removeMemberMsg.getNickName()));

                NoticeResponse member6 = new NoticeResponse();
                member6.setName(removeMemberMsg.getNickName());
                member6.setAccount(removeMemberMsg.getMember().substring(removeMemberMsg.getMember().indexOf("#") + 1, removeMemberMsg.getMember().length()));
                list.add(member6);
                RXMessage removeM = buildGroupNoticeMessage(message,remove);
                if (removeM != null) {
                    removeM.setUserData(UserData.build(removeM.getUserData())
                            .appendUserData("GroupInviteMemberList", gson.toJson(list))
                            .create());
                    DBECMessageTools.getInstance().insert(removeM);
                }

                intent = new Intent("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS");
                RongXinApplicationContext.sendBroadcast(intent);
                break;
            case MODIFY_GROUP_MEMBER:
                ECModifyGroupMemberMsg mDisplayNameMsg = (ECModifyGroupMemberMsg) message;
                // A member-card refresh runs only for other members. No message is built and no
                // broadcast is sent.
                if(!mDisplayNameMsg.getMember().equals(AppMgr.getUserId())){
                    GroupMemberService.queryGroupMemberCard(mDisplayNameMsg.getGroupId() ,mDisplayNameMsg.getMember());
                }
                break;
            case CHANGE_MEMBER_ROLE:
                ECChangeMemberRoleMsg changeMemberRoleMsg = (ECChangeMemberRoleMsg) message;
                String roleTip = "";
                // The checks run in the order 1, 2, 3, so a role string containing several of
                // these digits takes the first match. If none matches, roleTip stays empty,
                // buildGroupNoticeMessage returns null and nothing is stored.
                if (changeMemberRoleMsg.getRoleMsg().contains("1")) {
                    if (changeMemberRoleMsg.getMember().equals(AppMgr.getUserId())){
                        roleTip = context.getString(R.string.ytx_str_group_admin_change_to_you);
                    }else{
                        roleTip = context.getString(R.string.ytx_str_group_admin_change, changeMemberRoleMsg.getNickName());
                    }

                } else if (changeMemberRoleMsg.getRoleMsg().contains("2")) {
                    if (changeMemberRoleMsg.getMember().equals(AppMgr.getUserId())){
                        roleTip = context.getString(R.string.ytx_str_group_manger_change_to_you);
                    }else{
                        roleTip = context.getString(R.string.ytx_str_group_manger_change, changeMemberRoleMsg.getNickName());
                    }

                } else if (changeMemberRoleMsg.getRoleMsg().contains("3")) {
                    if (changeMemberRoleMsg.getMember().equals(AppMgr.getUserId())){
                        roleTip = context.getString(R.string.ytx_str_group_member_change_to_you);
                    }else{
                        roleTip = context.getString(R.string.ytx_str_group_member_change, changeMemberRoleMsg.getNickName());
                    }
                }


                NoticeResponse member7 = new NoticeResponse();
                member7.setName(changeMemberRoleMsg.getNickName());
                member7.setAccount(changeMemberRoleMsg.getMember().substring(changeMemberRoleMsg.getMember().indexOf("#") + 1, changeMemberRoleMsg.getMember().length()));
                list.add(member7);
                RXMessage changeRole = buildGroupNoticeMessage(message,roleTip);
                if (changeRole != null) {
                    changeRole.setUserData(UserData.build(changeRole.getUserData())
                            .appendUserData("GroupInviteMemberList", gson.toJson(list))
                            .create());

                    DBECMessageTools.getInstance().insert(changeRole);
                }
                break;
        }
    }

    /**
     * Changes the list in place, replacing every comma in each element with a double quote.
     */
    private static void baseList(ArrayList<String> list) {

        for (int i = 0 ; i < list.size() ; i++){
            String s =  list.get(i);
            list.set(i , s.replace((","),("\"")));
        }
    }


    /**
     * Starts the group sync service with the action string and the five extras the service reads.
     * It then broadcasts a member change without waiting for the service to do anything.
     */
    public static void sendGroupMemberService(String groupId ,String member , boolean isDel ,boolean isInsert , boolean isSyncGroup){
        Context context = RongXinApplicationContext.getContext();
        Intent intent = new Intent(context, GroupSyncService.class);
        intent.setAction("com.yuntongxun.plugin.im.action.groupmember_sync");
        intent.putExtra("groupId" , groupId);
        intent.putExtra("member" ,  member);
        intent.putExtra("delete" ,  isDel);
        intent.putExtra("insert" ,  isInsert);
        intent.putExtra("syncGroup" ,  isSyncGroup);
        RongXinApplicationContext.getContext().startService(intent);
        sendGroupMemberChangeBroadcast(groupId);
    }

    /**
     * The broadcast carries no extras; the groupId argument is not attached to the intent.
     */
    private static void sendGroupMemberChangeBroadcast(String groupId){
        RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE"));
    }


    /**
     * False when the group is not stored locally. Otherwise it compares the group's owner with the
     * current user id.
     */
    private  static boolean isOwner(String groupId){
        ECGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if(group == null) return  false;
        return AppMgr.getUserId().equals(group.getOwner());
    }


    /**
     * Forwards the notice to the listener held by the shared instance, if one is set, whichever
     * instance this is called on.
     */
    private void notify(RXGroupNotice notice){

        if(getHelper().mListener != null){
            getHelper().mListener.onPushGroupNoticeMessage(notice);
        }

    }


}
