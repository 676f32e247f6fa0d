/*
 * Holds the process-wide whiteboard session state in one lazily created instance: the room id, its
 * password, the share state, the meeting flag and the list of accounts to invite. Callers set the
 * room id, often from an activity's room callback, before inviting, because invite and hide sends
 * are skipped while the id is -1. Invite and hide messages are built as CMD messages whose user
 * data is a JSON payload. They are handed to the IWbss given to init, which does the sending.
 * release resets the state, closes the whiteboard control and finishes every registered whiteboard
 * activity.
 */
package com.yuntongxun.wbss.custom;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.wbss.R;
import com.yuntongxun.wbss.utils.WbssManagerUtil;
import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWbssManager {

    private static CustomWbssManager instance;
    private IWbss mIWbss;
    /**
     * -1 means no room. startInviteMember(int, boolean), startInviteSingleMember and
     * sendSingleHideWbssMessage return early while it holds this value, and release puts it back.
     */
    private int roomId = -1;

    /**
     * Reads through the singleton rather than this object, so any instance returns the sender
     * given to init.
     */
    public IWbss getIWbss() {
        return getInstance().mIWbss;
    }

    /**
     * Stores the sender on the singleton. Without it, invite and hide messages are still built but
     * never sent, since both send paths check for null.
     */
    public void init(IWbss iWbss) {
        getInstance().mIWbss = iWbss;
    }

    /**
     * 好友列表 跳转 白板界面类型   共享开启状态
     */
    private static int currentShareState ;
    /**
     * 白板默认进入密码
     */
    private String password = "123456";
    /**
     * 白板邀请成员集合
     */
    private List<CustomWbssMember> inviteAccountList = new ArrayList<>();
    /**
     * 是否为视频会议中的白板
     */
    private boolean isMeetingWbss = false;
    /**
     * 是否可以开启白板
     */
    private boolean isCanStartWbss = false;

    public static CustomWbssManager getInstance() {
        if (instance == null) {
            instance = new CustomWbssManager();
        }
        return instance;
    }

    /**
     * Backed by a static field, so the value is shared by every instance. It is set to 1 when a
     * room is joined or created, and to 0 by release and when NoneWbssActivity is destroyed.
     */
    public int getCurrentShareState() {
        return currentShareState;
    }

    public void setCurrentShareState(int currentShareState) {
        CustomWbssManager.currentShareState = currentShareState;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVideoMeetingWbss() {
        isMeetingWbss = true;
    }

    public void setCanStartWbss(boolean canStartWbss) {
        isCanStartWbss = canStartWbss;
    }

    /**
     * Skips the current user's own account and duplicates. Duplicates are found with List.contains
     * on a new CustomWbssMember, so they depend on that class's equals.
     */
    public void addInviteWbssMember(String account) {
        // release sets the list to null, so every add and remove path recreates it before use.
        if (inviteAccountList == null) {
            inviteAccountList = new ArrayList<>();
        }
        if (AppMgr.getUserId().equals(account)) {
            return;
        }
        CustomWbssMember member = new CustomWbssMember(account);
        if (inviteAccountList.contains(member)) {
            return;
        }
        inviteAccountList.add(member);
    }

    /**
     * Applies the same self and duplicate filtering to each entry, and a null or empty array adds
     * nothing. For example, with accounts {self, a, a} only one member for a is added.
     */
    public void addInviteWbssMember(String[] accounts) {
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        if (inviteAccountList == null) {
            inviteAccountList = new ArrayList<>();
        }
        for (String account : accounts) {
            if (AppMgr.getUserId().equals(account)) {
                continue;
            }
            CustomWbssMember member = new CustomWbssMember(account);
            if (inviteAccountList.contains(member)) {
                continue;
            }
            inviteAccountList.add(member);
        }
    }

    /**
     * Unlike the string overloads, this adds the member as given, without the self or duplicate
     * checks.
     */
    public void addInviteWbssMember(CustomWbssMember member) {
        if (inviteAccountList == null) {
            inviteAccountList = new ArrayList<>();
        }
        inviteAccountList.add(member);
    }

    public void removeWbssMember(String account) {
        if (inviteAccountList == null) {
            inviteAccountList = new ArrayList<>();
        }
        // List.remove drops only the first entry equal to a new member built from the account.
        inviteAccountList.remove(new CustomWbssMember(account));
    }

    /**
     * Builds a room with no room id and a fixed password, and enters it through WbssManagerUtil.
     */
    public void createWbssRoom() {
        ECWBSSRoom ecwbssRoom = new ECWBSSRoom();
        ecwbssRoom.setPassword("123456");
        WbssManagerUtil.getInstance().enterWbss(ecwbssRoom);
    }

    /**
     * Uses the stored room id and password, so setRoomId must run first; otherwise the id sent is
     * -1.
     */
    public void joinWbssRoomSelf() {
        ECWBSSRoom ecwbssRoom = new ECWBSSRoom();
        ecwbssRoom.setRoomId(CustomWbssManager.getInstance().getRoomId());
        ecwbssRoom.setPassword(CustomWbssManager.getInstance().getPassword());
        WbssManagerUtil.getInstance().enterWbss(ecwbssRoom);
    }

    /**
     * Same as above with a caller-given password, and passes false as the second argument to
     * enterWbss.
     */
    public void joinWbssRoomSelf(String pwd) {
        ECWBSSRoom ecwbssRoom = new ECWBSSRoom();
        ecwbssRoom.setRoomId(CustomWbssManager.getInstance().getRoomId());
        ecwbssRoom.setPassword(pwd);
        WbssManagerUtil.getInstance().enterWbss(ecwbssRoom, false);
    }

    /**
     * Does nothing until setCanStartWbss(true) has been called. In a video meeting it only shows a
     * toast, records the room and marks sharing as on, without entering or storing pwd. Otherwise
     * it records the room and enters it with pwd.
     */
    public void joinRoom(int roomId, String pwd) {
        if (!isCanStartWbss) {
            return;
        }
        if (isMeetingWbss) {
            ToastUtil.showMessage(R.string.toast_room_open);
            setRoomId(roomId);
            currentShareState = 1;
        } else {
            setRoomId(roomId);
            joinWbssRoomSelf(pwd);
        }
    }

    public void hideWbssRoom(int roomId) {
        if (CustomWbssManager.getInstance().getRoomId() != roomId) {
            return;
        }


    }

    /**
     * 发送邀请通知
     *
     * @param wbssType
     * @param notify
     */
    public void startInviteMember(int wbssType, boolean notify) {
        // Needs a non-empty list and a room id. Every member is sent an invite, including ones
        // already invited, and is then marked invited.
        if (inviteAccountList == null || inviteAccountList.size() <= 0 || roomId == -1) {
            return;
        }
        for (CustomWbssMember member : inviteAccountList) {
            startInviteSingleMember(member, wbssType, notify);
            member.setInvited(true);
        }
    }

    /**
     * 如果未邀请成员进行邀请成员
     */
    public void startInviteMember() {
        // Sends type 1 without notification, and only to members not yet marked invited. There is
        // no room id check here, but while the id is -1 startInviteSingleMember returns before
        // marking, so those members stay uninvited for a later call.
        if (inviteAccountList == null || inviteAccountList.size() <= 0) {
            return;
        }
        for (CustomWbssMember member : inviteAccountList) {
            if (member.isInvited()) {
                continue;
            }
            startInviteSingleMember(member, 1, false);
        }
    }

    public void startInviteSingleMember(CustomWbssMember member, int wbssType, boolean notify) {
        if (roomId == -1) {
            return;
        }
        UserData.getInstance().clear();
        JSONObject object = new JSONObject();
        try {
            object.put("sMsgType", "15");
            // Any type other than 0 is sent as "1"; for example, 5 becomes "1". Hide messages use
            // "2".
            object.put("wbssType", wbssType == 0 ? "0" : "1");
            object.put("roomId", "" + roomId);
            object.put("pwd", password);
            object.put("server", RXConfig.WBSS_IP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //消息处理
        ECMessage ecMessage = prepareCmdMessage(member.getAccount(),
                RongXinApplicationContext.getContext().getString(R.string.ytx_click_join_wbss_room), object.toString(), true, true, false, true);
        // With no sender registered the message is dropped, yet the member below is still marked
        // invited.
        if (mIWbss != null) {
            mIWbss.sendWbssInviteMsg(ecMessage, notify);
        }
        member.setInvited(true);
    }

    /**
     * Sends a hide message to every listed member, invited or not. Each send is skipped while the
     * room id is -1.
     */
    public void sendHideWbssMessage() {
        if (inviteAccountList == null || inviteAccountList.size() <= 0) {
            return;
        }
        for (CustomWbssMember member : inviteAccountList) {
            sendSingleHideWbssMessage(member.getAccount());
        }
    }

    public void sendSingleHideWbssMessage(String account) {
        if (roomId == -1) {
            return;
        }
        UserData.getInstance().clear();
        JSONObject object = new JSONObject();
        try {
            // Uses the same sMsgType as an invite, with wbssType 2 marking it as a hide, and
            // carries no server key.
            object.put("sMsgType", "15");
            object.put("roomId", "" + roomId);
            object.put("pwd", password);
            object.put("wbssType", "2");// 2 隐藏白板
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送隐藏消息
        ECMessage ecMessage = prepareCmdMessage(account, "隐藏加入白板协同房间", object.toString(), true, true, false, true);
        if (mIWbss != null) {
            mIWbss.sendWbssHideMsg(ecMessage);
        }
    }


    /**
     * 创建CMD消息
     */
    public ECMessage prepareCmdMessage(String sessionId, CharSequence hitText, String data, boolean offlinePush
            , boolean syncMsg, boolean save, boolean hint) {
        // Addresses the message to sessionId as both recipient and session, puts data in the user
        // data and uses hitText as the body text. The four flags go straight onto the body; every
        // caller here passes true for offline push, sync and hint, and false for save.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
        ecMessage.setTo(sessionId);
        ecMessage.setSessionId(sessionId);
        ecMessage.setUserData(data);
        ECCmdMessageBody messageBody = new ECCmdMessageBody(hitText.toString());
        messageBody.setIsOfflinePush(offlinePush);
        messageBody.setIsSyncMsg(syncMsg);
        messageBody.setIsSave(save);
        messageBody.setIsHint(hint);
        ecMessage.setBody(messageBody);
        return ecMessage;
    }

    public static String getServerAddress() {
        // Wraps one address in a restServers array; for an address x the result is {"restServers":
        // ["x"]}.
        return "{\"restServers\": [" +
                "\"" + RXConfig.WBSS_IP + "\"]}";
    }

    public static String getServerAddress(String address) {
        return "{\"restServers\": [" +
                "\"" + address + "\"]}";
    }

    /**
     * Closes the whiteboard control first, then resets the room id to -1, the share state to 0 and
     * both flags to false. It then drops the invite list, which later adds recreate, and finishes
     * the registered activities.
     */
    public void release() {
        WbssManagerUtil.getInstance().closeWbssControl();
        roomId = -1;
        currentShareState = 0 ;
        isMeetingWbss = false;
        isCanStartWbss = false;
        if (inviteAccountList!=null){
            inviteAccountList.clear();
            inviteAccountList = null ;
        }
        clearAllWbssActivity();
    }

    /**
     * Filled by addWbssActivity. clearAllWbssActivity finishes each non-null entry and then
     * empties the list.
     */
    private List<Activity> list_activity_wbss = new ArrayList<>();

    /**
     * 白板界面存储到list，释放时统一关闭
     * @param activity
     */
    public void addWbssActivity(Activity activity){
        list_activity_wbss.add(activity);
    }

    public void clearAllWbssActivity(){
        for (Activity activity : list_activity_wbss) {
            if (activity!=null){
                activity.finish();
            }
        }
        list_activity_wbss.clear();
    }

    /**
     * 关闭（回收）白板消息
     */
    public static final String ACTION_HIDE_WBSS = "com.yuntongxun.rongxin.intent.ACTION_INIT_CLIENT_USER_INFO";

}
