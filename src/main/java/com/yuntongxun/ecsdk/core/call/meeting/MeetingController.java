/*
 * Client side of meetings over an IMeetingService binder. Each request method checks its arguments
 * first. A bad argument reports code 170002 to the listener at once; otherwise the listener, a key
 * value and a Request go to CallBackMgr.request, and a nonzero code it returns is also reported at
 * once. The service replies through mCallback, where getServiceCallback finds the stored entry,
 * and sends notices through mMessageCallback; both post to the UI thread. The meeting number from
 * a 200 start reply and the type of the last create or join are kept, so that releasing the call
 * carrying the meeting leaves it.
 */
package com.yuntongxun.ecsdk.core.call.meeting;

import android.os.RemoteException;
import android.view.View;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoipAccount;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.RongXinMeeting;
import com.yuntongxun.ecsdk.core.DispatchController;
import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IMeetingMessageCallback;
import com.yuntongxun.ecsdk.core.service.IMeetingService;
import com.yuntongxun.ecsdk.core.service.IMeetingServiceCallback;
import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * The client side of meetings: requests go to the meeting service; results come back by serial
 * number to the listeners given, notices to the OnMeetingListener, on the UI thread.
 */
public class MeetingController implements RongXinMeeting {

    private static final String TAG = ECLogger.getLogger(MeetingController.class);

    private final IMeetingService mService;
    /**
     * Single slots: each set call replaces the earlier listener.
     */
    private OnMeetingListener mMeetingListener;
    private OnSelfVideoFrameChangedListener mSelfVideoListener;
    private OnMemberVideoFrameChangedListener mMemberVideoListener;
    /**
     * Id of the answered call whose callee is the meeting number; cleared when that call is
     * released.
     */
    private String mMeetingCallId;
    /**
     * Assigned only from a start reply with procType 200 and never cleared here.
     */
    private String mMeetingNo;
    /**
     * Written inside Request.send, so it changes only when a create or join request is actually
     * sent.
     */
    private ECMeetingType mMeetingType;

    public MeetingController(DispatchController dispatch, IMeetingService service) {
        mService = service;
        try {
            // Both binder stubs are registered here; a RemoteException is only logged, and the
            // controller is still built but gets no replies or notices.
            mService.setCallback(mCallback);
            mService.setOnMeetingListener(mMessageCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    public void destroy() {
        try {
            mService.unregisterCallback(mCallback);
            // Also drops the listener, so notices already posted to the UI thread find null at run
            // time and are discarded.
            mService.setOnMeetingListener(null);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unregisterCallback");
        }
        mMeetingListener = null;
    }

    /**
     * The call that carries a meeting's media; when it ends, the account leaves the meeting.
     */
    public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
        // Before any 200 start reply mMeetingNo is null, so isMeetingNumber rejects every callee
        // and no call becomes the meeting call.
        if (call.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED && isMeetingNumber(call.callee)) {
            mMeetingCallId = call.callId;
        } else if (call.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED && call.callId != null
                && call.callId.equals(mMeetingCallId)) {
            mMeetingCallId = null;
            // Falls back to MEETING_MULTI_VOICE when no create or join has recorded a type.
            exitMeeting(mMeetingType == null ? ECMeetingType.MEETING_MULTI_VOICE : mMeetingType);
        }
    }

    private boolean isMeetingNumber(String number) {
        return number != null && number.equals(mMeetingNo);
    }



    @Override
    public void createMultiMeetingByType(final ECCreateMeetingParams params, final ECMeetingType type, OnCreateOrJoinMeetingListener listener) {
        // Null params or type give 170002 without contacting the service. The key is null here
        // because no meeting number exists yet.
        int code = params == null || type == null ? 170002 : CallBackMgr.request(null, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                mMeetingType = type;
                return mService.createMultiMeetingByType(new MeetingParams(params), type.name());
            }
        });
        // This failure reaches the listener on the caller's thread, while service replies are
        // posted to the UI thread.
        if (code != 0 && listener != null) {
            listener.onCreateOrJoinMeeting(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void joinMeetingByType(final String meetingNo, final String password, final ECMeetingType type, OnCreateOrJoinMeetingListener listener) {
        // Keyed by meetingNo, which comes back to the reply handler as entry.obj.
        int code = ECSDKUtils.isNullOrNil(meetingNo) || type == null ? 170002 : CallBackMgr.request(meetingNo, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                mMeetingType = type;
                return mService.joinMeetingByType(meetingNo, password, type.name());
            }
        });
        if (code != 0 && listener != null) {
            listener.onCreateOrJoinMeeting(ECSDKUtils.buildError(code), meetingNo);
        }
    }

    @Override
    public void queryMeetingMembersByType(final String meetingNo, final ECMeetingType type, OnQueryMeetingMembersListener listener) {
        int code = ECSDKUtils.isNullOrNil(meetingNo) || type == null ? 170002 : CallBackMgr.request(meetingNo, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.queryMeetingMembersByType(meetingNo, type.name());
            }
        });
        if (code != 0 && listener != null) {
            listener.onQueryMeetingMembers(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void listAllMultiMeetingsByType(final String keywords, final ECMeetingType type, OnListAllMeetingsListener listener) {
        // Only the type is checked; keywords may be null and go to the service as given.
        int code = type == null ? 170002 : CallBackMgr.request(keywords, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.listAllMultiMeetingsByType(keywords, type.name(), 0, -1, false);
            }
        });
        if (code != 0 && listener != null) {
            listener.onListAllMeetings(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void deleteMultiMeetingByType(final ECMeetingType type, final String meetingNo, OnDeleteMeetingListener listener) {
        int code = ECSDKUtils.isNullOrNil(meetingNo) || type == null ? 170002 : CallBackMgr.request(meetingNo, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.deleteMultiMeetingByType(type.name(), meetingNo);
            }
        });
        if (code != 0 && listener != null) {
            listener.onMeetingDismiss(ECSDKUtils.buildError(code), meetingNo);
        }
    }

    @Override
    public void exitMeeting(ECMeetingType type) {
        try {
            // No listener is involved; a RemoteException is only logged.
            mService.exitMeeting(type.name());
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on exitMeeting");
        }
    }

    @Override
    public void inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isLandingCall, OnInviteMembersJoinToMeetingListener listener) {
        // The extra fields are null here, and the overload below turns them into empty strings
        // with nullAsNil.
        inviteMembersJoinToMeeting(meetingNo, members, isLandingCall, null, null, null, listener);
    }

    @Override
    public void inviteMembersJoinToMeeting(final String meetingNo, final String[] members, final boolean isLandingCall, final String emceeAccount,
                                           final String password, final String detailed, OnInviteMembersJoinToMeetingListener listener) {
        // Fails with 170002 when ECSDKUtils.isNullOrNil rejects either the meeting number or the
        // member array.
        int code = ECSDKUtils.isNullOrNil(meetingNo) || ECSDKUtils.isNullOrNil(members) ? 170002 : CallBackMgr.request(meetingNo, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.inviteMembersJoinToMeetingAddExtra(meetingNo, members, isLandingCall,
                        ECSDKUtils.nullAsNil(emceeAccount), ECSDKUtils.nullAsNil(password), ECSDKUtils.nullAsNil(detailed));
            }
        });
        if (code != 0 && listener != null) {
            listener.onInviteMembersJoinToMeeting(ECSDKUtils.buildError(code), meetingNo);
        }
    }

    @Override
    public void removeMemberFromMultiMeetingByType(final ECMeetingType type, final String meetingNo, final String member, final boolean isMobile,
                                                   OnRemoveMemberFromMeetingListener listener) {
        // Keyed by member rather than meetingNo, so the removal reply reports which member it
        // concerns.
        int code = ECSDKUtils.isNullOrNil(meetingNo) || ECSDKUtils.isNullOrNil(member) ? 170002 : CallBackMgr.request(member, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.removeMemberFromMultiMeetingByType(type.name(), meetingNo, member, true);
            }
        });
        if (code != 0 && listener != null) {
            listener.onRemoveMemberFromMeeting(ECSDKUtils.buildError(code), member);
        }
    }

    @Override
    public void setMemberSpeakListen(final ECVoipAccount account, final ECSpeakListenType speakListen, final String meetingNo, ECMeetingType type,
                                     OnSetMemberSpeakListenListener listener) {
        int code = account == null || speakListen == null || ECSDKUtils.isNullOrNil(meetingNo) ? 170002
                : CallBackMgr.request(account.getAccount(), listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The speak/listen choice is sent as its ordinal, so the order of
                // ECSpeakListenType constants is part of what the service reads; reordering them
                // changes the values sent.
                return mService.setMemberSpeakListen(meetingNo, 0, account.getAccount(), speakListen.ordinal(), false);
            }
        });
        if (code != 0 && listener != null) {
            // Guards against a null account, which also caused this error path.
            listener.onSetMemberSpeakListenResult(ECSDKUtils.buildError(code), account == null ? null : account.getAccount());
        }
    }

    private void selfVideo(final String meetingNo, final boolean publish, OnSelfVideoFrameChangedListener listener) {
        // Stored before the request so that onSelfVideoFrameChanged finds it; a later call
        // replaces it, and replies then go to the newer listener.
        mSelfVideoListener = listener;
        int code;
        try {
            // The service's string reply is parsed by RetValueSerialNumber and only its return
            // value is used; a binder failure becomes code 170013.
            code = RetValueSerialNumber.from(mService.obtainSelfVideoFrameInVideoMeeting(publish, meetingNo)).getRetvalue();
        } catch (RemoteException e) {
            code = 170013;
        }
        // Only an immediate failure is reported here; a zero code means the outcome arrives later
        // through onSelfVideoFrameChanged.
        if (code != 0 && listener != null) {
            listener.onSelfVideoFrameChanged(publish, ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void publishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        selfVideo(meetingNo, true, listener);
    }

    @Override
    public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener listener) {
        selfVideo(meetingNo, false, listener);
    }

    @Override
    public int requestMemberVideoInVideoMeeting(String meetingNo, String password, String member, View display, String ip, int port,
                                                OnMemberVideoFrameChangedListener listener) {
        // The listener is kept for onObtainMemberVideoFrame, while this method's own result is the
        // service's code returned directly, or 170013 when the binder call fails.
        mMemberVideoListener = listener;
        try {
            return mService.requestMemberVideoInVideoMeeting(ECSDKUtils.nullAsNil(meetingNo), ECSDKUtils.nullAsNil(password), member, member, 0);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String password, String member, OnMemberVideoFrameChangedListener listener) {
        mMemberVideoListener = listener;
        try {
            return mService.cancelRequestMemberVideoInVideoMeeting(ECSDKUtils.nullAsNil(meetingNo), ECSDKUtils.nullAsNil(password), member);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public void setOnMeetingListener(OnMeetingListener listener) {
        mMeetingListener = listener;
    }

    /**
     * Replies from the service. Each handler looks up the entry stored for the request number and
     * listener class, builds the error from the reply code, and posts the listener call to the UI
     * thread.
     */
    private final IMeetingServiceCallback.Stub mCallback = new IMeetingServiceCallback.Stub() {

        @Override
        public void onMeetingStart(int userContext, int procType, final String content) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(userContext, OnCreateOrJoinMeetingListener.class);
            // No entry means no pending request of this number and listener type, so the reply is
            // dropped.
            if (entry == null) {
                return;
            }
            if (procType == 200) {
                // Only a 200 reply records content as the meeting number; every code still goes to
                // buildError and the listener.
                mMeetingNo = content;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnCreateOrJoinMeetingListener) entry.listener).onCreateOrJoinMeeting(error, content);
                }
            });
        }

        @Override
        public void onMeetingOver(int userContext, int procType, String content) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(userContext, OnDeleteMeetingListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnDeleteMeetingListener) entry.listener).onMeetingDismiss(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onMeetingInvite(int userContext, int procType, String content) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(userContext, OnInviteMembersJoinToMeetingListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnInviteMembersJoinToMeetingListener) entry.listener).onInviteMembersJoinToMeeting(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onMeetingMemberRemove(int userContext, int procType, String content) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(userContext, OnRemoveMemberFromMeetingListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnRemoveMemberFromMeetingListener) entry.listener).onRemoveMemberFromMeeting(error, (String) entry.obj);
                }
            });
        }

        // Shared by both member-query replies; a null result gives the listener a null member
        // list.
        private void members(int reason, int requestId, final QueryResult result) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(requestId, OnQueryMeetingMembersListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnQueryMeetingMembersListener) entry.listener).onQueryMeetingMembers(error, result == null ? null : result.getValue());
                }
            });
        }

        @Override
        public void onQueryMeetingMembers(int reason, int requestId, QueryResult result) {
            members(reason, requestId, result);
        }

        @Override
        public void onQueryVoiceMeetingMembers(int reason, int requestId, QueryResult result) {
            members(reason, requestId, result);
        }

        @Override
        public void onQueryMeetings(int procType, int requestId, final List<ECMeeting> meetings) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(requestId, OnListAllMeetingsListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnListAllMeetingsListener) entry.listener).onListAllMeetings(error, meetings);
                }
            });
        }

        @Override
        public void onSetMemberSpeakListen(int procType, int requestId) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(requestId, OnSetMemberSpeakListenListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(procType);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnSetMemberSpeakListenListener) entry.listener).onSetMemberSpeakListenResult(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onSelfVideoFrameChanged(int reason, int requestId, final boolean isPublish) {
            // The listener is read once, at reply time, so a replacement made after this point
            // does not receive this reply.
            final OnSelfVideoFrameChangedListener l = mSelfVideoListener;
            final ECError error = ECSDKUtils.buildError(reason);
            if (l != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onSelfVideoFrameChanged(isPublish, error);
                    }
                });
            }
        }

        @Override
        public void onObtainMemberVideoFrame(int reason, final boolean isPublish, final String meetingno, final String number) {
            // Same pattern as self video: whichever listener the last request or cancel set
            // receives the reply.
            final OnMemberVideoFrameChangedListener l = mMemberVideoListener;
            final ECError error = ECSDKUtils.buildError(reason);
            if (l != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onMemberVideoFrameChanged(isPublish, error, meetingno, number);
                    }
                });
            }
        }

        @Override
        public void onResult(int error) {
        }

        @Override
        public void onDataResult(boolean isSetting, int dataType, int result) {
        }

        @Override
        public void onIntercomMicState(int userContext, int micState, boolean isSpeak, String speaker) {
        }
    };

    /**
     * Meeting notices: each is posted to the UI thread, and mMeetingListener is read only when it
     * runs, so a listener set or cleared in between decides who gets it.
     */
    private final IMeetingMessageCallback.Stub mMessageCallback = new IMeetingMessageCallback.Stub() {

        @Override
        public void onReceiveVoiceMeetingMsg(final ECVoiceMeetingMsg msg) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mMeetingListener != null) {
                        mMeetingListener.onReceiveVoiceMeetingMsg(msg);
                    }
                }
            });
        }

        @Override
        public void onReceiveVideoMeetingMsg(final ECVideoMeetingMsg msg) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mMeetingListener != null) {
                        mMeetingListener.onReceiveVideoMeetingMsg(msg);
                    }
                }
            });
        }

        @Override
        public void onReceiveInterPhoneMeetingMsg(final ECInterPhoneMeetingMsg msg) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mMeetingListener != null) {
                        mMeetingListener.onReceiveInterPhoneMeetingMsg(msg);
                    }
                }
            });
        }
    };
}
