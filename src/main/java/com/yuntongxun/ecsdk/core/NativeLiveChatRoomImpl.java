/*
 * Passes live chat room requests to the static methods of NativeLiveChatRoom and routes native
 * completion events back to an ILiveChatRoomCallBack. Each request method logs its arguments,
 * printing object arguments through toString, and returns the native call's string unchanged.
 * init() builds an instance and registers it with the native layer together with the name and JNI
 * signature of nativeCall, so native code reports events by calling that method. nativeCall
 * switches on the event code and hands serialNum and success, plus event_str for the enter, room
 * info, members and message events, to the matching callback method. The callback set through
 * setCallBack is the one piece of shared state; while it is null, every handler logs an error and
 * drops the event.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.NativeLiveChatRoom;
import com.yuntongxun.ecsdk.core.service.ILiveChatRoomCallBack;

public class NativeLiveChatRoomImpl {

    public static final String TAG = ECLogger
            .getLogger(NativeLiveChatRoomImpl.class);
    /**
     * Stays null until setCallBack is called. Every handler reads it at event time, so events that
     * arrive before it is set are lost, not queued.
     */
    private ILiveChatRoomCallBack callBack;

    /**
     * These codes must equal the event values native code passes to nativeCall. A value that
     * matches none of them is only logged by printf and then ignored.
     */
    private final int EVENT_SEND_MSG = 91000;
    private final int EVENT_ENTER_ROOM = 91001;
    private final int EVENT_EXIT_ROOM = 91002;
    private final int EVENT_GET_ROOM_INFO = 91003;
    private final int EVENT_GET_ROOM_MEMBERS = 91004;
    private final int EVENT_KICK_MEMBER = 91005;
    private final int EVENT_UPDATE_ROOM = 91006;
    private final int EVENT_UPDATE_ROLE = 91007;
    private final int EVENT_UPDATE_STATE = 91008;
    private final int EVENT_UPDATE_SELF_INFO = 91009;
    private final int EVENT_MSG = 91010;

    public NativeLiveChatRoomImpl() {
    }

    /**
     * Replaces any earlier callback, so later native events go only to the new one.
     */
    public void setCallBack(ILiveChatRoomCallBack callBack) {
        LiveUtils.d(TAG, "setCallBack in NativeLiveChatRoomImpl");
        this.callBack = callBack;
    }

    public String queryLiveChatRoomInfo(String roomId) {
        ECLogger.d(TAG, "queryLiveChatRoomInfo by roomId %s", roomId);
        return NativeLiveChatRoom.queryLiveChatRoomInfo(roomId);
    }

    /**
     * Lets the request methods log option, wrapper or info objects that may be null without
     * throwing. The null object itself is still passed on to native code.
     */
    private static void printfObject(Object obj) {
        if (obj == null) {
            ECLogger.d(TAG, "obj is null");
            return;
        }
        ECLogger.d(TAG, obj.toString());
    }

    public String updateSelfInfo(String roomId, String nickName, String pExt) {
        ECLogger.d(TAG, "updateSelfInfo roomId %s,nickName %s,pExt %s ", roomId, nickName,
                pExt);
        return NativeLiveChatRoom.updateSelfInfo(roomId, nickName, pExt);
    }

    /**
     * The option and wrapper are logged through printfObject and then handed to native code as
     * they are, including when they are null.
     */
    public String updateMemberState(String roomId, String userId,
                                    ECLiveControlOption option, ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "updateMemberState roomId %s,userId %s", roomId, userId);
        printfObject(option);
        printfObject(wrapper);
        return NativeLiveChatRoom
                .updateMemberState(roomId, userId, option, wrapper);
    }

    public String updateMemberRole(String roomId, String userId, int type, ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "updateMemberRole roomId %s,userId %s, type %d ", roomId, userId, type);
        printfObject(wrapper);
        return NativeLiveChatRoom
                .updateMemberRole(roomId, userId, type, wrapper);
    }

    public String updateRoomInfo(String roomId, String roomName, String desc,
                                 String roomExt, int mutemode, ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "updateRoomInfo roomId %s,roomName %s,desc %s ,roomExt %s,mutemode %d ", roomId, roomName, desc, roomExt, mutemode);
        printfObject(wrapper);
        return NativeLiveChatRoom.updateRoomInfo(roomId, roomName, desc,
                roomExt, mutemode, wrapper);
    }

    public String kickMember(String roomId, String userId,
                             ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "kickMember roomId %s,userId %s ", roomId, userId);
        printfObject(wrapper);
        return NativeLiveChatRoom.kickMember(roomId, userId, wrapper);
    }

    public String queryChatRoomMembers(String roomId, String userId, int type, int pageSize) {
        ECLogger.d(TAG, "queryChatRoomMembers roomId %s,userId %s,type %d,pageSize %d  ", roomId, userId, type, pageSize);
        return NativeLiveChatRoom.queryChatRoomMembers(roomId, userId, type, pageSize);

    }

    public String exitLiveChatRoom(String roomId, ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "exitLiveChatRoom roomId %s", roomId);
        printfObject(wrapper);
        return NativeLiveChatRoom.exitLiveChatRoom(roomId, wrapper);
    }

    public String enterLiveChatRoom(String roomId,
                                    ECLiveChatRoomMemberInfoBuilder info, ECLiveNotifyWrapper wrapper) {
        ECLogger.d(TAG, "enterLiveChatRoom roomId %s", roomId);
        printfObject(info);
        printfObject(wrapper);
        return NativeLiveChatRoom.enterLiveChatRoom(roomId, info, wrapper);
    }

    public String sendMessage(int msgType, String text, String destination,
                              String extra, boolean isNeedReceipt, String key) {
        // Five values are logged, and the ext label is filled with key; isNeedReceipt is passed to
        // native code but never logged.
        ECLogger.d(TAG, "sendMessage msgType %d,msgContent %s,msgReceiver %s,msgDomain %s,ext %s", msgType, text, destination,
                extra, key);
        return NativeLiveChatRoom.sendMessage(msgType, text, destination,
                extra, isNeedReceipt, key);
    }

    /**
     * Must run before any native event can reach Java. The instance created here is the one native
     * code calls back, so setCallBack has to be called on this returned object.
     */
    public static NativeLiveChatRoomImpl init() {
        NativeLiveChatRoomImpl impl = new NativeLiveChatRoomImpl();
        // The descriptor means (int, String, int, int) returning void and must stay in step with
        // nativeCall's name and parameter list, or native code cannot look up the method.
        NativeLiveChatRoom.setCallBackParams(impl, "nativeCall",
                "(ILjava/lang/String;II)V");
        return impl;
    }

    /**
     * Called only from native code, hence the unused warning. printf labels success as state, and
     * success and serialNum are both passed on unchanged.
     */
    @SuppressWarnings("unused")
    public void nativeCall(int event, String event_str, int success, int serialNum) {
        printf(event, event_str, success, serialNum);
        switch (event) {
            case EVENT_SEND_MSG:
                handleSendMsg(serialNum, success);
                break;
            // Enter-room results carry data in event_str, so they go through handleMsgForParse and
            // not through a two-int handler.
            case EVENT_ENTER_ROOM:
                handleMsgForParse(EVENT_ENTER_ROOM, serialNum, success, event_str);
                break;
            case EVENT_EXIT_ROOM:
                handleExit(serialNum, success);
                break;
            case EVENT_KICK_MEMBER:
                handleKickMember(serialNum, success);
                break;
            case EVENT_UPDATE_ROOM:
                handleUpdateRoom(serialNum, success);
                break;
            case EVENT_UPDATE_ROLE:
                handleUpdateRole(serialNum, success);
                break;
            case EVENT_UPDATE_STATE:
                handleUpdateState(serialNum, success);
                break;
            case EVENT_UPDATE_SELF_INFO:
                haneleUpdateSelf(serialNum, success);
                break;
            // These events carry their data in event_str. For EVENT_MSG only event_str is passed
            // on; serialNum and success are dropped.
            case EVENT_GET_ROOM_INFO:
            case EVENT_GET_ROOM_MEMBERS:
            case EVENT_MSG:
                handleMsgForParse(event, serialNum, success, event_str);
                break;
            // Unknown codes fall through here with nothing done beyond the log line from printf.
            default:
        }
    }

    /**
     * Each two-int handler forwards serialNum and success to the matching callback method. A
     * RemoteException from the callback is caught, so the native calling thread never sees it.
     */
    private void haneleUpdateSelf(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "haneleUpdateSelf error ");
            return;
        }
        try {
            callBack.updateMyChatroomMemberInfo(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleUpdateState(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleUpdateState error");
            return;
        }
        try {
            callBack.updateMemberOption(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleUpdateRole(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleUpdateRole error");
            return;
        }
        try {
            callBack.updateChatRoomMemberRole(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleUpdateRoom(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleUpdateRoom error");
            return;
        }
        try {
            callBack.updateChatroomInfo(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleKickMember(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleKickMember error");
            return;
        }
        try {
            callBack.kickMember(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleExit(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleExit error");
            return;
        }
        try {
            callBack.exitChatroom(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    private void handleSendMsg(int serialNum, int success) {
        if (callBack == null) {
            ECLogger.e(TAG, "handleSendMsg error");
            return;
        }
        try {
            callBack.sendChatRoomMessage(serialNum, success);
        } catch (RemoteException e) {
        }
    }

    /**
     * Only four event codes are handled here, and any other value does nothing. For example, event
     * 91003 with serialNum 5 and success 0 calls fetchChatroomInfo(5, 0, event_str). Each case
     * checks callBack first and returns early if it is null.
     */
    private void handleMsgForParse(int event, int serialNum, int success, String event_str) {
        switch (event) {
            case EVENT_ENTER_ROOM:
                if (callBack == null) {
                    LiveUtils.e(TAG, " enter room error");
                    return;
                }
                try {
                    callBack.enterChatroom(serialNum, success, event_str);
                } catch (RemoteException e) {
                }
                break;
            case EVENT_GET_ROOM_INFO:
                if (callBack == null) {
                    LiveUtils.e(TAG, " get room info error");
                    return;
                }
                try {
                    callBack.fetchChatroomInfo(serialNum, success, event_str);
                } catch (RemoteException e) {
                }
                break;
            case EVENT_GET_ROOM_MEMBERS:
                if (callBack == null) {
                    LiveUtils.e(TAG, " get room members error");
                    return;
                }
                try {
                    callBack.fetchChatroomMembers(serialNum, success, event_str);
                } catch (RemoteException e) {
                }
                break;
            case EVENT_MSG:
                if (callBack == null) {
                    LiveUtils.e(TAG, " receive Message error");
                    return;
                }
                try {
                    // Incoming messages are forwarded as the raw event_str alone.
                    callBack.Chatroom_ReceiveNoVersionMessage(event_str);
                } catch (RemoteException e) {
                }
                break;
        }

    }

    private void printf(int event, String event_str, int success, int serialNum) {
        ECLogger.d(TAG, "onLiveChatRoomCallBack event %d,message %s, state %d,serialNum %d ", event, event_str, success, serialNum);
    }

}
