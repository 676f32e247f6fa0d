package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native conference library and the conference cloud, in plain Java. The
 * conferences made are kept in memory with their members; create, read, list, join, quit,
 * invite, kick, delete and refuse are answered from them, later, on the NativeCore worker,
 * through the object registered with setCallBackObj. Members' joins and exits go to the other
 * members signed in here as notifications (90019). The other requests are kept as settings and
 * answered with success. No media flows.
 */
public class CShareMeetingCore {

    static final int ERR_NO_CONFERENCE = 814006;
    static final int ERR_PASSWORD = 814011;
    static final int ERR_FULL = 814028;
    static final int ERR_NOT_ALLOWED = 814012;
    static final int EVENT_NOTIFICATION = 90019;
    static final int MAX_MEMBER = 300;

    private static final NativeCore.Upcall UPCALL = new NativeCore.Upcall();
    private static int sNextConference = 0;
    /** Conferences by id, with "members" by account. */
    private static final Map<String, JSONObject> sConferences = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> sSettings = new HashMap<String, String>();

    public static void setCallBackObj(Object target, String method, String signature) {
        UPCALL.set(target, method);
    }



    private static String answerLater(int event, final String name, Object... values) {
        setting(name, values);
        return NativeCore.request(sConferences, UPCALL, event, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                result[0] = name.startsWith("getHistory") ? "[]" : "{}";
                return 200;
            }
        });
    }

    private static int setting(String name, Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            sb.append(v).append(',');
        }
        synchronized (sSettings) {
            sSettings.put(name, sb.toString());
        }
        return 0;
    }

    /** Tells the members signed in here, other than the actor, what happened. */
    private static void notifyMembers(JSONObject conference, String actor, String type, JSONArray members) throws JSONException {
        JSONObject note = new JSONObject().put("type", type).put("confId", conference.getString("confId"))
                .put("confName", conference.optString("confName")).put("actor", actor).put("members", members);
        for (Iterator<String> it = conference.getJSONObject("members").keys(); it.hasNext(); ) {
            String account = it.next();
            if (!account.equals(actor) && account.equals(NativeCore.sSignedIn)) {
                NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_NOTIFICATION, note.toString(), 200, 0);
            }
        }
    }

    private static JSONObject member(String account, String name, int state, int role) throws JSONException {
        return new JSONObject().put("accountId", account).put("userName", name == null || name.length() == 0 ? account : name)
                .put("state", state).put("role", role);
    }

    private static JSONObject view(JSONObject conference) throws JSONException {
        JSONObject o = new JSONObject(conference.toString());
        JSONArray members = new JSONArray();
        int joined = 0;
        for (Iterator<String> it = conference.getJSONObject("members").keys(); it.hasNext(); ) {
            JSONObject m = conference.getJSONObject("members").getJSONObject(it.next());
            members.put(m);
            joined += m.optInt("state") == 1 ? 1 : 0;
        }
        o.put("members", members).put("memberCount", joined);
        o.remove("password");
        return o;
    }

    /**
     * subject is the name, hint the topic, notice the application's data.
     */
    public static String createConference(final String subject, final String hint, final String notice, int beginType, int count, int protect,
                                          String form, int convertPDF, int isRecord, String toAll, String accountId, String appkey,
                                          int enableTypeControl, int capability, int autoClose, int autoJoin, int autoRecord, int autoLive,
                                          final int maxMember, final String password, int passwordType, String extension,
                                          final int mediaType, int layoutType, int keepAlive) {
        return NativeCore.request(sConferences, UPCALL, 90000, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                String id = "conf" + (++sNextConference);
                JSONObject members = new JSONObject().put(user, member(user, user, 0, 1));
                JSONObject conference = new JSONObject().put("confId", id).put("confName", subject).put("confTopic", hint)
                        .put("appData", notice).put("creator", user).put("createTime", String.valueOf(System.currentTimeMillis()))
                        .put("state", 1).put("maxMember", maxMember <= 0 ? MAX_MEMBER : maxMember)
                        .put("password", password == null ? "" : password).put("mediaType", mediaType).put("members", members);
                sConferences.put(id, conference);
                result[0] = view(conference).toString();
                return 200;
            }
        });
    }

    /**
     * hint is the conference's id; only its creator may delete it.
     */
    public static String deleteConference(final String hint, String notice) {
        return NativeCore.request(sConferences, UPCALL, 90001, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(hint);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                sConferences.remove(hint);
                notifyMembers(conference, user, "delete", new JSONArray());
                result[0] = new JSONObject().put("confId", hint).toString();
                return 200;
            }
        });
    }

    public static String getConferenceInfo(String accountId, final String confId) {
        return NativeCore.request(sConferences, UPCALL, 90003, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                result[0] = view(conference).toString();
                return 200;
            }
        });
    }

    /**
     * The conferences the signed-in account made or was asked to, a page at a time.
     */
    public static String getConferenceInfoList(String accountId, String confId, String subject, int tcpMsgIdOut, int conferenceId,
                                               int conferenceType, int role, int status, final int pageSize, final int currentPage,
                                               int reason, String jsonString, String sort, String order) {
        return NativeCore.request(sConferences, UPCALL, 90004, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONArray list = new JSONArray();
                int skip = Math.max(0, currentPage) * Math.max(1, pageSize);
                int index = 0;
                for (JSONObject conference : sConferences.values()) {
                    if (conference.getJSONObject("members").has(user)) {
                        if (index++ >= skip && (pageSize <= 0 || list.length() < pageSize)) {
                            list.put(view(conference));
                        }
                    }
                }
                result[0] = list.toString();
                return 200;
            }
        });
    }

    /**
     * conferenceId is the conference to join, nickName the name shown there.
     */
    public static String memberJoinConference(String accountId, final String password, String videoView, final String conferenceId,
                                              int reason, String jsonString, int type, final String nickName, int autoJoin, String role,
                                              String mode, String audio) {
        return NativeCore.request(sConferences, UPCALL, 90005, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(conferenceId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                String pwd = conference.optString("password");
                JSONObject members = conference.getJSONObject("members");
                JSONObject me = members.optJSONObject(user);
                if (pwd.length() > 0 && !pwd.equals(password) && (me == null || me.optInt("role") != 1)) {
                    return ERR_PASSWORD;
                }
                int joined = view(conference).getInt("memberCount");
                if (joined >= conference.getInt("maxMember")) {
                    return ERR_FULL;
                }
                me = member(user, nickName, 1, me == null ? 3 : me.optInt("role", 3));
                members.put(user, me);
                notifyMembers(conference, user, "join", new JSONArray().put(me));
                result[0] = view(conference).toString();
                return 200;
            }
        });
    }

    public static String memberQuitConference(String accountId, final String subject) {
        return NativeCore.request(sConferences, UPCALL, 90006, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(subject);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONObject me = conference.getJSONObject("members").optJSONObject(user);
                if (me == null || me.optInt("state") != 1) {
                    return ERR_NOT_ALLOWED;
                }
                me.put("state", 2);
                notifyMembers(conference, user, "quit", new JSONArray().put(me));
                result[0] = new JSONObject().put("confId", subject).toString();
                return 200;
            }
        });
    }

    /**
     * confer is the conference; the members from startEntry on.
     */
    public static String getConferenceMemberInfoList(String accountId, int role, final int startEntry, final String confer) {
        return NativeCore.request(sConferences, UPCALL, 90009, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(confer);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONArray all = view(conference).getJSONArray("members");
                JSONArray page = new JSONArray();
                for (int i = Math.max(0, startEntry); i < all.length(); i++) {
                    page.put(all.get(i));
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    /**
     * memberId is the conference, role the accounts to invite as a JSON array.
     */
    public static String conferenceInviteMember(final String memberId, int type, final String role, String isListener) {
        return NativeCore.request(sConferences, UPCALL, 90010, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(memberId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONArray accounts = new JSONArray(role);
                JSONArray invited = new JSONArray();
                for (int i = 0; i < accounts.length(); i++) {
                    String account = accounts.getString(i);
                    if (!conference.getJSONObject("members").has(account)) {
                        JSONObject m = member(account, account, 0, 3);
                        conference.getJSONObject("members").put(account, m);
                        invited.put(m);
                    }
                }
                notifyMembers(conference, user, "invite", invited);
                result[0] = invited.toString();
                return 200;
            }
        });
    }

    /**
     * memberId is the conference, role the accounts to remove as a JSON array.
     */
    public static String conferenceKickoutMember(final String memberId, final String role, String isListener) {
        return NativeCore.request(sConferences, UPCALL, 90011, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(memberId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                JSONArray accounts = new JSONArray(role);
                JSONArray kicked = new JSONArray();
                for (int i = 0; i < accounts.length(); i++) {
                    Object m = conference.getJSONObject("members").remove(accounts.getString(i));
                    if (m != null) {
                        kicked.put(m);
                    }
                }
                notifyMembers(conference, user, "kick", kicked);
                result[0] = kicked.toString();
                return 200;
            }
        });
    }

    public static String conferenceMemberRejectInvitation(final String confid, String account, String conferenceId) {
        return NativeCore.request(sConferences, UPCALL, 90022, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(confid);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONObject me = conference.getJSONObject("members").optJSONObject(user);
                if (me == null) {
                    return ERR_NOT_ALLOWED;
                }
                me.put("state", 3);
                notifyMembers(conference, user, "reject", new JSONArray().put(me));
                return 200;
            }
        });
    }

    /**
     * The application's conference settings: its key and the member limits of this cloud.
     */
    public static String conferenceGetAppSetting() {
        return NativeCore.request(sConferences, UPCALL, 93000, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                result[0] = new JSONObject().put("appId", NativeInterface.sAppKey).put("maxMember", MAX_MEMBER).put("minMember", 1)
                        .put("telNums", new JSONArray()).toString();
                return 200;
            }
        });
    }

    /**
     * The conferences made by ownerId (the signed-in account when empty), at most size.
     */
    public static String getConferenceRoomList(String accountId, final int size, final String ownerId) {
        return NativeCore.request(sConferences, UPCALL, 93003, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                String owner = ownerId == null || ownerId.length() == 0 ? user : ownerId;
                JSONArray list = new JSONArray();
                for (JSONObject conference : sConferences.values()) {
                    if (owner.equals(conference.getString("creator")) && (size <= 0 || list.length() < size)) {
                        list.put(view(conference));
                    }
                }
                result[0] = list.toString();
                return 200;
            }
        });
    }

    public static String extendDurationInConference(String accountId, int duration, int conferenceId) {
        return answerLater(90034, "extendDurationInConference", accountId, duration, conferenceId);
    }

    public static void setConferenceCallType(int connection) {
        setting("setConferenceCallType", connection);
    }

    public static String updateConference(String accountId, String confId, String subject, String hint, int conferenceType, int duration, int startType, String time, int enterCount, int enterType, String toAll, String toCount, String notice, int allowAdd, int allowOps, int addAddr, int addAll, int allowFile, int chooseKey, String joinKey, int globleMuteMode) {
        return answerLater(90002, "updateConference", accountId, confId, subject, hint, conferenceType, duration, startType, time, enterCount, enterType, toAll, toCount, notice, allowAdd, allowOps, addAddr, addAll, allowFile, chooseKey, joinKey, globleMuteMode);
    }

    public static String lockConference(String accountId, int conferenceId) {
        return answerLater(93001, "lockConference", accountId, conferenceId);
    }

    public static String getHistoryConferenceInfoList(String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, String status, int pageSize, int currentPage, int reason, String sort, String order) {
        return answerLater(92001, "getHistoryConferenceInfoList", confId, subject, tcpMsgIdOut, conferenceId, conferenceType, role, status, pageSize, currentPage, reason, sort, order);
    }

    public static String updateConferenceMember(String accountId, String username, String confer, int role, String role2) {
        return answerLater(90007, "updateConferenceMember", accountId, username, confer, role, role2);
    }

    public static String getConferenceMemberInfo(String accountId, String memberName, int role, String confer) {
        return answerLater(90008, "getConferenceMemberInfo", accountId, memberName, role, confer);
    }

    public static String getConferenceSummaryList(String accountId, int type, int state) {
        return answerLater(93006, "getConferenceSummaryList", accountId, type, state);
    }

    public static String getConferenceRecordList(String accountId, int role, int startTime, int endTime) {
        return answerLater(93007, "getConferenceRecordList", accountId, role, startTime, endTime);
    }

    public static String getHistoryConferenceMemberInfoList(String confId, String accountId, int type, int state, int startTime, int endTime) {
        return answerLater(92000, "getHistoryConferenceMemberInfoList", confId, accountId, type, state, startTime, endTime);
    }

    public static String conferenceMediaControl(String confId, String accountId, int voice, int mode, int memberId) {
        return answerLater(90012, "conferenceMediaControl", confId, accountId, voice, mode, memberId);
    }

    public static String conferenceRecord(String confId, String accountId, int action) {
        return answerLater(90013, "conferenceRecord", confId, accountId, action);
    }

    public static String conferenceStartPublishVideo(String confId) {
        return answerLater(90015, "conferenceStartPublishVideo", confId);
    }

    public static String conferenceStopPublishVideo(String confId) {
        return answerLater(90016, "conferenceStopPublishVideo", confId);
    }

    public static String conferenceStartPublishVoice(String confId, int subject) {
        return answerLater(90032, "conferenceStartPublishVoice", confId, subject);
    }

    public static String conferenceStopPublishVoice(String confId, int subject) {
        return answerLater(90033, "conferenceStopPublishVoice", confId, subject);
    }

    public static String conferenceStartScreenSharing(String confId) {
        return answerLater(90017, "conferenceStartScreenSharing", confId);
    }

    public static String conferenceStopScreenSharing(String accountId) {
        return answerLater(90018, "conferenceStopScreenSharing", accountId);
    }

    public static String conferenceRequestMemberVideo(String confId, String accountId, String conferenceId, int subject) {
        return answerLater(90020, "conferenceRequestMemberVideo", confId, accountId, conferenceId, subject);
    }

    public static String stopRequestMemberVideo(String confId, String accountId, String conferenceId, int memberId) {
        return answerLater(90021, "stopRequestMemberVideo", confId, accountId, conferenceId, memberId);
    }

    public static String conferenceResetMemberView(String confId, String accountId, int memberId) {
        return answerLater(90020, "conferenceResetMemberView", confId, accountId, memberId);
    }

    public static int conferenceRequestMemberVideoSSRC(String accountId, String conferenceId, String jsonString, int ssrc, int port, int tcpMsgIdOut) {
        return setting("conferenceRequestMemberVideoSSRC", accountId, conferenceId, jsonString, ssrc, port, tcpMsgIdOut);
    }

    public static int conferenceCancelMemberVideoSSRC(String accountId, String conferenceId, int ssrc) {
        return setting("conferenceCancelMemberVideoSSRC", accountId, conferenceId, ssrc);
    }

    public static int conferenceResetMemberViewSSRC(String accountId, String conferenceId, String jsonString, int ssrc, int port, int tcpMsgIdOut) {
        return setting("conferenceResetMemberViewSSRC", accountId, conferenceId, jsonString, ssrc, port, tcpMsgIdOut);
    }

    public static int conferenceStartMemberRtpDump(String accountId, String conferenceId, int ssrc, String jsonString) {
        return setting("conferenceStartMemberRtpDump", accountId, conferenceId, ssrc, jsonString);
    }

    public static int conferenceStopMemberRtpDump(String accountId, String conferenceId, int ssrc) {
        return setting("conferenceStopMemberRtpDump", accountId, conferenceId, ssrc);
    }

    public static String startWhiteboardSharing(String confId, String accountId) {
        return answerLater(93004, "startWhiteboardSharing", confId, accountId);
    }

    public static String stopWhiteboardSharing(String confId, String accountId) {
        return answerLater(93005, "stopWhiteboardSharing", confId, accountId);
    }

    public static int conferenceSendDTMF(String accountId, char c) {
        return setting("conferenceSendDTMF", accountId, c);
    }

    public static String setConferenceMemberRole(String confId, String accountId, int memberId, int conferenceType) {
        return answerLater(81111, "setConferenceMemberRole", confId, accountId, memberId, conferenceType);
    }

    public static String confLiveOperate(String confId, String accountId, String jsonString, boolean type, boolean enable, String conferenceId, int tcpMsgIdOut) {
        return answerLater(707, "confLiveOperate", confId, accountId, jsonString, type, enable, conferenceId, tcpMsgIdOut);
    }

    public static String updateHistoryConference(String confId, String accountId, String conferenceId) {
        return answerLater(93008, "updateHistoryConference", confId, accountId, conferenceId);
    }

    public static String getConferenceAbstractList(String confId, int sort, int order, int type) {
        return answerLater(93009, "getConferenceAbstractList", confId, sort, order, type);
    }

    public static String updateConferenceAbstract(String confId, int sort, String order, String type, int accountId) {
        return answerLater(93010, "updateConferenceAbstract", confId, sort, order, type, accountId);
    }

    public static String deleteConferenceAbstract(String confId, int sort, String order) {
        return answerLater(93011, "deleteConferenceAbstract", confId, sort, order);
    }

    public static String conferenceSendCmd(String cancel, int callback, String ssrc, String conferenceId) {
        return answerLater(100000, "conferenceSendCmd", cancel, callback, ssrc, conferenceId);
    }

    public static int conferenceStopMemberVideoSSRC(String accountId, String conferenceId, int ssrc) {
        return setting("conferenceStopMemberVideoSSRC", accountId, conferenceId, ssrc);
    }

    public static int conferenceStartMemberVideoSSRC(String accoountId, String confId, int handle, String accountId, int ssrc, int screenType, int ringtone, String srcDir, String dstDir) {
        return setting("conferenceStartMemberVideoSSRC", accoountId, confId, handle, accountId, ssrc, screenType, ringtone, srcDir, dstDir);
    }

    public static int setConferenceAutoMediaControl(boolean proportion) {
        return setting("setConferenceAutoMediaControl", proportion);
    }

    public static int setConferenceParticipantCallbackTimeInterVal(int number) {
        return setting("setConferenceParticipantCallbackTimeInterVal", number);
    }

    public static String commonConferenceByPath(String path, String jsonString) {
        return answerLater(100001, "commonConferenceByPath", path, jsonString);
    }
}
