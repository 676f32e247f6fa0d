/*
 * Receives conference events from the native core and forwards each one to a single registered
 * IShareMeetingRPCCallback listener. init builds the handler and registers it with
 * CShareMeetingCore by method name and JNI descriptor, so native code can call
 * onShareMeetingCallBack. setAsyncImpl then stores the listener in sCallBack, which every handler
 * method reads. onShareMeetingCallBack cleans up the message, logs the event, and switches on the
 * event code to a per-event method that calls the matching listener method and logs any
 * RemoteException. When no listener is set, events are logged and dropped.
 */
package com.yuntongxun.ecsdk.core.service;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.IService;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.jni.CShareMeetingCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import org.json.JSONObject;

public class ShareMeetingCallBackHandler extends IService {

	/**
	 * Creating a handler with this constructor alone does not register it with CShareMeetingCore,
	 * so init is the path that connects it to native delivery.
	 */
	protected ShareMeetingCallBackHandler(Context context) {
		super(context);
	}

	private static final String TAG = ECLogger.getLogger(ShareMeetingCallBackHandler.class);
	/**
	 * The one listener that every handler method uses. It is null until setAsyncImpl runs, and a
	 * later call replaces the earlier listener. Each handler reads it again and skips delivery
	 * when it is null.
	 */
	private IShareMeetingRPCCallback sCallBack;

	/**
	 * The name and descriptor string must match onShareMeetingCallBack exactly. The descriptor
	 * encodes (int, String, int, int) returning Object, so renaming that method or changing its
	 * parameter types would stop the native lookup from finding it.
	 */
	public static ShareMeetingCallBackHandler init(Context context) {
		final ShareMeetingCallBackHandler handler = new ShareMeetingCallBackHandler(context);
		CShareMeetingCore.setCallBackObj(handler, "onShareMeetingCallBack", "(ILjava/lang/String;II)Ljava/lang/Object;");
		return handler;
	}

	/**
	 * Events that arrive before this call are only logged, not delivered, so the listener should
	 * be set right after init.
	 */
	public void setAsyncImpl(IShareMeetingRPCCallback callback) {
		ECLogger.d(TAG, "set callback for  push");
		this.sCallBack = callback;
	}

	// Invoked from the native conference core; "what" is the native event code.
	public Object onShareMeetingCallBack(final int what, final String errmsg, final int hp, final int slot) {

		// Replaces a null errmsg with the nil value from ECSDKUtils, so the handlers and the
		// listener do not receive null. Only case 707 reads the raw errmsg instead.
		String message = ECSDKUtils.nullAsNil(errmsg);
		// Every event except 93002 is logged at error level with its code, message and both ints.
		// 93002 is still dispatched below but kept out of this log. The id field in the log line
		// is always empty.
		if (what != 93002) {
			ECLogger.e(TAG, "[onShareMeetingCallBack]  event: " + what + ", id: " + ""
					+ ", message: " + message + ", state: " + hp + " ,serialNumber: " + slot);
		}
		// This only logs. The switch still runs and each branch checks sCallBack again, so with no
		// listener the event is dropped after logging.
		if (sCallBack == null) {
			ECLogger.e(TAG, "onShareMeetingCallBack found callback is null");
		}

		// Native codes map to listener methods here. Mind the parameter order: the native call
		// supplies (what, errmsg, hp, slot), but most listener methods take (slot, hp, message),
		// with slot first. Keep that order when adding cases.
		switch (what) {
		case 90000:
			if (sCallBack != null) {
				try {
					sCallBack.onCreateMeeting(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onCreateMeeting");
				}
			}
			break;
		case 90002:
			if (sCallBack != null) {
				try {
					sCallBack.onUpdateConference(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onUpdateMeeting");
				}
			}
			break;
		case 90001:
			if (sCallBack != null) {
				try {
					sCallBack.onDeleteMeeting(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onDeleteMeeting");
				}
			}
			break;
		case 90003:
			if (sCallBack != null) {
				try {
					sCallBack.onGetConferenceInfo(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onGetMeetingInfo");
				}
			}
			break;
		// Two codes, 90004 and 92001, share one handler, and both reach onGetConferenceInfoList.
		case 90004:
		case 92001:
			this.handleGetConferences(slot, hp, message);
			break;
		case 90005:
			handleMemberJoin(slot, hp, message);
			break;
		case 90006:
			handleMemberQuit(slot, hp, message);
			break;
		case 90007:
			this.handleUpdateMember(slot, hp, message);
			break;
		case 90008:
			this.handleGetMember(slot, hp, message);
			break;
		case 90009:
			this.handleGetMemberList(slot, hp, message);
			break;
		case 90010:
			this.handleInviteMember(slot, hp, message);
			break;
		case 90011:
			this.handleKickMember(slot, hp, message);
			break;
		case 90012:
			this.handleMeetingControl(slot, hp, message);
			break;
		// Code 81111 lies outside the 9xxxx range used nearby but is dispatched the same way,
		// straight to onSetMemberRole.
		case 81111:
			if (sCallBack != null) {
				try {
					sCallBack.onSetMemberRole(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onSetMemberRole");
				}
			}
			break;
		case 90015:
			this.handleStartPublish(slot, hp, message);
			break;
		case 90016:
			this.handleStopPublish(slot, hp, message);
			break;
		case 90017:
			this.handleStartShare(slot, hp, message);
			break;
		case 90018:
			this.handleStopShare(slot, hp, message);
			break;
		case 90013:
			this.handleMeetingRecorder(slot, hp, message);
			break;
		case 90019:
			this.handleMeetingNotification(message, hp);
			break;
		// Both codes share one handler. The flag is true only for 90021, so 90020 delivers false
		// and 90021 delivers true.
		case 90020:
		case 90021:
			this.handleLogicMemberVideo(what == 90021, message);
			break;
		case 90022:
			this.handleReject(slot, hp, message);
			break;
		case 90032:
			this.handleStartVoice(slot, hp, message);
			break;
		case 90033:
			this.handleStopVoice(slot, hp, message);
			break;
		case 90034:
			if (sCallBack != null) {
				try {
					sCallBack.extendDurationInConference(slot, hp, message);
				} catch (RemoteException e) {
					ECLogger.printErrStackTrace(TAG, e, "get RemoteException on extendDurationInConference");
				}
			}
			break;
		case 92000:
			this.handleGetHistoryMemberList(slot, hp, message);
			break;
		case 93000:
			this.handleGetConfAppSetting(slot, hp, message);
			break;
		case 93001:
			this.handleLockConference(slot, hp, message);
			break;
		case 93002:
			this.handleReceiveSpeakingMember(message);
			break;
		// Unlike most events, this one passes the message first and then hp and slot, matching the
		// parameter order of onHandleThreeNotification.
		case 110:
			this.handleThreeMeetingNotification(message, hp,slot);
			break;
		case 100000:
			handlerSummary(slot, hp, message);
			break;
		case 100001:
			handlerRecord(slot,hp,message);
			break;
		// Passes the raw errmsg, not message. The handler parses it as JSON inside a catch-all, so
		// a malformed value stops there and the listener is not called.
		case 707:
			handleConfLiveOperate(slot,hp,errmsg);
			break;
		case 93010:
			handlerSendCmd(slot,hp,message);
			break;
		case 93007:
			handlerGetAbstractList(slot, hp, message);
			break;
		case 93008:
			handlerUpdateAbstract(slot,hp,message);
			break;
		case 93009:
			handlerDeleteAbstractList(slot,hp,message);
			break;
		case 93003:
			handlerGetRoomList(slot,hp,message);
			break;
		case 93004:
			handlerStartWhiteboard(slot,hp,message);
			break;
		case 93005:
			handlerStopWhiteboard(slot,hp,message);
			break;
		case 93011:
			handlerConferenceCommon(slot,hp,message);
			break;
		case 93006:
			handlerUpdateHistoryConf(slot,hp,message);
			break;
		// Unknown codes fall through with no delivery. They were still logged above unless the
		// code is 93002.
		default:
			break;
		}

		// The native descriptor declares an Object return, but every path here returns null.
		return null;
	}

	/**
	 * Each handler below follows the same shape. It reads sCallBack, calls one listener method,
	 * and catches RemoteException so that a failed remote delivery is logged instead of thrown
	 * back into the native caller. Other runtime exceptions are not caught in these handlers.
	 */
	private void handlerConferenceCommon(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConfereceCommon(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerConferenceCommon");
			}
		}
	}

	private void handlerRecord(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceRecordList(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerRecord");
			}
		}
	}

	private void handlerSummary(int slot,int hp, String message){
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceSummaryList(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerSummary");
			}
		}
	}

	/**
	 * Reached from code 110. The arguments are passed in message, hp, slot order.
	 */
	private void handleThreeMeetingNotification(String message, int hp,int slot) {
		if (sCallBack != null) {
			try {
				sCallBack.onHandleThreeNotification(message,hp, slot);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerSendCmd");
			}
		}
	}

	/**
	 * Missing keys take defaults: confId and data become empty strings, and router becomes 0. For
	 * {"confId":"c1","router":2} the listener gets confId c1, an empty data string and router 2.
	 * In this listener call slot is first and hp is third.
	 */
	private void handleConfLiveOperate(int slot,int hp,String errorMsg){
		try {
			// JSON with optional keys "confId", "data" and "router"
			JSONObject jsonObject = new JSONObject(errorMsg);
			String confId = jsonObject.has("confId") ? jsonObject.getString("confId") : "";
			String data = jsonObject.has("data") ? jsonObject.getString("data") : "";
			int router = jsonObject.has("router") ? jsonObject.getInt("router") : 0;
			if (sCallBack != null) {
				sCallBack.onConferenceLiveOperate(slot,confId,hp,data,router);
			}
		}catch (Exception e){
			e.printStackTrace();

		}
	}

	private void handlerSendCmd(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceSendCmd(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerSendCmd");
			}
		}
	}

	private void handlerDeleteAbstractList(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onDeleteConferenceAbstract(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerDeleteAbstractList");
			}
		}
	}

	private void handlerUpdateAbstract(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onUpdateConferenceAbstract(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerUpdateAbstract");
			}
		}
	}

	private void handlerGetAbstractList(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceAbstractList(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerGetAbstractList");
			}
		}
	}

	private void handlerUpdateHistoryConf(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onUpdateHistoryConference(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerUpdateHistoryConf");
			}
		}
	}

	private void handlerStopWhiteboard(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStopWhiteboardSharing(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerGetRoomList");
			}
		}
	}

	private void handlerStartWhiteboard(int slot,int hp, String message) {
        if (sCallBack != null) {
            try {
				sCallBack.onConferenceStartWhiteboardSharing(slot,hp, message);
            } catch (RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerGetRoomList");
            }
        }
    }

	private void handlerGetRoomList(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceRoomList(slot,hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handlerGetRoomList");
			}
		}
	}

	/**
	 * Handles 93002, the one event left out of the top-level log. Only the message is forwarded,
	 * and both ints are dropped.
	 */
	private void handleReceiveSpeakingMember(String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onReceiveSpeakingMembers(message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleReceiveSpeakingMember");
			}
		}
	}

	private void handleLockConference(int slot,int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onLockConference(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetConfAppSetting");
			}
		}
	}

	private void handleGetConfAppSetting(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceGetAppSetting(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetConfAppSetting");
			}
		}
	}

	private void handleStopVoice(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStopPublishVoice(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStopVoice");
			}
		}

	}

	private void handleStartVoice(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStartPublishVoice(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStartVoice");
			}
		}
	}

	private void handleReject(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onRejectInvite(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleReject");
			}
		}

	}

	/**
	 * Forwards neither slot nor hp. The listener receives only the on flag, which is derived from
	 * the event code, and the message.
	 */
	private void handleLogicMemberVideo(boolean on, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onhandleLogicMemberVideo(on, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleLogicMemberVideo");
			}
		}
	}

	/**
	 * Code 90019. Only message and hp are forwarded, and slot is dropped.
	 */
	private void handleMeetingNotification(String message, int hp) {
		if (sCallBack != null) {
			try {
				sCallBack.onHandleNotification(message, hp);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleMeetingNotification");
			}
		}
	}

	private void handleMeetingControl(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceMediaControl(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleMeetingControl");
			}
		}
	}

	private void handleMeetingRecorder(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceRecord(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleMeetingRecorder");
			}
		}
	}

	private void handleStopShare(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStopScreenSharing(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStopShare");
			}
		}
	}

	private void handleStartShare(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStartScreenSharing(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStartShare");
			}
		}
	}

	private void handleStopPublish(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStopPublishVideo(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStopPublish");
			}
		}
	}

	private void handleStartPublish(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceStartPublishVideo(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleStartPublish");
			}
		}
	}

	private void handleKickMember(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceKickoutMember(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleKickMember");
			}
		}
	}

	private void handleInviteMember(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onConferenceInviteMember(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleInviteMember");
			}
		}
	}

	private void handleGetMemberList(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceMemberInfoList(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetMemberList");
			}
		}
	}

	/**
	 * Code 92000. It differs from handleGetMemberList only in the listener method it calls.
	 */
	private void handleGetHistoryMemberList(int slot, int hp, String message){
		if (sCallBack != null) {
			try {
				sCallBack.onGetHistoryConferenceMemberInfoList(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetHistoryMemberList");
			}
		}
	}

	private void handleGetMember(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceMemberInfo(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetMember");
			}
		}
	}

	private void handleUpdateMember(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onUpdateConferenceMember(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleUpdateMember");
			}
		}
	}

	private void handleMemberQuit(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onMemberQuitConference(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleMemberQuit");
			}
		}
	}

	private void handleMemberJoin(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onMemberJoinConference(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleMemberJoin");
			}
		}
	}

	/**
	 * Reached from both 90004 and 92001. Only slot, hp and message are passed, so the listener
	 * cannot tell the two codes apart from this call.
	 */
	private void handleGetConferences(int slot, int hp, String message) {
		if (sCallBack != null) {
			try {
				sCallBack.onGetConferenceInfoList(slot, hp, message);
			} catch (RemoteException e) {
				ECLogger.printErrStackTrace(TAG, e, "get RemoteException on handleGetConferences");
			}
		}
	}

}
