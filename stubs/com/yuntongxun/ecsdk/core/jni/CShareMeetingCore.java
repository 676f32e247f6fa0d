package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native conference library and the conference cloud, in plain Java. The
 * conferences made are kept in memory with their members and answered from, later, on the
 * NativeCore worker, through the object registered with setCallBackObj: create (now, or reserved
 * for a start time), update, delete (a conference on ends, a reservation is cancelled; both go to
 * the history), read, lists, join, quit, invite, kick, refuse, rename, media control, publishing
 * voice, video and the screen. Members' state is bits: 1024 called, 256 joined, 64 voice, 4 video,
 * 8 screen, 512 refused, 2048 left. What changes is told to the members signed in here as
 * notifications (90019); invitations, reminders, changes and ends wait for an account that is
 * not, and an ended or deleted conference's waiting ones are withdrawn, as are a removed
 * member's. No media flows.
 */
public class CShareMeetingCore {

    static final int ERR_NO_CONFERENCE = 814006;
    static final int ERR_PASSWORD = 814011;
    static final int ERR_FULL = 814013;
    static final int ERR_NOT_ALLOWED = 814012;
    static final int ERR_START_TIME = 814015;
    static final int ERR_OWN_LIVE = 814028;
    static final int ERR_NOT_STARTED = 814016;
    static final int STATE_VIDEO = 4;
    static final int STATE_SCREEN = 8;
    static final int STATE_VOICE = 64;
    static final int STATE_JOINED = 256;
    static final int STATE_HUNG = 512;
    static final int STATE_CALLING = 1024;
    static final int STATE_EXIT = 2048;
    static final int EVENT_NOTIFICATION = 90019;
    static final int EVENT_SPEAKING = 93002;
    static final int MAX_MEMBER = 300;

    private static final NativeCore.Upcall UPCALL = new NativeCore.Upcall();
    private static int sNextConference = 0;
    /** Conferences by id, with "members" by account, the creator first. */
    private static final Map<String, JSONObject> sConferences = new LinkedHashMap<String, JSONObject>();
    /** Records waiting for accounts not signed in here. */
    private static final Map<String, List<String>> sWaiting = new HashMap<String, List<String>>();

    public static void setCallBackObj(Object target, String method, String signature) {
        UPCALL.set(target, method);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** A notification record of the given type about the conference, sent by actor. */
    private static JSONObject note(JSONObject conference, String actor, String type) throws JSONException {
        return new JSONObject().put("type", type).put("confId", conference.getString("confId"))
                .put("confName", conference.optString("confName")).put("actor", actor)
                .put("creator", conference.optString("creator")).put("members", new JSONArray());
    }

    /**
     * Sends the record to the account if it is signed in here; an invitation, a reminder, a
     * change or an end waits until it is.
     */
    private static void send(String account, JSONObject note) {
        String type = note.optString("type");
        if (account.equals(NativeCore.sSignedIn)) {
            NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_NOTIFICATION, note.toString(), 200, 0);
        } else if ("invite".equals(type) || "remind".equals(type) || "update".equals(type) || "delete".equals(type)) {
            synchronized (sWaiting) {
                List<String> box = sWaiting.get(account);
                if (box == null) {
                    box = new ArrayList<String>();
                    sWaiting.put(account, box);
                }
                box.add(note.toString());
            }
        }
    }

    /** Tells the members other than the actor what happened. */
    private static void notifyMembers(JSONObject conference, String actor, JSONObject note) throws JSONException {
        for (Iterator<String> it = conference.getJSONObject("members").keys(); it.hasNext(); ) {
            String account = it.next();
            if (!account.equals(actor)) {
                send(account, note);
            }
        }
    }

    /** Withdraws what waits about the conference, for the account only when one is given. */
    private static void withdraw(String confId, String account) throws JSONException {
        synchronized (sWaiting) {
            for (Map.Entry<String, List<String>> box : sWaiting.entrySet()) {
                if (account != null && !account.equals(box.getKey())) {
                    continue;
                }
                for (Iterator<String> it = box.getValue().iterator(); it.hasNext(); ) {
                    if (confId.equals(new JSONObject(it.next()).optString("confId"))) {
                        it.remove();
                    }
                }
            }
        }
    }

    /** Hands the account what waited for it while it was not signed in here. */
    static void deliverWaiting(String account) {
        List<String> box;
        synchronized (sWaiting) {
            box = sWaiting.remove(account);
        }
        if (box != null) {
            for (String record : box) {
                NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_NOTIFICATION, record, 200, 0);
            }
        }
    }

    private static JSONObject member(String account, String name, String phone, int idType, int state, int role) throws JSONException {
        return new JSONObject().put("accountId", account).put("userName", name == null || name.length() == 0 ? account : name)
                .put("phoneNumber", phone == null ? "" : phone).put("idType", idType).put("state", state).put("role", role);
    }

    /** The members a request names, as {"members":[{memberId, idType, userName, phoneNumber}]} or a plain array. */
    private static JSONArray named(String json) throws JSONException {
        if (json == null || json.length() == 0) {
            return new JSONArray();
        }
        return json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).optJSONArray("members");
    }

    /**
     * Adds the named members the conference does not hold yet, calling them (state 1024) when
     * call is set; invites them and returns those added.
     */
    private static JSONArray addMembers(JSONObject conference, String user, JSONArray named, boolean call) throws JSONException {
        JSONObject members = conference.getJSONObject("members");
        JSONArray added = new JSONArray();
        for (int i = 0; named != null && i < named.length(); i++) {
            JSONObject n = named.getJSONObject(i);
            String account = n.optString("memberId", n.optString("accountId"));
            if (account.length() == 0 || (members.has(account) && members.getJSONObject(account).optInt("state") != STATE_EXIT
                    && members.getJSONObject(account).optInt("state") != STATE_HUNG)) {
                continue;
            }
            JSONObject m = member(account, n.optString("userName"), n.optString("phoneNumber"), n.optInt("idType", 2),
                    call ? STATE_CALLING : 0, 3);
            members.put(account, m);
            added.put(m);
            JSONObject inviter = members.optJSONObject(user);
            JSONObject invite = note(conference, user, "invite").put("callImmediately", call ? 1 : 0)
                    .put("actorName", inviter == null ? user : inviter.optString("userName"))
                    .put("creatorName", members.getJSONObject(conference.getString("creator")).optString("userName"))
                    .put("mediaType", conference.optInt("mediaType")).put("reserveEnable", conference.optInt("reserveEnable"))
                    .put("startTime", conference.optString("reserveStartTime")).put("inviteTime", System.currentTimeMillis());
            send(account, invite);
        }
        return added;
    }

    private static JSONObject view(JSONObject conference) throws JSONException {
        JSONObject o = new JSONObject(conference.toString());
        JSONArray members = new JSONArray();
        for (Iterator<String> it = conference.getJSONObject("members").keys(); it.hasNext(); ) {
            members.put(conference.getJSONObject("members").getJSONObject(it.next()));
        }
        o.put("members", members).put("memberCount", members.length());
        o.remove("password");
        return o;
    }

    /** A conference that is on (or reserved), not one that ended or was cancelled. */
    private static JSONObject live(String id) {
        JSONObject conference = id == null ? null : sConferences.get(id);
        return conference == null || conference.optInt("ended") == 1 ? null : conference;
    }

    private static boolean joined(JSONObject m) {
        return (m.optInt("state") & STATE_JOINED) != 0;
    }

    /** Ends the conference: it goes to the history of its members, what waits about it is withdrawn. */
    private static void end(JSONObject conference) throws JSONException {
        conference.put("ended", 1).put("endTime", now()).put("updateTime", now());
        withdraw(conference.getString("confId"), null);
    }

    /** Ends a conference that is on when no member's state has any of the bits left. */
    private static void endIfEmpty(JSONObject conference, int bits) throws JSONException {
        for (Iterator<String> it = conference.getJSONObject("members").keys(); it.hasNext(); ) {
            if ((conference.getJSONObject("members").getJSONObject(it.next()).optInt("state") & bits) != 0) {
                return;
            }
        }
        if ((conference.optInt("state") & 1) != 0) {
            end(conference);
        }
    }

    /** A reservation's start in "yyyy-MM-dd HH:mm:ss"; false when it can't be read or is past. */
    private static boolean validStart(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /** Reminds the members of a reservation three minutes before it starts. */
    private static void remindBefore(final String id, String time) {
        try {
            long delay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime()
                    - 3 * 60 * 1000 - System.currentTimeMillis();
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    synchronized (sConferences) {
                        JSONObject conference = live(id);
                        try {
                            if (conference != null && (conference.optInt("state") & 1) == 0) {
                                notifyMembers(conference, "", note(conference, "", "remind"));
                            }
                        } catch (JSONException e) {
                            // plain records
                        }
                    }
                }
            }, Math.max(0, delay));
        } catch (ParseException e) {
            // no reminder for a time that can't be read
        }
    }

    /**
     * subject is the name, topic the topic, appData the application's data, duration the minutes,
     * joinState the others' join state, reserveStartTime the reserved start ("" for now), beginType 1
     * for a reservation, memberList the members.
     */
    public static String createConference(final String subject, final String topic, final String appData, final int beginType, final int duration, final int joinState,
                                          final String reserveStartTime, int convertPDF, int isRecord, final String memberList, String accountId, String appkey,
                                          int enableTypeControl, int capability, int autoClose, int autoJoin, int autoRecord, int autoLive,
                                          final int maxMember, final String password, int passwordType, String extension,
                                          final int mediaType, int layoutType, int keepAlive) {
        return NativeCore.request(sConferences, UPCALL, 90000, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                boolean reserve = beginType == 1;
                if (reserve && !validStart(reserveStartTime)) {
                    return ERR_START_TIME;
                }
                if (!reserve) {
                    for (JSONObject c : sConferences.values()) {
                        if (c.optInt("ended") == 0 && user.equals(c.optString("creator")) && (c.optInt("state") & 1) != 0
                                && c.optInt("mediaType") == mediaType) {
                            result[0] = view(c).toString();
                            return ERR_OWN_LIVE;
                        }
                    }
                }
                String id = String.valueOf(10000000 + (++sNextConference));
                JSONObject members = new JSONObject().put(user, member(user, user, "", 2, 0, 1));
                JSONObject conference = new JSONObject().put("confId", id).put("confName", subject).put("confTopic", topic)
                        .put("appData", appData).put("creator", user).put("createTime", now()).put("updateTime", now())
                        .put("reserveEnable", reserve ? 1 : 0).put("reserveStartTime", reserve ? reserveStartTime : "")
                        .put("startTime", reserve ? "" : now()).put("duration", duration).put("joinState", joinState)
                        .put("state", reserve ? 0 : 1).put("maxMember", maxMember <= 0 ? MAX_MEMBER : maxMember)
                        .put("password", password == null ? "" : password).put("mediaType", mediaType).put("members", members);
                sConferences.put(id, conference);
                JSONArray named = named(memberList);
                for (int i = 0; named != null && i < named.length(); i++) {
                    JSONObject n = named.getJSONObject(i);
                    if (user.equals(n.optString("memberId"))) {
                        members.getJSONObject(user).put("userName", n.optString("userName", user)).put("phoneNumber", n.optString("phoneNumber"));
                    }
                }
                addMembers(conference, user, named, !reserve);
                if (reserve) {
                    remindBefore(id, reserveStartTime);
                }
                result[0] = view(conference).toString();
                return 200;
            }
        });
    }

    /**
     * confId is the conference's id; only its creator may delete it. A conference that is on ends,
     * a reservation is cancelled; either goes to the history.
     */
    public static String deleteConference(final String confId, String notice) {
        return NativeCore.request(sConferences, UPCALL, 90001, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                end(conference);
                notifyMembers(conference, user, note(conference, user, "delete").put("startTime", conference.optString("reserveStartTime"))
                        .put("state", conference.optInt("state")));
                result[0] = new JSONObject().put("confId", confId).toString();
                return 200;
            }
        });
    }

    public static String getConferenceInfo(String accountId, final String confId) {
        return NativeCore.request(sConferences, UPCALL, 90003, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                result[0] = view(conference).toString();
                return 200;
            }
        });
    }

    /** Page currentPage (from 0) of pageSize of the conferences matching, in the order made. */
    private static String page(boolean ended, String confId, String user, int pageSize, int currentPage) throws JSONException {
        JSONArray list = new JSONArray();
        int skip = Math.max(0, currentPage) * Math.max(1, pageSize);
        int index = 0;
        for (JSONObject conference : sConferences.values()) {
            if ((conference.optInt("ended") == 1) == ended && conference.getJSONObject("members").has(user)
                    && (confId == null || confId.length() == 0 || confId.equals(conference.getString("confId")))) {
                if (index++ >= skip && (pageSize <= 0 || list.length() < pageSize)) {
                    list.put(view(conference));
                }
            }
        }
        return list.toString();
    }

    /**
     * The conferences on or reserved that the signed-in account made or was asked to, a page at a
     * time.
     */
    public static String getConferenceInfoList(String accountId, String confId, String subject, int tcpMsgIdOut, int conferenceId,
                                               int conferenceType, int role, int status, final int pageSize, final int currentPage,
                                               int mediaType, String jsonString, String sort, String order) {
        return NativeCore.request(sConferences, UPCALL, 90004, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                result[0] = page(false, "", user, pageSize, currentPage);
                return 200;
            }
        });
    }

    /** The ended and cancelled conferences of the signed-in account (only confId's when given). */
    public static String getHistoryConferenceInfoList(final String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType,
                                                      int role, String status, final int pageSize, final int currentPage, int reason,
                                                      String sort, String order) {
        return NativeCore.request(sConferences, UPCALL, 92001, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                result[0] = page(true, confId, user, pageSize, currentPage);
                return 200;
            }
        });
    }

    /**
     * conferenceId is the conference to join, nickName the name shown there, joinState the join
     * state (64 voice, 4 video). A reservation starts when its creator joins.
     */
    public static String memberJoinConference(String accountId, final String password, String videoView, final String conferenceId,
                                              int inviteType, String jsonString, int mediaType, final String nickName, final int joinState, String role,
                                              String mode, String audio) {
        return NativeCore.request(sConferences, UPCALL, 90005, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(conferenceId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                String pwd = conference.optString("password");
                JSONObject members = conference.getJSONObject("members");
                JSONObject me = members.optJSONObject(user);
                boolean creator = user.equals(conference.getString("creator"));
                if (pwd.length() > 0 && !pwd.equals(password) && !creator) {
                    return ERR_PASSWORD;
                }
                int joined = 0;
                for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                    joined += joined(members.getJSONObject(it.next())) ? 1 : 0;
                }
                if (joined >= conference.getInt("maxMember") && (me == null || !joined(me))) {
                    return ERR_FULL;
                }
                if ((conference.optInt("state") & 1) == 0) {
                    if (!creator) {
                        return ERR_NOT_STARTED;
                    }
                    conference.put("state", conference.optInt("state") | 1).put("startTime", now());
                }
                int media = joinState < 0 ? STATE_VOICE : joinState & (STATE_VOICE | STATE_VIDEO);
                String name = nickName == null || nickName.length() == 0 ? (me == null ? user : me.optString("userName")) : nickName;
                me = member(user, name, me == null ? "" : me.optString("phoneNumber"), 2, STATE_JOINED | media, creator ? 1 : 3);
                members.put(user, me);
                notifyMembers(conference, user, note(conference, user, "join").put("members", new JSONArray().put(me)));
                result[0] = view(conference).put("memberJoinState", 128 | media).toString();
                return 200;
            }
        });
    }

    /** Leaving; a conference no one is left in ends. */
    public static String memberQuitConference(String accountId, final String confId) {
        return NativeCore.request(sConferences, UPCALL, 90006, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONObject me = conference.getJSONObject("members").optJSONObject(user);
                if (me == null || !joined(me)) {
                    return ERR_NOT_ALLOWED;
                }
                me.put("state", STATE_EXIT);
                notifyMembers(conference, user, note(conference, user, "quit").put("members", new JSONArray().put(me)));
                endIfEmpty(conference, STATE_JOINED);
                result[0] = new JSONObject().put("confId", confId).toString();
                return 200;
            }
        });
    }

    /**
     * confId is the conference; the members from startEntry on.
     */
    public static String getConferenceMemberInfoList(String accountId, int role, final int startEntry, final String confId) {
        return NativeCore.request(sConferences, UPCALL, 90009, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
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
     * confId is the conference, memberList the members to invite, callImmediately 1 to call them
     * now (0: an invitation to a reservation).
     */
    public static String conferenceInviteMember(final String confId, final int callImmediately, final String memberList, String isListener) {
        return NativeCore.request(sConferences, UPCALL, 90010, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONArray added = addMembers(conference, user, named(memberList), callImmediately == 1);
                // the members' lists show the invited, the inviter's own too
                if (added.length() > 0) {
                    notifyMembers(conference, "", note(conference, user, "join").put("members", added));
                }
                result[0] = added.toString();
                return 200;
            }
        });
    }

    /**
     * confId is the conference, memberList the accounts to remove as a JSON array.
     */
    public static String conferenceKickoutMember(final String confId, final String memberList, String isListener) {
        return NativeCore.request(sConferences, UPCALL, 90011, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                JSONArray accounts = named(memberList);
                JSONArray kicked = new JSONArray();
                for (int i = 0; i < accounts.length(); i++) {
                    String account = accounts.get(i) instanceof JSONObject ? accounts.getJSONObject(i).optString("accountId") : accounts.getString(i);
                    JSONObject m = conference.getJSONObject("members").optJSONObject(account);
                    if (m != null) {
                        kicked.put(m);
                    }
                }
                // the remover's list drops them too, and what waits for them about it is withdrawn
                JSONObject kick = note(conference, user, "kick").put("members", kicked);
                notifyMembers(conference, "", kick);
                for (int i = 0; i < kicked.length(); i++) {
                    conference.getJSONObject("members").remove(kicked.getJSONObject(i).getString("accountId"));
                    withdraw(confId, kicked.getJSONObject(i).getString("accountId"));
                }
                result[0] = kicked.toString();
                return 200;
            }
        });
    }

    public static String conferenceMemberRejectInvitation(final String confId, String account, final String reason) {
        return NativeCore.request(sConferences, UPCALL, 90022, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                JSONObject me = conference.getJSONObject("members").optJSONObject(user);
                if (me == null) {
                    return ERR_NOT_ALLOWED;
                }
                me.put("state", STATE_HUNG);
                notifyMembers(conference, user, note(conference, user, "inviteResult").put("result", reason)
                        .put("members", new JSONArray().put(me)));
                endIfEmpty(conference, STATE_JOINED | STATE_CALLING);
                return 200;
            }
        });
    }

    /**
     * The application's conference settings: its key, its dial-in numbers and the member limits of
     * this cloud.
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
                    if (conference.optInt("ended") == 0 && owner.equals(conference.getString("creator")) && (size <= 0 || list.length() < size)) {
                        list.put(view(conference));
                    }
                }
                result[0] = list.toString();
                return 200;
            }
        });
    }

    /** A request on a conference that is on, answered with what change returns. */
    private static String change(int event, final String confId, final Change change) {
        return NativeCore.request(sConferences, UPCALL, event, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = live(confId);
                if (conference == null) {
                    return ERR_NO_CONFERENCE;
                }
                result[0] = "{}";
                return change.run(conference, user, result);
            }
        });
    }

    interface Change {
        int run(JSONObject conference, String user, String[] result) throws JSONException;
    }

    /** Sets or clears the bits of the member's state and tells the others, with the action given. */
    private static int media(JSONObject conference, String account, int bits, boolean on, String action) throws JSONException {
        JSONObject m = conference.getJSONObject("members").optJSONObject(account);
        if (m == null || !joined(m)) {
            return ERR_NOT_ALLOWED;
        }
        m.put("state", on ? m.optInt("state") | bits : m.optInt("state") & ~bits);
        // a microphone's change is told to its own device too, which shows it from the member's state
        notifyMembers(conference, bits == STATE_VOICE ? "" : account, note(conference, account, "memberInfo").put("action", action)
                .put("members", new JSONArray().put(m)));
        if (bits == STATE_VOICE && on && NativeCore.sSignedIn != null && conference.getJSONObject("members").has(NativeCore.sSignedIn)) {
            // No sound flows here: who turns the microphone on is taken as speaking.
            NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_SPEAKING, new JSONObject().put("confId", conference.getString("confId"))
                    .put("members", new JSONArray().put(m)).toString(), 200, 0);
        }
        return 200;
    }

    /**
     * Changes what is given: subject the name, topic the topic, duration the minutes, time the
     * reserved start, memberList members to add, joinState the others' join state; "" and -1 (0 for the
     * join state) leave a field as it is. The members are told.
     */
    public static String updateConference(String accountId, final String confId, final String subject, final String topic, int conferenceType,
                                          final int duration, int autoClose, final String time, int enterCount, int enterType, final String memberList,
                                          String toCount, String moderator, final int joinState, int allowOps, int addAddr, int addAll, int allowFile,
                                          int chooseKey, String joinKey, int globleMuteMode) {
        return change(90002, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                if (time != null && time.length() > 0) {
                    if (!validStart(time)) {
                        return ERR_START_TIME;
                    }
                    conference.put("reserveStartTime", time);
                    remindBefore(confId, time);
                }
                if (subject != null && subject.length() > 0) {
                    conference.put("confName", subject);
                }
                if (topic != null && topic.length() > 0) {
                    conference.put("confTopic", topic);
                }
                if (duration > 0) {
                    conference.put("duration", duration);
                }
                if (joinState > 0) {
                    conference.put("joinState", joinState);
                }
                addMembers(conference, user, named(memberList), (conference.optInt("state") & 1) != 0);
                conference.put("updateTime", now());
                // 55: the start moved, 54: the topics changed, 0: anything else
                int action = time != null && time.length() > 0 ? 55 : topic != null && topic.length() > 0 ? 54 : 0;
                notifyMembers(conference, user, note(conference, user, "update").put("action", action)
                        .put("confTopic", conference.optString("confTopic")).put("startTime", conference.optString("reserveStartTime")));
                return 200;
            }
        });
    }

    /** accountId is the member, username its new name, confId the conference; the members are told. */
    public static String updateConferenceMember(final String accountId, final String username, String confId, int role, String appData) {
        return change(90007, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                JSONObject m = conference.getJSONObject("members").optJSONObject(accountId);
                if (m == null || !user.equals(accountId) && !user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                m.put("userName", username);
                notifyMembers(conference, "", note(conference, user, "memberInfo").put("action", "UserInfo")
                        .put("members", new JSONArray().put(m)));
                return 200;
            }
        });
    }

    /** The members of an ended conference of the signed-in account. */
    public static String getHistoryConferenceMemberInfoList(final String confId, String accountId, int type, int state, int startTime, int endTime) {
        return NativeCore.request(sConferences, UPCALL, 92000, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject conference = sConferences.get(confId);
                if (conference == null || !conference.getJSONObject("members").has(user)) {
                    return ERR_NO_CONFERENCE;
                }
                result[0] = view(conference).getJSONArray("members").toString();
                return 200;
            }
        });
    }

    /**
     * The creator turns memberList's members' (all others' when isAll is 2) voice or video on or
     * off; action is the action's ordinal (0 close speak, 1 open speak, 2 publish video, 3 stop
     * publishing). The members are told; muting everyone also tells them so.
     */
    public static String conferenceMediaControl(String confId, final String memberList, final int action, final int isAll, int mode) {
        return change(90012, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                if (!user.equals(conference.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                JSONArray named = named(memberList);
                JSONObject members = conference.getJSONObject("members");
                List<String> targets = new ArrayList<String>();
                for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                    String account = it.next();
                    if (isAll == 2 ? !account.equals(user) : named.toString().contains("\"" + account + "\"")) {
                        targets.add(account);
                    }
                }
                int bits = action <= 1 ? STATE_VOICE : STATE_VIDEO;
                boolean on = action == 1 || action == 2;
                for (String account : targets) {
                    JSONObject m = members.getJSONObject(account);
                    m.put("state", on ? m.optInt("state") | bits : m.optInt("state") & ~bits);
                    send(account, note(conference, user, "mediaControl").put("action", action).put("operator", user));
                    notifyMembers(conference, account, note(conference, account, "memberInfo").put("action", "MoreChange")
                            .put("members", new JSONArray().put(m)));
                }
                if (isAll == 2 && action <= 1) {
                    notifyMembers(conference, user, note(conference, user, "update").put("action", action == 0 ? 2 : 3));
                }
                return 200;
            }
        });
    }

    public static String conferenceStartPublishVideo(final String confId) {
        return change(90015, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                return media(conference, user, STATE_VIDEO, true, "MoreChange");
            }
        });
    }

    public static String conferenceStopPublishVideo(String confId) {
        return change(90016, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                return media(conference, user, STATE_VIDEO, false, "MoreChange");
            }
        });
    }

    public static String conferenceStartPublishVoice(String confId, int type) {
        return change(90032, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                return media(conference, user, STATE_VOICE, true, "MoreChange");
            }
        });
    }

    public static String conferenceStopPublishVoice(String confId, int type) {
        return change(90033, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                return media(conference, user, STATE_VOICE, false, "MoreChange");
            }
        });
    }

    public static String conferenceStartScreenSharing(String confId) {
        return change(90017, confId, new Change() {
            @Override
            public int run(JSONObject conference, String user, String[] result) throws JSONException {
                return media(conference, user, STATE_SCREEN, true, "OpenScreen");
            }
        });
    }

    /** A member's stream into a view: taken (0) in a conference that is on; no media flows here. */
    private static int stream(String conferenceId) {
        synchronized (sConferences) {
            return live(conferenceId) == null ? ERR_NO_CONFERENCE : 0;
        }
    }

    public static int conferenceRequestMemberVideoSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) {
        return stream(conferenceId);
    }

    public static int conferenceCancelMemberVideoSSRC(String accountId, String conferenceId, int ssrc) {
        return stream(conferenceId);
    }

    public static int conferenceResetMemberViewSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) {
        return stream(conferenceId);
    }

}
