/*
 * Implements the conference API over a remote conference service. Each request method checks its
 * input, wraps the matching service call in a CallBackMgr.Request and registers it with the
 * listener, so the reply can be matched later by serial number. Replies reach the mCallback stub,
 * which finds the waiting entry, parses the JSON with toConference, toMembers or conferences, and
 * posts the listener call to the UI thread. Requests whose result is only a code share deliver and
 * result, which choose the listener method by the listener's type. Pushed notices become
 * ECConferenceNotification subclasses in toNotification and go to the single mConferenceListener.
 */
package com.yuntongxun.ecsdk.core;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECAccountInfo;
import com.yuntongxun.ecsdk.ECConferenceAppSettingInfo;
import com.yuntongxun.ecsdk.ECConferenceCondition;
import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceFilterInfo;
import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceJoinInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;
import com.yuntongxun.ecsdk.ECConferenceVideoInfo;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.OnConferenceListener;
import com.yuntongxun.ecsdk.conference.ECConferenceCancelInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceInviteResultNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMediaControlNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceMemberInfoNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceQuitNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceRemindBeforeNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceSpeakingMembersNotification;
import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IShareMeetingProxy;
import com.yuntongxun.ecsdk.core.service.IShareMeetingRPCCallback;
import com.yuntongxun.ecsdk.core.setup.UserAgent;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The client side of conferences: requests go to the conference service; results come back by
 * serial number to the listeners given, and notifications to the OnConferenceListener, on the UI
 * thread. Conferences and members travel as JSON records.
 */
public class ConferenceManagerImpl implements ECConferenceManager {

    private static final String TAG = ECLogger.getLogger(ConferenceManagerImpl.class);

    /**
     * Every request and synchronous call goes through this service. The constructor hands it
     * mCallback, whose methods receive the replies and pushed notices.
     */
    private final IShareMeetingProxy mService;
    /**
     * Holds at most one notice listener, replaced by setOnConferenceListener. It is read once for
     * each incoming notice, so a notice already posted still reaches the listener that was set
     * when it arrived. While it is null, notices are dropped.
     */
    private OnConferenceListener mConferenceListener;

    public ConferenceManagerImpl(DispatchController dispatch, IShareMeetingProxy service) {
        mService = service;
        try {
            // mCallback is a field initializer, and Java runs all field initializers before the
            // constructor body, so the stub passed here is already built even though it is
            // declared further down. A RemoteException is only logged, and the manager is still
            // created.
            mService.setCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }



    /** The members as records: accountId, userName, phoneNumber and idType (1 phone, 2 app). */
    private static String accounts(List<ECConferenceMemberInfo> members) {
        // Builds a JSON array string of member records. A null list gives an empty array, and
        // entries that are null or have no account are skipped, so the result can hold fewer
        // records than the list.
        JSONArray array = new JSONArray();
        if (members != null) {
            for (ECConferenceMemberInfo m : members) {
                if (m != null && m.getMember() != null) {
                    ECAccountInfo a = m.getMember();
                    try {
                        // userName prefers the member's own name and falls back to the account's
                        // when isNullOrNil holds for it. For example, a member with a null
                        // userName whose account is named "u1" is sent as "u1". idType is 1 only
                        // for ECAccountType_PhoneNumber and 2 for every other type.
                        array.put(new JSONObject().put("accountId", a.getAccountId())
                                .put("userName", ECSDKUtils.nullAsNil(ECSDKUtils.isNullOrNil(m.getUserName()) ? a.getUserName() : m.getUserName()))
                                .put("phoneNumber", ECSDKUtils.nullAsNil(a.getPhoneNumber()))
                                .put("idType", a.getEcAccountType() == ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber ? 1 : 2));
                    } catch (JSONException e) {
                        // A member that fails is logged and left out; the members before and after
                        // it are still written.
                        ECLogger.e(TAG, "bad member");
                    }
                }
            }
        }
        return array.toString();
    }

    @Override
    public void createConference(final ECConferenceInfo info, int confMode, final int autoClose, String moderator, final String extension,
                                 final String members, final int duration, final int autoJoin, final int autoRecord, final int layout,
                                 int reserve, final int mediaType, final int keepAlive, OnCreateConferenceListener listener) {
        // A null info is refused with 170002 before any service call. Otherwise info is stored
        // with the request as its object; onCreateMeeting reads it back as entry.obj and writes
        // the created id, creator, create time and state into it. The listener therefore receives
        // the caller's own object.
        int code = info == null ? 170002 : CallBackMgr.request(info, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // extension is the reserved start, keepAlive 1 for a reservation
                return mService.createConference(ECSDKUtils.nullAsNil(info.getConfName()), ECSDKUtils.nullAsNil(info.getConfTopic()),
                        ECSDKUtils.nullAsNil(info.getAppData()), keepAlive, duration, info.getJoinState(), ECSDKUtils.nullAsNil(extension), 0,
                        autoRecord, ECSDKUtils.nullAsNil(members),
                        ECSDKUtils.nullAsNil(UserAgent.getUserid()), ECSDKUtils.nullAsNil(UserAgent.getAppkey()), 0, 0, autoClose,
                        autoJoin, autoRecord, 0, info.getMaxMember(), ECSDKUtils.nullAsNil(info.getPassword()), 0,
                        ECSDKUtils.nullAsNil(extension), mediaType, layout, keepAlive);
            }
        });
        if (code != 0 && listener != null) {
            // A non-zero code, whether the 170002 from the check or one returned by
            // CallBackMgr.request, is reported here directly on the calling thread, with the same
            // info. Replies arriving through mCallback are posted to the UI thread instead. The
            // other request methods follow the same pattern.
            listener.onCreateConference(ECSDKUtils.buildError(code), info);
        }
    }

    @Override
    public void joinConference(final ECConferenceJoinInfo info, final int inviteType, final int mediaType, OnJoinOrQuitConferenceListener listener) {
        // A null info, or a conference id for which isNullOrNil holds, is refused with 170002. The
        // join info itself is stored with the request, so onMemberJoinConference can still answer
        // with the requested id when the reply holds no readable conference.
        int code = info == null || ECSDKUtils.isNullOrNil(info.getConferenceId()) ? 170002 : CallBackMgr.request(info, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The caller's account is read from UserAgent.getUserid inside send. The fixed
                // empty strings fill service arguments that this API does not take.
                return mService.memberJoinConference(ECSDKUtils.nullAsNil(UserAgent.getUserid()), ECSDKUtils.nullAsNil(info.getPassword()),
                        "", info.getConferenceId(), inviteType, "", mediaType, ECSDKUtils.nullAsNil(info.getUserName()),
                        info.getJoinState(), "", "", "");
            }
        });
        if (code != 0 && listener != null) {
            // Unlike quit and get, a refused join still gives the listener an ECConferenceInfo,
            // built by joined from the requested id.
            listener.onJoinOrQuitConference(ECSDKUtils.buildError(code), joined(info));
        }
    }

    /** The conference a join asked for; a failed join is answered with it. */
    private static ECConferenceInfo joined(ECConferenceJoinInfo info) {
        // A null join info gives a conference whose id is null rather than an exception; every
        // other field keeps its default.
        ECConferenceInfo conference = new ECConferenceInfo();
        conference.setConferenceId(info == null ? null : info.getConferenceId());
        return conference;
    }

    @Override
    public void quitConference(final String conferenceId, OnJoinOrQuitConferenceListener listener) {
        // The conference id is both the checked input and the object stored with the request.
        // onMemberQuitConference never reads it back, because it answers with a null conference.
        int code = ECSDKUtils.isNullOrNil(conferenceId) ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.memberQuitConference(ECSDKUtils.nullAsNil(UserAgent.getUserid()), conferenceId);
            }
        });
        if (code != 0 && listener != null) {
            // A refused quit reports a null conference, matching what the reply path reports.
            listener.onJoinOrQuitConference(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void getConference(final String conferenceId, OnGetConferenceListener listener) {
        // Same pattern as quit: an id for which isNullOrNil holds gives 170002 and a direct
        // onGetConference call with null. Otherwise onGetConferenceInfo answers.
        int code = ECSDKUtils.isNullOrNil(conferenceId) ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.getConferenceInfo(ECSDKUtils.nullAsNil(UserAgent.getUserid()), conferenceId);
            }
        });
        if (code != 0 && listener != null) {
            listener.onGetConference(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void getConferenceListWithCondition(final ECConferenceCondition condition, final ECConferenceFilterInfo filter,
                                               OnGetConferenceListWithCondition listener) {
        // No input is checked here; condition and filter may both be null, and the request is
        // still sent.
        int code = CallBackMgr.request(condition, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The member whose conferences are listed is the condition's member id. It falls
                // back to the current user when the condition is null or isNullOrNil holds for its
                // id, so a condition with a null memberId lists the caller's own conferences.
                String member = condition == null || ECSDKUtils.isNullOrNil(condition.getMemberId())
                        ? ECSDKUtils.nullAsNil(UserAgent.getUserid()) : condition.getMemberId();
                // Only the filter's size, number and media type are sent, each as 0 when filter is
                // null. The other positions are fixed zeros and empty strings.
                return mService.getConferenceInfoList(member, "", "", 0, 0, 0, 0, 0, filter == null ? 0 : filter.getSize(),
                        filter == null ? 0 : filter.getNumber(), filter == null ? 0 : filter.getMediaType(), "", "", "");
            }
        });
        if (code != 0 && listener != null) {
            listener.OnGetConferenceListWithCondition(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void getMemberListOfConference(final String conferenceId, final ECConferenceFilterInfo filter, OnGetMembersListener listener) {
        int code = ECSDKUtils.isNullOrNil(conferenceId) ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The count sent after 0 is the filter's number times its size; for example,
                // number 3 and size 10 give 30, and no filter gives 0. The product is plain int
                // arithmetic, so it wraps past Integer.MAX_VALUE.
                return mService.getConferenceMemberInfoList(ECSDKUtils.nullAsNil(UserAgent.getUserid()), 0,
                        filter == null ? 0 : filter.getNumber() * filter.getSize(), conferenceId);
            }
        });
        if (code != 0 && listener != null) {
            listener.onGetMember(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void inviteMembers(final List<ECConferenceMemberInfo> members, final String conferenceId, final int callImmediately,
                              String appData, OnInviteMemberListener listener) {
        // A null or empty list is refused. A list holding only null entries passes this check but
        // is sent as an empty array, because accounts skips those entries.
        int code = ECSDKUtils.isNullOrNil(conferenceId) || members == null || members.isEmpty() ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // callImmediately is passed through unchanged. The reply reaches the listener
                // through onConferenceInviteMember and result, which report only the code.
                return mService.conferenceInviteMember(conferenceId, callImmediately, accounts(members), "");
            }
        });
        if (code != 0 && listener != null) {
            listener.onInviteMembers(ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void kickMembers(final List<ECConferenceMemberInfo> members, final String conferenceId, String appData, String reason,
                            OnKickMemberListener listener) {
        // Checked and encoded the same way as inviteMembers. The reply comes back through
        // onConferenceKickoutMember, again carrying only a code.
        int code = ECSDKUtils.isNullOrNil(conferenceId) || members == null || members.isEmpty() ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceKickoutMember(conferenceId, accounts(members), "");
            }
        });
        if (code != 0 && listener != null) {
            listener.onKickMembers(ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void deleteConference(final ECConferenceInfo info, OnDeleteConferenceListener listener) {
        // Needs an info with a conference id. Only that id is sent, and the reply goes through
        // onDeleteMeeting to result.
        int code = info == null || ECSDKUtils.isNullOrNil(info.getConferenceId()) ? 170002 : CallBackMgr.request(info, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.deleteConference(info.getConferenceId(), "");
            }
        });
        if (code != 0 && listener != null) {
            listener.onDeleteConference(ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void rejectConferenceInvitation(final String conferenceId, final String reason, OnRejectInvitationListener listener) {
        // The reason is sent through nullAsNil, so a null reason is accepted. The reply comes back
        // at onRejectInvite.
        int code = ECSDKUtils.isNullOrNil(conferenceId) ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceMemberRejectInvitation(conferenceId, ECSDKUtils.nullAsNil(UserAgent.getUserid()), ECSDKUtils.nullAsNil(reason));
            }
        });
        if (code != 0 && listener != null) {
            listener.onRejectResult(ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void conferenceGetAppSetting(OnConferenceGetAppSettingListener listener) {
        // The request has no input object. The reply is parsed in
        // mCallback.onConferenceGetAppSetting.
        int code = CallBackMgr.request(null, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceGetAppSetting();
            }
        });
        if (code != 0 && listener != null) {
            listener.onConferenceGetAppSetting(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void updateMember(final ECConferenceMemberInfo member, final String conferenceId, OnUpdateMemberListener listener) {
        // Only the member and its account are checked here; conferenceId is not and is sent
        // through nullAsNil. The role sent is the account's role id, and the name is the
        // member-level user name, not the account's.
        int code = member == null || member.getMember() == null ? 170002 : CallBackMgr.request(conferenceId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.updateConferenceMember(member.getMember().getAccountId(), ECSDKUtils.nullAsNil(member.getUserName()),
                        ECSDKUtils.nullAsNil(conferenceId), member.getMember().getRoleId(), ECSDKUtils.nullAsNil(member.getAppData()));
            }
        });
        if (code != 0 && listener != null) {
            listener.onUpdateMember(ECSDKUtils.buildError(code));
        }
    }

    @Override
    public void updateConference(final ECConferenceInfo info, final int confMode, final int autoClose, final String moderator, final String time,
                                 final String members, final int duration, int autoJoin, int autoRecord, int layout, int reserve,
                                 final int mediaType, OnUpdateConferenceListener listener) {
        // Needs an info with a conference id. Name, topic, password, join state and max member
        // come from info; the other sent values come from the arguments, with time, members and
        // moderator passed through nullAsNil.
        int code = info == null || ECSDKUtils.isNullOrNil(info.getConferenceId()) ? 170002 : CallBackMgr.request(info, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.updateConference(ECSDKUtils.nullAsNil(UserAgent.getUserid()), info.getConferenceId(),
                        ECSDKUtils.nullAsNil(info.getConfName()), ECSDKUtils.nullAsNil(info.getConfTopic()), confMode, duration, autoClose,
                        ECSDKUtils.nullAsNil(time), info.getMaxMember(), mediaType, ECSDKUtils.nullAsNil(members), "",
                        ECSDKUtils.nullAsNil(moderator), info.getJoinState(), 0, 0, 0, 0, 0, ECSDKUtils.nullAsNil(info.getPassword()), 0);
            }
        });
        if (code != 0 && listener != null) {
            listener.onUpdateConference(ECSDKUtils.buildError(code));
        }
    }

    /**
     * A request whose result is only its code; a refused one tells the listener at once.
     */
    private void simple(Object listener, CallBackMgr.Request request) {
        // Stores no object with the request, because these replies need only their code. A refused
        // request goes through deliver, so unlike the direct calls in the methods above, the
        // listener hears of it later on the UI thread. A null listener matches no branch there,
        // and nothing is called.
        int code = CallBackMgr.request(null, listener, request);
        if (code != 0) {
            deliver(listener, code);
        }
    }

    @Override
    public void publishVoiceInConference(final String conferenceId, final int type, OnPublishVoiceInConferenceListener listener) {
        // conferenceId is not checked; a null id is sent through nullAsNil and left to the
        // service. The reply returns at onConferenceStartPublishVoice, which calls result.
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceStartPublishVoice(ECSDKUtils.nullAsNil(conferenceId), type);
            }
        });
    }

    @Override
    public void cancelVoiceInConference(final String conferenceId, final int type, OnCancelPublishVoiceInConferenceListener listener) {
        // The stopping counterpart of publishVoiceInConference. type is passed through unchanged,
        // and the reply arrives at onConferenceStopPublishVoice.
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceStopPublishVoice(ECSDKUtils.nullAsNil(conferenceId), type);
            }
        });
    }

    @Override
    public void publishVideoInConference(final String conferenceId, OnPublishVideoInConferenceListener listener) {
        // Its reply arrives at onConferenceStartPublishVideo and reports only a code.
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceStartPublishVideo(ECSDKUtils.nullAsNil(conferenceId));
            }
        });
    }

    @Override
    public void cancelVideoInConference(final String conferenceId, OnCancelPublishVideoInConferenceListener listener) {
        // The stopping counterpart of publishVideoInConference; its reply arrives at
        // onConferenceStopPublishVideo.
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceStopPublishVideo(ECSDKUtils.nullAsNil(conferenceId));
            }
        });
    }

    @Override
    public void conferenceMediaControl(final ECConferenceEnums.ECControlMediaAction action, final String conferenceId, final int isAll,
                                       final int mode, final List<ECConferenceMemberInfo> members, OnConferenceMediaControlListener listener) {
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // The action is sent as its ordinal, its position in ECControlMediaAction, which
                // is the same scheme toNotification uses to read a mediaControl record back; 0 is
                // the first constant. A null members list is sent as an empty array.
                return mService.conferenceMediaControl(ECSDKUtils.nullAsNil(conferenceId), accounts(members), action.ordinal(), isAll, mode);
            }
        });
    }

    @Override
    public void shareScreenInConference(final String conferenceId, OnShareScreenInConferenceListener listener) {
        // Its reply arrives at onConferenceStartScreenSharing, which reports only the code.
        simple(listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.conferenceStartScreenSharing(ECSDKUtils.nullAsNil(conferenceId));
            }
        });
    }

    @Override
    public void getConferenceRoomList(final ECAccountInfo owner, String roomId, OnGetConferenceRoomListListener listener) {
        // With no owner, or an owner whose id is null, the owner slot is sent as an empty string.
        // The listener gets the parsed room list from onGetConferenceRoomList.
        int code = CallBackMgr.request(null, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.getConferenceRoomList(ECSDKUtils.nullAsNil(UserAgent.getUserid()), 0,
                        owner == null ? "" : ECSDKUtils.nullAsNil(owner.getAccountId()));
            }
        });
        if (code != 0 && listener != null) {
            listener.onGetConferenceRoomList(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void getHistoryConferenceListWithCondition(final String confId, final String subject, final int confType, final int state,
                                                      final ECConferenceFilterInfo filter, final String member, OnGetConferenceListWithCondition listener) {
        // confId is sent in the first slot unless isNullOrNil holds for it; only then is member
        // sent there. state is sent as its decimal string, so 2 becomes "2", and a null filter
        // sends size and number as 0.
        int code = CallBackMgr.request(null, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                // ConferenceService hands the one ended conference it looks up in as member
                return mService.getHistoryConferenceInfoList(ECSDKUtils.nullAsNil(ECSDKUtils.isNullOrNil(confId) ? member : confId),
                        ECSDKUtils.nullAsNil(subject), 0, 0, confType, 0,
                        String.valueOf(state), filter == null ? 0 : filter.getSize(), filter == null ? 0 : filter.getNumber(), 0, "", "");
            }
        });
        if (code != 0 && listener != null) {
            listener.OnGetConferenceListWithCondition(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void getHistoryMemberListOfConference(final String conferenceId, final String member, final int state,
                                                 ECConferenceFilterInfo filter, OnGetMembersListener listener) {
        // History members use the same reply parsing as current ones, so the listener gets a
        // member list only when the reason is 200.
        int code = CallBackMgr.request(null, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mService.getHistoryConferenceMemberInfoList(ECSDKUtils.nullAsNil(conferenceId), ECSDKUtils.nullAsNil(member), 0, state, 0, 0);
            }
        });
        if (code != 0 && listener != null) {
            listener.onGetMember(ECSDKUtils.buildError(code), null);
        }
    }

    /**
     * Reads the member's video ssrc through ECSDKUtils.getInt with 0 as the default, and also uses
     * 0 when info or its member is null.
     */
    private int ssrc(ECConferenceVideoInfo info) {
        return info == null || info.getMember() == null ? 0 : ECSDKUtils.getInt(info.getMember().getVideoSsrc(), 0);
    }

    @Override
    public int requestMemberVideoSSRC(ECConferenceVideoInfo info) {
        // Synchronous: the service's int return value is handed straight back, with no listener
        // involved. A null info returns 170002 without a call, and a RemoteException from the call
        // returns 170013.
        try {
            return info == null ? 170002 : mService.conferenceRequestMemberVideoSSRC(ECSDKUtils.nullAsNil(UserAgent.getUserid()),
                    ECSDKUtils.nullAsNil(info.getConferenceId()), ECSDKUtils.nullAsNil(info.getVideoTag()), ssrc(info), 0, 0);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int resetMemberVideoSSRC(ECConferenceVideoInfo info) {
        // Follows the same return rules as requestMemberVideoSSRC: 170002 for a null info, 170013
        // for a RemoteException, and otherwise the service's own value.
        try {
            return info == null ? 170002 : mService.conferenceResetMemberViewSSRC(ECSDKUtils.nullAsNil(UserAgent.getUserid()),
                    ECSDKUtils.nullAsNil(info.getConferenceId()), ECSDKUtils.nullAsNil(info.getVideoTag()), ssrc(info), 0, 0);
        } catch (RemoteException e) {
            return 170013;
        }
    }

    @Override
    public int stopRequestMemberVideoSSRC(ECConferenceVideoInfo info) {
        try {
            // Unlike request and reset, cancelling sends no video tag, only the user, the
            // conference and the ssrc.
            return info == null ? 170002 : mService.conferenceCancelMemberVideoSSRC(ECSDKUtils.nullAsNil(UserAgent.getUserid()),
                    ECSDKUtils.nullAsNil(info.getConferenceId()), ssrc(info));
        } catch (RemoteException e) {
            return 170013;
        }
    }

    /**
     * Tells a listener whose result is only its code.
     */
    private static void deliver(final Object listener, int code) {
        // The error is built on the calling thread, and the listener is chosen by type inside the
        // posted runnable. Branches are tried in order and only the first match runs, so an object
        // implementing both OnInviteMemberListener and OnKickMemberListener gets only
        // onInviteMembers. A listener of none of these types, or null, is skipped without notice.
        final ECError error = ECSDKUtils.buildError(code);
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof OnInviteMemberListener) {
                    ((OnInviteMemberListener) listener).onInviteMembers(error);
                } else if (listener instanceof OnKickMemberListener) {
                    ((OnKickMemberListener) listener).onKickMembers(error);
                } else if (listener instanceof OnDeleteConferenceListener) {
                    ((OnDeleteConferenceListener) listener).onDeleteConference(error);
                } else if (listener instanceof OnRejectInvitationListener) {
                    ((OnRejectInvitationListener) listener).onRejectResult(error);
                } else if (listener instanceof OnUpdateMemberListener) {
                    ((OnUpdateMemberListener) listener).onUpdateMember(error);
                } else if (listener instanceof OnUpdateConferenceListener) {
                    ((OnUpdateConferenceListener) listener).onUpdateConference(error);
                } else if (listener instanceof OnPublishVoiceInConferenceListener) {
                    ((OnPublishVoiceInConferenceListener) listener).onPublishVoiceInConference(error);
                } else if (listener instanceof OnCancelPublishVoiceInConferenceListener) {
                    ((OnCancelPublishVoiceInConferenceListener) listener).onCancelPublishVoiceInConference(error);
                } else if (listener instanceof OnPublishVideoInConferenceListener) {
                    ((OnPublishVideoInConferenceListener) listener).onOnPublishVideoInConference(error);
                } else if (listener instanceof OnCancelPublishVideoInConferenceListener) {
                    ((OnCancelPublishVideoInConferenceListener) listener).onCancelPublishVideoInConference(error);
                } else if (listener instanceof OnConferenceMediaControlListener) {
                    ((OnConferenceMediaControlListener) listener).onConferenceMediaControl(error);
                } else if (listener instanceof OnShareScreenInConferenceListener) {
                    ((OnShareScreenInConferenceListener) listener).onShareScreenInConference(error);
                }
            }
        });
    }

    /**
     * The result of a request whose listener takes only the code.
     */
    private static void result(int serial, int reason) {
        // Uses the one-argument lookup by serial and hands the waiting listener to deliver. The
        // reply's JSON is never read, and a serial with no entry does nothing.
        CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(serial);
        if (entry != null) {
            deliver(entry.listener, reason);
        }
    }

    @Override
    public void setOnConferenceListener(OnConferenceListener listener) {
        mConferenceListener = listener;
    }

    static ECConferenceMemberInfo toMember(JSONObject o) {
        // Missing keys fall back to org.json defaults or to the defaults given here: role 3,
        // idType 2 and state 0. Only idType 1 maps to a phone-number account, so idType 0 or 3
        // also becomes an app account. userName is set on both the account and the member.
        ECAccountInfo account = new ECAccountInfo(o.optString("accountId"));
        account.setUserName(o.optString("userName"));
        account.setRoleId(o.optInt("role", 3));
        account.setPhoneNumber(o.optString("phoneNumber"));
        account.setEcAccountType(o.optInt("idType", 2) == 1 ? ECConferenceEnums.ECAccountType.ECAccountType_PhoneNumber
                : ECConferenceEnums.ECAccountType.ECAccountType_AppNumber);
        ECConferenceMemberInfo member = new ECConferenceMemberInfo();
        member.setMember(account);
        member.setUserName(o.optString("userName"));
        member.setState(o.optInt("state"));
        return member;
    }

    /**
     * Never returns null; a null array gives an empty list. An element that is not an object makes
     * getJSONObject throw JSONException, which abandons the whole list.
     */
    static List<ECConferenceMemberInfo> toMembers(JSONArray array) throws JSONException {
        List<ECConferenceMemberInfo> members = new ArrayList<ECConferenceMemberInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            members.add(toMember(array.getJSONObject(i)));
        }
        return members;
    }

    /**
     * Every key is optional: missing strings take the org.json default, missing numbers read as 0,
     * and an absent members array gives an empty member list.
     */
    static ECConferenceInfo toConference(JSONObject o) throws JSONException {
        ECConferenceInfo info = new ECConferenceInfo();
        info.setConferenceId(o.optString("confId"));
        info.setConfName(o.optString("confName"));
        info.setConfTopic(o.optString("confTopic"));
        info.setAppData(o.optString("appData"));
        // the cloud names the creator "appKey$account"
        info.setCreator(new ECAccountInfo(ECSDKUtils.nullAsNil(UserAgent.getAppkey()) + "$" + o.optString("creator")));
        info.setCreateTime(o.optString("createTime"));
        info.setUpdateTime(o.optString("updateTime"));
        info.setStartTime(o.optString("startTime"));
        info.setEndTime(o.optString("endTime"));
        info.setReserveEnable(o.optInt("reserveEnable"));
        info.setReserveStartTime(o.optString("reserveStartTime"));
        info.setDuration(o.optLong("duration"));
        info.setJoinState(o.optInt("joinState"));
        info.setMemberJoinState(o.optInt("memberJoinState"));
        info.setState(o.optInt("state"));
        info.setMaxMember(o.optInt("maxMember"));
        info.setMemberCount(o.optInt("memberCount"));
        info.setMemberInfos(toMembers(o.optJSONArray("members")));
        return info;
    }

    /**
     * The conferences of a list record; none when it can't be read.
     */
    static List<ECConferenceInfo> conferences(String json) {
        List<ECConferenceInfo> list = new ArrayList<ECConferenceInfo>();
        try {
            JSONArray array = new JSONArray(json);
            // Conferences are added as they are read. If an element in the middle fails, the ones
            // before it are still returned and the rest are lost; an unreadable record gives an
            // empty list, never null.
            for (int i = 0; i < array.length(); i++) {
                list.add(toConference(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            ECLogger.e(TAG, "bad conference list");
        }
        return list;
    }

    private void notifyListener(final ECConferenceNotification notification) {
        // The listener is copied to a local before posting, so the runnable calls the listener
        // that was set when the notice arrived and cannot hit one cleared in between. A null
        // notification, which toNotification returns for unknown types, is dropped here.
        final OnConferenceListener l = mConferenceListener;
        if (l == null || notification == null) {
            return;
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                l.onReceivedConferenceNotification(notification);
            }
        });
    }

    /**
     * Keeps member order and takes getMember as it is, so a member without an account adds a null.
     */
    private static List<ECAccountInfo> accountsOf(List<ECConferenceMemberInfo> members) {
        List<ECAccountInfo> accounts = new ArrayList<ECAccountInfo>();
        for (ECConferenceMemberInfo m : members) {
            accounts.add(m.getMember());
        }
        return accounts;
    }

    /**
     * A notification record: {"type","confId","confName","actor","creator","members"} and what its
     * type adds (action, result, invitation and update details).
     */
    private ECConferenceNotification toNotification(JSONObject o) throws JSONException {
        String type = o.optString("type");
        // members is parsed for every type, including types that never use it, so a malformed
        // members array fails the whole notice with JSONException before the type is considered.
        List<ECConferenceMemberInfo> members = toMembers(o.optJSONArray("members"));
        ECConferenceEnums.ECControlMediaAction[] actions = ECConferenceEnums.ECControlMediaAction.values();
        ECConferenceNotification notification;
        if ("join".equals(type)) {
            notification = new ECConferenceJoinNotification(members);
        } else if ("quit".equals(type)) {
            ECConferenceQuitNotification quit = new ECConferenceQuitNotification();
            // The member who left is the first listed member's account; when no members are
            // listed, it is an account built from the actor id alone.
            quit.member = members.isEmpty() ? new ECAccountInfo(o.optString("actor")) : members.get(0).getMember();
            notification = quit;
        } else if ("kick".equals(type)) {
            ECConferenceKickOutNotification kick = new ECConferenceKickOutNotification();
            kick.kickedMembers = members;
            notification = kick;
        } else if ("inviteResult".equals(type)) {
            // The answering member is known only by the actor id, and result is passed on exactly
            // as the record gives it.
            notification = new ECConferenceInviteResultNotification(new ECAccountInfo(o.optString("actor")), o.optString("result"));
        } else if ("delete".equals(type)) {
            notification = new ECConferenceDeleteNotification(o.optString("confName"), o.optString("startTime"), o.optInt("state"));
        } else if ("update".equals(type)) {
            notification = new ECConferenceUpdateNotification(o.optInt("action"), o.optString("confName"), o.optString("confTopic"),
                    o.optString("startTime"));
        } else if ("mediaControl".equals(type)) {
            ECConferenceMediaControlNotification control = new ECConferenceMediaControlNotification();
            // Here action is an index into values(): 0 picks the first constant, and a missing key
            // also reads as 0.
            control.action = actions[o.optInt("action")];
            control.operator = o.optString("operator");
            notification = control;
        } else if ("memberInfo".equals(type)) {
            // Here action is a name instead: a record action "X" becomes
            // valueOf("ECControlMediaAction_X"), which needs an exact, case-sensitive constant
            // name.
            notification = new ECConferenceMemberInfoNotification(
                    ECConferenceEnums.ECControlMediaAction.valueOf("ECControlMediaAction_" + o.optString("action")), members);
        } else if ("cancelInvite".equals(type)) {
            notification = new ECConferenceCancelInviteNotification(members);
        } else if ("remind".equals(type)) {
            ECConferenceRemindBeforeNotification remind = new ECConferenceRemindBeforeNotification(o.optString("confName"));
            remind.creator = o.optString("creator");
            notification = remind;
        } else if ("speaking".equals(type)) {
            // The speaking notice carries accounts only, taken from the member infos.
            notification = new ECConferenceSpeakingMembersNotification(accountsOf(members));
        } else if ("invite".equals(type)) {
            ECAccountInfo inviter = new ECAccountInfo(o.optString("actor"));
            inviter.setUserName(o.optString("actorName"));
            ECConferenceInviteNotification invite = new ECConferenceInviteNotification(o.optString("confName"),
                    inviter, o.optString("startTime"), o.optLong("inviteTime", ECSDKUtils.nowMilliSecond()));
            invite.creatorId = o.optString("creator");
            invite.creatorName = o.optString("creatorName");
            // callImmediately defaults to 1, matching the field's own starting value.
            invite.callImmediately = o.optInt("callImmediately", 1);
            invite.mediaType = o.optInt("mediaType");
            invite.reserveEnable = o.optInt("reserveEnable");
            notification = invite;
        } else {
            // An unknown or missing type is logged and yields null, which notifyListener drops.
            ECLogger.e(TAG, "unknown conference notification " + type);
            return null;
        }
        // The common fields are set last, for every notice built. sendTime is not read from the
        // record; it is this device's clock at parse time, in milliseconds, as a decimal string.
        notification.conferenceId = o.optString("confId");
        notification.sendTime = String.valueOf(ECSDKUtils.nowMilliSecond());
        return notification;
    }

    /**
     * The service calls this stub with replies and pushed notices. Each reply handler looks up the
     * entry saved by the original request using tcpMsgIdOut and returns at once when there is
     * none. Every listener call made from here runs inside a runnable posted with postRunnOnUI.
     */
    private final IShareMeetingRPCCallback.Stub mCallback = new IShareMeetingRPCCallback.Stub() {

        private ECConferenceInfo conference(int reason, String json) {
            try {
                // A record is read as a conference when the reason is 200, or when it starts with
                // {"confId under any other reason. For example, reason 0 with {"confId":"c1"}
                // still yields c1. Anything else, or a parse error, gives null.
                return reason == 200 || json != null && json.startsWith("{\"confId") ? toConference(new JSONObject(json)) : null;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void onCreateMeeting(int tcpMsgIdOut, int reason, String jsonString) {
            // Looks up the entry by serial together with the listener type; when the lookup
            // returns null, the reply is dropped.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnCreateConferenceListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(reason);
            final ECConferenceInfo made = conference(reason, jsonString);
            // entry.obj is the ECConferenceInfo passed to createConference. Only the id, creator,
            // create time and state are copied from the reply, and the listener gets the caller's
            // object back, unchanged when the reply held no conference.
            final ECConferenceInfo info = (ECConferenceInfo) entry.obj;
            if (made != null) {
                info.setConferenceId(made.getConferenceId());
                // The copied creator carries the app-key prefix that toConference adds.
                info.setCreator(made.getCreator());
                info.setCreateTime(made.getCreateTime());
                info.setState(made.getState());
            }
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnCreateConferenceListener) entry.listener).onCreateConference(error, info);
                }
            });
        }

        @Override
        public void onMemberJoinConference(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnJoinOrQuitConferenceListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(reason);
            final ECConferenceInfo made = conference(reason, jsonString);
            // Prefers the conference from the reply. Otherwise joined rebuilds one from the stored
            // ECConferenceJoinInfo, so the listener still sees the requested id on an error.
            final ECConferenceInfo info = made != null ? made : joined((ECConferenceJoinInfo) entry.obj);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnJoinOrQuitConferenceListener) entry.listener).onJoinOrQuitConference(error, info);
                }
            });
        }

        @Override
        public void onMemberQuitConference(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnJoinOrQuitConferenceListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(reason);
            // The reply's JSON is not read; the listener gets only the error and a null
            // conference.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnJoinOrQuitConferenceListener) entry.listener).onJoinOrQuitConference(error, null);
                }
            });
        }

        @Override
        public void onGetConferenceInfo(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnGetConferenceListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(reason);
            // info stays null unless the conference helper accepts the reply, so on errors the
            // listener gets null here.
            final ECConferenceInfo info = conference(reason, jsonString);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnGetConferenceListener) entry.listener).onGetConference(error, info);
                }
            });
        }

        @Override
        public void onGetConferenceInfoList(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnGetConferenceListWithCondition.class);
            if (entry == null) {
                return;
            }
            // The list is parsed whatever the reason and is never null. The listener gets it
            // alongside the error, empty when the record could not be read.
            final List<ECConferenceInfo> list = conferences(jsonString);
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnGetConferenceListWithCondition) entry.listener).OnGetConferenceListWithCondition(error, list);
                }
            });
        }

        @Override
        public void onGetConferenceMemberInfoList(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnGetMembersListener.class);
            if (entry == null) {
                return;
            }
            List<ECConferenceMemberInfo> members = null;
            try {
                // Members are parsed only for reason 200. Any other reason, or a record that fails
                // to parse, leaves the list null, while the error still goes out.
                members = reason == 200 ? toMembers(new JSONArray(jsonString)) : null;
            } catch (JSONException e) {
                ECLogger.e(TAG, "bad member list");
            }
            final List<ECConferenceMemberInfo> result = members;
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnGetMembersListener) entry.listener).onGetMember(error, result);
                }
            });
        }

        @Override
        public void onConferenceInviteMember(int tcpMsgIdOut, int reason, String jsonString) {
            // Invite, kick, delete and reject replies carry only a code for their listeners, so
            // these handlers go through result and ignore the JSON.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceKickoutMember(int tcpMsgIdOut, int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onDeleteMeeting(int tcpMsgIdOut, int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onRejectInvite(int tcpMsgIdOut, int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceGetAppSetting(int tcpMsgIdOut, int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnConferenceGetAppSettingListener.class);
            if (entry == null) {
                return;
            }
            ECConferenceAppSettingInfo info = null;
            try {
                // Parsed whatever the reason: a missing telNums array gives an empty list, and
                // maxMember and minMember default to 0. A record that cannot be read leaves info
                // null, and the listener still gets the error.
                JSONObject o = new JSONObject(jsonString);
                List<String> telNums = new ArrayList<String>();
                JSONArray array = o.optJSONArray("telNums");
                for (int i = 0; array != null && i < array.length(); i++) {
                    telNums.add(array.getString(i));
                }
                info = new ECConferenceAppSettingInfo(o.optString("appId"), telNums, o.optInt("maxMember"), o.optInt("minMember"));
            } catch (JSONException e) {
                ECLogger.e(TAG, "bad app setting");
            }
            final ECConferenceAppSettingInfo result = info;
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnConferenceGetAppSettingListener) entry.listener).onConferenceGetAppSetting(error, result);
                }
            });
        }

        @Override
        public void onHandleNotification(String jsonString, int state) {
            try {
                // Each pushed record becomes at most one notice. A record that fails to parse is
                // logged and nothing is delivered.
                notifyListener(toNotification(new JSONObject(jsonString)));
            } catch (JSONException e) {
                ECLogger.e(TAG, "bad conference notification %s", jsonString);
            }
        }

        @Override
        public void onHandleThreeNotification(final String jsonString, final int state, final int event) {
            // Passed on unparsed, with state and event, to the listener that is set when it
            // arrives.
            final OnConferenceListener l = mConferenceListener;
            if (l != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onHandleThreeNotification(jsonString, state, event);
                    }
                });
            }
        }

        @Override
        public void callBackContent(final String content, long number) {
            // content reaches the listener's onReceiveSharePosition unchanged.
            final OnConferenceListener l = mConferenceListener;
            if (l != null) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        l.onReceiveSharePosition(content);
                    }
                });
            }
        }

        @Override
        public void extendDurationInConference(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onLockConference(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void pushConfEventUI(String content) {
        }

        @Override
        public void onUpdateConference(int tcpMsgIdOut,int reason, String jsonString) {
            // Update replies report only their code, through result, to the
            // OnUpdateConferenceListener held for the serial.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onGetConferenceRecordList(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onGetConferenceSummaryList(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onSetMemberRole(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onUpdateConferenceMember(int tcpMsgIdOut,int reason, String jsonString) {
            // Member updates likewise report only their code, through result, to the
            // OnUpdateMemberListener.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onGetConferenceMemberInfo(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onGetHistoryConferenceMemberInfoList(int tcpMsgIdOut,int reason, String jsonString) {
            // Shares the live member-list handler, so the listener stored by
            // getHistoryMemberListOfConference must be an OnGetMembersListener, and it gets
            // members only for reason 200.
            onGetConferenceMemberInfoList(tcpMsgIdOut, reason, jsonString);
        }

        @Override
        public void onConferenceMediaControl(int tcpMsgIdOut,int reason, String jsonString) {
            // Reports only the code to the OnConferenceMediaControlListener stored by
            // conferenceMediaControl.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceRecord(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onhandleLogicMemberVideo(boolean isLocal,String jsonString) {
        }

        @Override
        public void onConferenceAudioPlay(int tcpMsgIdOut, int reason, String jsonString) {
        }

        @Override
        public void onConferenceStartPublishVideo(int tcpMsgIdOut,int reason, String jsonString) {
            // The start and stop replies for video and voice publishing all go to result, matching
            // the simple requests that sent them.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceStopPublishVideo(int tcpMsgIdOut,int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceStartPublishVoice(int tcpMsgIdOut, int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceStopPublishVoice(int tcpMsgIdOut,int reason, String jsonString) {
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onReceiveSpeakingMembers(String jsonString) {
            try {
                // The record is forced to type speaking, overwriting any type it had, so
                // toNotification builds a speaking notice from its members array.
                notifyListener(toNotification(new JSONObject(jsonString).put("type", "speaking")));
            } catch (JSONException e) {
                ECLogger.e(TAG, "bad speaking members %s", jsonString);
            }
        }

        @Override
        public void onConferenceStartScreenSharing(int tcpMsgIdOut, int reason, String jsonString) {
            // Reports only the code to the OnShareScreenInConferenceListener.
            result(tcpMsgIdOut, reason);
        }

        @Override
        public void onConferenceStopScreenSharing(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onGetConferenceRoomList(int tcpMsgIdOut,int reason, String jsonString) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(tcpMsgIdOut, OnGetConferenceRoomListListener.class);
            if (entry == null) {
                return;
            }
            // Parsed with the same reader as conference lists, so the result is never null and is
            // partial when an element fails.
            final List<ECConferenceInfo> rooms = conferences(jsonString);
            final ECError error = ECSDKUtils.buildError(reason);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnGetConferenceRoomListListener) entry.listener).onGetConferenceRoomList(error, rooms);
                }
            });
        }

        @Override
        public void onConferenceStartWhiteboardSharing(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onConferenceStopWhiteboardSharing(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onUpdateConferenceAbstract(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onGetConferenceAbstractList(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onDeleteConferenceAbstract(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onUpdateHistoryConference(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onConferenceSendCmd(int tcpMsgIdOut,int reason, String jsonString) {
        }

        @Override
        public void onConferenceLiveOperate(int tcpMsgIdOut, String valueOf, int reason, String jsonString, int playing) {
        }

        @Override
        public void onConfereceCommon(int tcpMsgIdOut,int reason, String jsonString) {
        }
    };
}
