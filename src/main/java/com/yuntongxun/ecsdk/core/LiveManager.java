/*
 * Connects the app-facing live chat room API to a remote ILiveChatRoom service and sends the
 * service's later answers back to app listeners on the UI thread. Each request method checks and
 * validates its arguments, then calls the service. When the returned RetValueSerialNumber reports
 * success, the method stores the listener in CallBackMgr under that serial number; otherwise it
 * posts the failure code to the listener after 500 ms. The service later calls roomCallBack with
 * the same serial number, and the matching private handler looks up the stored entry, checks the
 * listener type and posts the result to the UI thread. Pushed room messages carry no serial
 * number: ECLiveParserRouter parses them and they go to the one OnLiveChatRoomListener set through
 * setOnLiveChatRoomListener, so pushes that arrive before that call are dropped.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECLiveCallBack;
import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomManager;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveChatRoomModifyBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.ECLiveSearchMembersConditionBuilder;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnLiveChatRoomListener;
import com.yuntongxun.ecsdk.core.base.im.IMNativeObject;
import com.yuntongxun.ecsdk.core.debug.DebuggerTrace;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoomCallBack;
import com.yuntongxun.ecsdk.core.setup.FilterProtocol;
import com.yuntongxun.ecsdk.core.valid.ECLiveChatRoomMemberInfoValid;
import com.yuntongxun.ecsdk.core.valid.ECLiveSearchMembersConditionValid;
import com.yuntongxun.ecsdk.core.valid.ECNotifyValid;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.livechatroom.ECLiveChatRoomNotification;
import com.yuntongxun.ecsdk.parser.ECLiveMsg;
import com.yuntongxun.ecsdk.parser.ECLiveParserRouter;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ECLiveChatRoomManager. An instance holds one service connection and one room
 * listener, while the state of pending requests lives in CallBackMgr, reached through static
 * calls, rather than in this object.
 */
public class LiveManager implements ECLiveChatRoomManager {

    /**
     * Service that every request method calls. It is assigned only in the constructor, which
     * throws when it is null, and nothing else reassigns it.
     */
    private ILiveChatRoom iLiveChatRoom;
    /**
     * Receiver for pushed messages and notifications. It starts null and can only change to
     * another non-null listener, because setOnLiveChatRoomListener ignores null.
     */
    private OnLiveChatRoomListener roomListener;
    public static final String TAG = ECLogger.getLogger(LiveManager.class);


    /**
     * Requires a non-null service and registers roomCallBack with it through setImpl. roomCallBack
     * is a field initializer, so it is already built when this body runs even though it is
     * declared further down. A null argument throws IllegalArgumentException. A RemoteException
     * from setImpl is caught and ignored, and the constructor still completes.
     */
    public LiveManager(ILiveChatRoom iLiveChatRoom){
        try {
            this.iLiveChatRoom = iLiveChatRoom;
            if (null == iLiveChatRoom) {
                throw new IllegalArgumentException("ILiveManager null");
            }
            this.iLiveChatRoom.setImpl(roomCallBack);
            LiveUtils.d(TAG, "init livechatroommanager success");
        }catch (RemoteException e){

        }
    }

    /**
     * Binder stub through which the service delivers results. Each method only forwards its
     * arguments to a private handler of this class. The calls may arrive off the main thread,
     * which is why every handler posts its listener call through ECHandlerHelper instead of
     * calling the listener directly. The first ten methods carry the serial number of the request
     * they answer; the last one carries pushed data with no request behind it.
     */
    private final ILiveChatRoomCallBack roomCallBack = new ILiveChatRoomCallBack.Stub() {
        @Override
        public void sendChatRoomMessage(int serialNum, int reason) throws RemoteException {
            callSendMessage(serialNum, reason);
        }

        @Override
        public void enterChatroom(int serialNum, int reason, String liveChatRoom) throws RemoteException {
            callEnterRoom(serialNum, reason, liveChatRoom);
        }

        @Override
        public void exitChatroom(int serialNum, int reason) throws RemoteException {
            callExitRoom(serialNum, reason);
        }

        @Override
        public void fetchChatroomInfo(int serialNum, int reason, String roomInfo) throws RemoteException {
            callChatRoomInfo(serialNum, reason, roomInfo);
        }

        // Answers both queryLiveChatRoomMembers and queryLiveChatRoomMember, which call the same
        // service method. callQueryMembers tells the two apart by the type of the stored listener.
        @Override
        public void fetchChatroomMembers(int serialNum, int reason, String members) throws RemoteException {
            callQueryMembers(serialNum, reason, members);
        }

        @Override
        public void kickMember(int serialNum, int reason) throws RemoteException {
            handleKickMember(serialNum, reason);
        }

        @Override
        public void updateChatroomInfo(int serialNum, int reason) throws RemoteException {
            callUpdateChatRoom(serialNum, reason);
        }

        // Answers modifyLiveChatRoomMemberRole through callUpdateRole.
        @Override
        public void updateChatRoomMemberRole(int serialNum, int reason) throws RemoteException {
            callUpdateRole(serialNum,reason);
        }

        // Answers both forbidLiveChatRoomMember and dfriendLiveChatRoomMember, since both call
        // updateMemberState.
        @Override
        public void updateMemberOption(int serialNum, int reason) throws RemoteException {
            callUpdateMemberOption(serialNum, reason);
        }

        @Override
        public void updateMyChatroomMemberInfo(int serialNum, int reason) throws RemoteException {
            callUpdateSelf(serialNum, reason);
        }

        // The only entry with no serial number: the data is a pushed message or notice, and
        // handleNoVersionMessage routes it to roomListener instead of to CallBackMgr.
        @Override
        public void Chatroom_ReceiveNoVersionMessage(String data) throws RemoteException {
            handleNoVersionMessage(data);
        }

    };


    /**
     * 主动查询当前房间中固定成员的信息回调
     * @param serialNum
     * @param reason
     * @param members
     */
    private void callQueryMembers(final  int serialNum, final int reason, String members){
        // The member string is parsed before the lookup so that one list serves either listener
        // type. The single-member branch tolerates a null or empty list; the list branch passes
        // the list through as it is.
        final ArrayList<ECLiveChatRoomMember> list = LiveUtils.parseMemberList(members);
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && null != entry.listener){
            // One service callback answers two kinds of request, so the stored listener's type
            // picks the branch. A listener of neither type falls through both branches, and
            // nothing is posted or logged.
            if(entry.listener instanceof ECLiveCallBack.OnQuerySingleLiveChatRoomMembersListener) {
                final ECLiveCallBack.OnQuerySingleLiveChatRoomMembersListener cb = (ECLiveCallBack.OnQuerySingleLiveChatRoomMembersListener) entry.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // A single-member query reports only the first parsed member. With three
                        // members parsed the listener gets list.get(0); with none it gets null. In
                        // both cases the error is built from reason.
                        if(null != list && list.size() > 0) {
                            cb.onQueryResult(ECSDKUtils.buildError(reason), list.get(0));
                        }else{
                            cb.onQueryResult(ECSDKUtils.buildError(reason), null);
                        }
                    }
                });
                ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
            }else if(entry.listener instanceof ECLiveCallBack.OnQueryLiveChatRoomMembersListener){
                final ECLiveCallBack.OnQueryLiveChatRoomMembersListener cb = (ECLiveCallBack.OnQueryLiveChatRoomMembersListener)entry.listener;
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        cb.onQueryResult(ECSDKUtils.buildError(reason), list);
                    }
                });
                ECLogger.d(TAG, "notify UI Single success serialNum %d", serialNum);
            }
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }

    /**
     * 进入聊天室返回
     * @param serialNum
     * @param reason
     * @param liveChatRoom
     */
    private void callEnterRoom(final int serialNum, final int reason, String liveChatRoom){
        // The same string is parsed twice: once as a room and once as a member, and both go to
        // onEnterResult.
        final ECLiveChatRoom room = LiveUtils.parseLiveChatRoom(liveChatRoom);
        final ECLiveChatRoomMember member = LiveUtils.parseMember(liveChatRoom);
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnEnterLiveChatRoomListener){
            final ECLiveCallBack.OnEnterLiveChatRoomListener cb = (ECLiveCallBack.OnEnterLiveChatRoomListener)entry.listener;
            // The member's roomId comes from the stored entry's arg, not from the parsed string.
            // It is set before the post so the UI callback already sees it.
            member.roomId = entry.arg;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onEnterResult(ECSDKUtils.buildError(reason), room, member);
                }
            });
            ECLogger.d(TAG, "notify UI All success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * Answers queryLiveChatRoomInfo. It parses the room before looking up the listener, then
     * passes the room and the error built from reason to onQueryLiveChatRoom on the UI thread. A
     * missing entry, or a listener of another type, only logs an error.
     */
    private void callChatRoomInfo(final int serialNum, final int reason, String roomInfo){
        final ECLiveChatRoom room = LiveUtils.parseLiveChatRoom(roomInfo);
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnQueryLiveChatRoomInfoListener){
            final ECLiveCallBack.OnQueryLiveChatRoomInfoListener cb = (ECLiveCallBack.OnQueryLiveChatRoomInfoListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onQueryLiveChatRoom(ECSDKUtils.buildError(reason), room);
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * 发送弹幕的回调
     * @param serialNum
     * @param reason
     */
    private void callSendMessage(final int serialNum, final int reason){
        // Unlike the other handlers, this one calls CallBackMgr.delayDelete first and passes its
        // result to getServiceCallback. When that result is false, delayPut is called for the same
        // serial number, but only after onSendResult has run on the UI thread.
        final boolean delayRet = CallBackMgr.delayDelete(serialNum);
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum, delayRet);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnSendLiveChatRoomMessageListener){
            final ECLiveCallBack.OnSendLiveChatRoomMessageListener cb = (ECLiveCallBack.OnSendLiveChatRoomMessageListener)entry.listener;
            // The entry's obj is cast to ECMessage, which matches the ServiceCallbackEntry(msg,
            // listener) that sendLiveChatRoomMessage registers for this listener type.
            final ECMessage msg = (ECMessage) entry.obj;
            // Only reason 200 marks the message SUCCESS; any other code, for example 170013, marks
            // it FAILED. The status is set before posting, so the listener already sees the final
            // state.
            if(reason == 200) {
                msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            }else{
                msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
            }
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onSendResult(ECSDKUtils.buildError(reason),msg);
                    if(!delayRet) {
                        CallBackMgr.delayPut(serialNum);
                    }
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * 退出房间
     * @param serialNum
     * @param reason
     */
    private void callExitRoom(final int serialNum, final int reason){
        // Answers exitLiveChatRoom. The listener gets only an ECError built from reason, with no
        // payload. A missing entry, or a listener of another type, logs an error and the result is
        // dropped.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnExitLiveChatRoomListener){
            final ECLiveCallBack.OnExitLiveChatRoomListener cb = (ECLiveCallBack.OnExitLiveChatRoomListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }



    /**
     * 更新聊天室信息
     * @param serialNum
     * @param reason
     */
    private void callUpdateChatRoom(final int serialNum, final int reason){
        // Answers modifyLiveChatRoomInfo with only the error built from reason. It follows the
        // same lookup, type check and post steps as callExitRoom.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnUpdateLiveChatRoomListener){
            final ECLiveCallBack.OnUpdateLiveChatRoomListener cb = (ECLiveCallBack.OnUpdateLiveChatRoomListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }

    /**
     * 更新成员角色回调
     * @param serialNum
     * @param reason
     */
    private void callUpdateRole(final int serialNum, final int reason){
        // Answers modifyLiveChatRoomMemberRole. The stored listener must be an
        // OnControlMemberRoleListener; otherwise the result is only logged.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnControlMemberRoleListener){
            final ECLiveCallBack.OnControlMemberRoleListener cb = (ECLiveCallBack.OnControlMemberRoleListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * 更新成员自身信息
     * @param serialNum
     * @param reason
     */
    private void callUpdateSelf(final int serialNum, final int reason){
        // Answers modifyLiveChatRoomSelfInfo. Only an OnUpdateSelfInfoListener receives the
        // result.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnUpdateSelfInfoListener){
            final ECLiveCallBack.OnUpdateSelfInfoListener cb = (ECLiveCallBack.OnUpdateSelfInfoListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * 更新成员状态回调
     * @param serialNum
     * @param reason
     */
    private void callUpdateMemberOption(final int serialNum, final int reason){
        // Answers both forbidLiveChatRoomMember and dfriendLiveChatRoomMember, since both register
        // an OnControlMemberStateListener for an updateMemberState call.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnControlMemberStateListener){
            final ECLiveCallBack.OnControlMemberStateListener cb = (ECLiveCallBack.OnControlMemberStateListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }


    /**
     * 踢人回调
     * @param serialNum
     * @param reason
     */
    private void handleKickMember(final int serialNum, final int reason){
        // Answers kickLiveChatRoomMember and delivers only the error built from reason.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serialNum);
        if(null != entry && entry.listener instanceof ECLiveCallBack.OnLiveChatRoomKickMemberListener){
            final ECLiveCallBack.OnLiveChatRoomKickMemberListener cb = (ECLiveCallBack.OnLiveChatRoomKickMemberListener)entry.listener;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(ECSDKUtils.buildError(reason));
                }
            });
            ECLogger.d(TAG, "notify UI success serialNum %d", serialNum);
        }else{
            ECLogger.e(TAG, "notify UI error callback null");
        }
    }

    /**
     * 接收聊天室推送消息
     * @param data
     */
    private void handleNoVersionMessage(String data){
        // Null or empty push data is ignored without a log line.
        if(ECSDKUtils.isNullOrNil(data)){
            return;
        }
        ECLiveMsg msg = ECLiveParserRouter.paser(data);
        // When the router yields null, the push is logged and dropped.
        if(null == msg){
            LiveUtils.e(TAG, "live handleNoVersionMessage null");
            return;
        }
        // A notice needs both a sender and a domain; if either is missing the notice is dropped
        // silently. Any non-notice message goes to handleMessage without those checks.
        if(msg.isNoticeMsg()){
            if(!TextUtils.isEmpty(msg.msgSender) && (!TextUtils.isEmpty(msg.msgDomain))) {
                handleNoticeMessage(msg);
            }
        }else{
            handleMessage(msg);
        }
    }

    /**
     * 检查回调是否可用
     * @return
     */
    private boolean isCbEnable(){
        // roomListener is set only by setOnLiveChatRoomListener, so this is false until the app
        // registers a listener and true from then on.
        return null != roomListener;
    }


    /**
     * 处理普通消息
     * @param msg
     */
    private void handleMessage(final ECLiveMsg msg){
        // Pushes that arrive before a listener is registered are dropped here, not queued.
        if(!isCbEnable()){
            LiveUtils.e(TAG , "handleMessage found listener is null");
            return;
        }
        // The message is taken from msg on the receiving thread. The runnable reads roomListener
        // again later on the UI thread, which is sound because roomListener never goes back to
        // null once set.
        final ECMessage message = msg.getMessage();
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                roomListener.OnReceiveLiveChatRoomMessage(message);
            }
        });
    }


    /**
     * 处理通知消息
     * @param msg
     */
    private void handleNoticeMessage(ECLiveMsg msg){
        // noticeType starts as None, and sender and nickName come from the parsed message. A
        // domain that lacks "type" or "nickName" keeps these defaults.
        final ECLiveChatRoomNotification notification = new ECLiveChatRoomNotification();
        notification.noticeType = ECLiveEnums.ECNoticeType.None;
        notification.sender = msg.msgSender;
        notification.nickName = msg.msgSenderNick;
        String domain = msg.msgDomain;
        // Guards direct callers; handleNoVersionMessage already passes only a non-empty domain.
        if(TextUtils.isEmpty(domain)){
            return;
        }
        try {
            // Keys are read in a fixed order and each one is optional. On a JSONException, the
            // fields already read stay set and the notification is still delivered. For example,
            // with roomId "r1" and a non-numeric "type", roomId becomes "r1", getInt throws,
            // noticeType stays None and role is never read.
            JSONObject object = new JSONObject(domain);
            if(containsKey(object, "roomId")){
                notification.roomId = object.getString("roomId");
            }
            if(containsKey(object, "roomName")){
                notification.roomName = object.getString("roomName");
            }
            if(containsKey(object, "member")){
                notification.member = object.getString("member");
            }
            if(containsKey(object, "nickName")){
                // A "nickName" key in the domain overrides the sender nickname copied from the
                // message above.
                notification.nickName = object.getString("nickName");
            }
            if(containsKey(object, "notifyExt")){
                String ext = object.getString("notifyExt");
                // notifyExt is stored in the form returned by LiveUtils.toBase64Encode, not as
                // received.
                notification.notifyExt = null == ext ? "" : LiveUtils.toBase64Encode(ext);
            }
            if(containsKey(object, "msgDateCreated")){
                String time = object.getString("msgDateCreated");
                // msgDateCreated is read as a string, parsed as a long and formatted by
                // LiveUtils.formatUnixTime. An empty value gives an empty timestamp.
                notification.timestamp = !ECSDKUtils.isNullOrNil(time) ? LiveUtils.formatUnixTime(Long.parseLong(time)) : "";
            }
            // type and role are read as ints and mapped through the ECLiveEnums helpers. A non-int
            // value for either ends parsing through the catch below.
            if (containsKey(object, "type")) {
                notification.noticeType = ECLiveEnums.ECNoticeType.parseType(object.getInt("type"));
            }
            if(containsKey(object, "role")){
                notification.role = ECLiveEnums.ECRole.formatV(object.getInt("role"));
            }
        } catch (JSONException e) {
            LiveUtils.e(TAG, "handleNoticeMessage error");
        }
        // The listener check comes after parsing, so a notice is fully built even when it is then
        // dropped because no listener is set.
        if(!isCbEnable()){
            LiveUtils.e(TAG, "handleMessage found listener is null, notice error");
            return;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                roomListener.OnReceiveLiveChatRoomNotification(notification);
            }
        });
    }

    /**
     * Thin wrapper over JSONObject.has, used for every optional key in handleNoticeMessage.
     */
    private static boolean containsKey(JSONObject object, String value){
        return object.has(value);
    }




    /**
     * Rejects an empty roomId, or a null memberInfo or notifyBuilder, at once through
     * callBackParamNull. That path uses the ISubListener onResult method rather than
     * onEnterResult.
     */
    @Override
    public void joinLiveChatRoom(String roomId,
                                 ECLiveChatRoomMemberInfoBuilder memberInfo, ECLiveNotifyWrapper notifyBuilder,
                                 final ECLiveCallBack.OnEnterLiveChatRoomListener listener) {

        if(ECSDKUtils.isNullOrNil(roomId) || (memberInfo == null) || (notifyBuilder == null)){
            callBackParamNull(listener);
            return;
        }

        // A ValidationException stops the request only when isError() is true; otherwise the
        // request continues. Member info is validated before the notify wrapper, so when both
        // fail, the member info error is the one reported.
        ECLiveChatRoomMemberInfoValid valid = new ECLiveChatRoomMemberInfoValid(memberInfo);
        try {
            valid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }


        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }


        int ret = 0;
        try {
            // On success, the listener is stored under the returned serial number along with
            // roomId. The result comes back through enterChatroom and callEnterRoom, and this
            // method returns without calling the listener.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.enterLiveChatRoom(roomId, memberInfo, notifyBuilder));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on enterLiveChatRoom");
            // A failed service call becomes the fixed code 170013. Every request method in this
            // class uses that same code for a RemoteException.
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            // Service-side failures are posted with a 500 ms delay, unlike the immediate parameter
            // errors above. Both room and member are passed as null.
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onEnterResult(error, null, null);
                }
            }, 500);
        }
    }

    /**
     * 过滤协议
     * @param data
     */
    private void filterProtocol(String data){
        // When FilterProtocol.filter accepts the text, the debug trace flag is set from
        // FilterProtocol.isEnableDebug on the same text. Any other text leaves the flag unchanged.
        if(FilterProtocol.filter(data)){
            DebuggerTrace.setTraceFlag(FilterProtocol.isEnableDebug(data));
        }
    }



    @Override
    public String sendLiveChatRoomMessage(ECMessage msg, final ECLiveCallBack.OnSendLiveChatRoomMessageListener listener) {
        // A null message, a non-TXT type or an empty recipient goes to callBackParamNull and
        // returns null. The later checks instead return a code string from
        // RetValueSerialNumber.from and do not call the listener.
        if(null == msg || (msg.getType() != ECMessage.Type.TXT) || (ECSDKUtils.isNullOrNil(msg.getTo()))){
            callBackParamNull(listener);
            return null;
        }
        if(!(msg.getBody() instanceof  ECTextMessageBody)){
            ECLogger.e(TAG , "sendLiveChatRoomMessage can't be without ECTextMessageBody .");
            // A TXT message whose body is not an ECTextMessageBody returns the code 170012 as its
            // result string.
            return RetValueSerialNumber.from(170012);
        }
        ECTextMessageBody body = ((ECTextMessageBody) msg.getBody());
        // Whitespace-only text counts as empty: "  " trims to length 0 and returns 170002.
        if(null == body.getMessage() || body.getMessage().trim().length() == 0){
            return RetValueSerialNumber.from(170002);
        }

        // A provisional id built from a random seed, the SENDING status, the SEND direction and
        // the time are set before the length check below, so a message rejected there still
        // carries them.
        msg.setMsgId(IMNativeObject.getUniqueID(String.valueOf(ECSDKUtils.getIntRandom(2048, 1))));
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgTime(ECSDKUtils.nowMilliSecond());
        String to = msg.getTo();
        String content = body.getMessage();
        // A null or empty userData is sent as "".
        String userData = ECSDKUtils.isNullOrNil(msg.getUserData()) ? "" : msg.getUserData();
        // The limit applies to the untrimmed text: 2048 characters pass, while 2049 return 170001
        // without contacting the service.
        if(body.getMessage().length() > 2048){
            return RetValueSerialNumber.from(170001);
        }
        // Runs on every outgoing text before the send, so message content can switch debug tracing
        // on or off.
        filterProtocol(body.getMessage());
        RetValueSerialNumber number = null;
        try {
            // The callback is stored only when the service accepts the send. It is keyed by the
            // returned serial number and carries msg, so that callSendMessage can later update the
            // message status.
            number = RetValueSerialNumber.from(iLiveChatRoom.sendMessage(1, content, to, userData,false, ""));
            if(number.isRetTrue()){
                // put call back;
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(msg,listener));
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on queryLiveChatRoomInfo");
        }

        // Once the send is accepted, the message id is replaced with one derived from the serial
        // number. This ties the caller's ECMessage to the result that callSendMessage later
        // delivers.
        if(null != number && number.isRetTrue()){
            msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
            msg.setMsgId(IMNativeObject.getUniqueID(number.getSerialNum()));
        }
        return number.from();
    }


    @Override
    public void queryLiveChatRoomInfo(final String roomId, final ECLiveCallBack.OnQueryLiveChatRoomInfoListener listener) {
        // An empty roomId is reported at once through callBackParamNull; this query runs no
        // validator.
        if(TextUtils.isEmpty(roomId)){
            callBackParamNull(listener);
            return;
        }
        int ret = 0;
        try {
            // The result arrives through fetchChatroomInfo and callChatRoomInfo. A rejection or a
            // RemoteException instead reaches the listener's onResult after 500 ms.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.queryLiveChatRoomInfo(roomId));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on queryLiveChatRoomInfo");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }


    @Override
    public void queryLiveChatRoomMembers(ECLiveSearchMembersConditionBuilder conditionBuilder, final ECLiveCallBack.OnQueryLiveChatRoomMembersListener listener) {
        if(null == conditionBuilder){
            callBackParamNull(listener);
            return;
        }
        // As in the other request methods, validation problems that are not errors let the query
        // go ahead; only isError() stops it.
        ECLiveSearchMembersConditionValid valid = new ECLiveSearchMembersConditionValid(conditionBuilder);
        try {
            valid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }

        int ret = 0;
        // roomId and userId pass through LiveUtils.filter before the call, and the filtered roomId
        // is the value stored with the listener.
        String roomId = LiveUtils.filter(conditionBuilder.getRoomId());
        String userId = LiveUtils.filter(conditionBuilder.getUserId());
        try {
            // Uses the same queryChatRoomMembers call as queryLiveChatRoomMember. This method
            // passes 1 and the builder's pageSize as the last two arguments, where that method
            // passes 2 and 1. callQueryMembers later tells the answers apart by listener type.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.queryChatRoomMembers(roomId, userId, 1, conditionBuilder.pageSize));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on queryLiveChatRoomMembers");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }



    @Override
    public void queryLiveChatRoomMember(String roomId, String userId, final ECLiveCallBack.OnQuerySingleLiveChatRoomMembersListener listener) {
        // Both ids must be non-empty; no validator runs for this single-member query.
        if(ECSDKUtils.isNullOrNil(roomId) || ECSDKUtils.isNullOrNil(userId)){
            callBackParamNull(listener);
            return;
        }
        int ret = 0;
        try {
            // The answer comes back through callQueryMembers, which gives this listener only the
            // first parsed member, or null when none was parsed.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.queryChatRoomMembers(roomId, userId, 2, 1));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on queryLiveChatRoomMember");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }


    @Override
    public void kickLiveChatRoomMember(String roomId, String userId, ECLiveNotifyWrapper notifyBuilder,
                                       final ECLiveCallBack.OnLiveChatRoomKickMemberListener listener) {

        // roomId, userId and the notify wrapper are required; the wrapper is then validated like
        // the one in joinLiveChatRoom.
        if(TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || (notifyBuilder == null)){
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }


        int ret = 0;
        try {
            // Accepted kicks are answered through kickMember and handleKickMember, which deliver
            // only an error.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.kickMember(roomId, userId, notifyBuilder));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on kickMember");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }


    @Override
    public void forbidLiveChatRoomMember(String roomId, String userId, ECLiveControlOption option,
                                         ECLiveNotifyWrapper notifyBuilder, final ECLiveCallBack.OnControlMemberStateListener listener) {

        // isNull rejects the call when option or notifyBuilder is null.
        if(TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || isNull(option, notifyBuilder)){
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }


        int ret = 0;
        try {
            // updateMemberState is answered through updateMemberOption and callUpdateMemberOption,
            // the same path that dfriendLiveChatRoomMember uses.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.updateMemberState(roomId, userId, option, notifyBuilder));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on controlMemberState");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }

    @Override
    public void dfriendLiveChatRoomMember(String roomId, String userId, ECLiveEnums.ECState option, ECLiveNotifyWrapper notifyWrapper, final ECLiveCallBack.OnControlMemberStateListener listener) {
        // Only roomId, userId and option are checked before the notify wrapper is validated.
        if(TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || (option == null) ) {
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyWrapper);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }
        // The state is wrapped in an ECLiveControlOption with -1 as its first argument, so the
        // same updateMemberState call as forbidLiveChatRoomMember can carry it.
        ECLiveControlOption liveOption = new ECLiveControlOption(-1, option);
        int ret = 0;
        try {
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.updateMemberState(roomId, userId, liveOption, notifyWrapper));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on controlMemberState");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }


    @Override
    public void modifyLiveChatRoomMemberRole(String roomId, String userId, ECLiveEnums.ECRole role,
                                             ECLiveNotifyWrapper notifyBuilder, final ECLiveCallBack.OnControlMemberRoleListener listener) {

        // roomId, userId, role and the notify wrapper are all required before validation.
        if(TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || (role==null) || (notifyBuilder == null)){
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }


        int ret = 0;
        try {
            // The role is sent as its int value(), and the answer arrives through
            // updateChatRoomMemberRole and callUpdateRole.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.updateMemberRole(roomId, userId, role.value(), notifyBuilder));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on controlMemberRole");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }


    @Override
    public void modifyLiveChatRoomSelfInfo(String roomId, ECLiveChatRoomMemberInfoBuilder selfInfoBuilder, final ECLiveCallBack.OnUpdateSelfInfoListener listener) {
        // Only roomId and the builder are checked. nickName and infoExt are filtered and sent
        // without a validator, and no notify wrapper is involved.
        if((TextUtils.isEmpty(roomId)) || (selfInfoBuilder==null) ){
            callBackParamNull(listener);
            return;
        }
        String nickName = LiveUtils.filter(selfInfoBuilder.nickName);
        String infoExt = LiveUtils.filter(selfInfoBuilder.infoExt);
        int ret = 0;
        try {
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.updateSelfInfo(roomId, nickName, infoExt));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on modifySelfInfo");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }
    @Override
    public void modifyLiveChatRoomInfo(ECLiveChatRoomModifyBuilder modifyBuilder,
            ECLiveNotifyWrapper notifyBuilder, final ECLiveCallBack.OnUpdateLiveChatRoomListener listener) {
        // Only the two builders are null-checked here. The room id is taken from modifyBuilder
        // rather than from a separate argument.
        if(modifyBuilder == null || notifyBuilder == null){
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }

        // Each string field passes through LiveUtils.filter, and mode is sent unchanged. The
        // filtered roomId is also the value stored with the listener.
        String roomId = LiveUtils.filter(modifyBuilder.roomId);
        String roomName = LiveUtils.filter(modifyBuilder.roomName);
        String desc = LiveUtils.filter(modifyBuilder.desc);
        String roomExt = LiveUtils.filter(modifyBuilder.roomExt);
        int mode = modifyBuilder.mode;
        int ret = 0;
        try {
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.updateRoomInfo(roomId, roomName, desc, roomExt, mode, notifyBuilder));
            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else{
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on modifyLiveChatRoom");
            ret = 170013;
        }
        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }

    @Override
    public void exitLiveChatRoom(String roomId, ECLiveNotifyWrapper notifyBuilder, final ECLiveCallBack.OnExitLiveChatRoomListener listener) {
        if(TextUtils.isEmpty(roomId) || notifyBuilder == null){
            callBackParamNull(listener);
            return;
        }

        ECNotifyValid notifyValid = new ECNotifyValid(notifyBuilder);
        try {
            notifyValid.check();
        } catch (ValidationException e) {
            if(e.isError()){
                callBackError(listener, e);
                return;
            }
        }

        int ret = 0;
        try {
            // An accepted exit is answered through exitChatroom and callExitRoom.
            RetValueSerialNumber number = RetValueSerialNumber.from(iLiveChatRoom.exitLiveChatRoom(roomId, notifyBuilder));

            if(number.isRetTrue()){
                CallBackMgr.putServiceCallback(number, new CallBackMgr.ServiceCallbackEntry(roomId, listener));
                return;
            }else {
                ret = number.getRetvalue();
            }
        } catch (RemoteException e) {
            LiveUtils.printfError(TAG, e, "get RemoteException on exitLiveChatRoom");
            ret = 170013;
        }

        if(null != listener){
            final ECError error = ECSDKUtils.buildError(ret);
            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(error);
                }
            }, 500);
        }
    }



    @Override
    public void setOnLiveChatRoomListener(OnLiveChatRoomListener listener) {
        // A null listener is ignored with an error log and the previous listener stays in place,
        // so the listener cannot be cleared. A new non-null listener replaces the old one.
        if(null == listener){
            LiveUtils.e(TAG, "setOnLiveChatRoomListener null");
            return;
        }
        LiveUtils.d(TAG, "setOnLiveChatRoomListener callback for livechat sdk");
        roomListener = listener;
    }


    /**
     * Log line shared by callBackParamNull and callBackError.
     */
    private void printParamError(){
        LiveUtils.e(TAG , "found param is null ,please check it");
    }

    /**
     * 处理参数异常
     * @param sub
     */
    private void callBackParamNull(ISubListener sub){
        // Reports immediately on the caller's thread with the fixed code 170012, unlike service
        // failures, which are posted after 500 ms. With a null listener, only the log line is
        // written.
        printParamError();
        if(null != sub){
            sub.onResult(ECSDKUtils.buildError(170012));
        }
    }

    /**
     * Passes on the validator's own ECError from the exception, so the listener sees the specific
     * validation failure rather than 170012.
     */
    private void callBackError(ISubListener listener, ValidationException e){
        // 处理参数异常
        printParamError();
        if(null != listener){
            listener.onResult(e.getError());
        }
    }

    /**
     * Returns true as soon as any argument is null. For (option, null), the loop sets false, then
     * true, and breaks. With no arguments, or with all of them non-null, it returns false.
     */
    private boolean isNull(Object... args){
        boolean ret = false;
        for (int i = 0;  i < args.length; i++) {
            if(args[i] == null){
                ret = true;
            }else{
                ret = false;
            }
            if(ret){
                break;
            }
        }
        return ret;
    }




}
