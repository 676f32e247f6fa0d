/*
 * Each public request gets a serial from NativeCore.request. Its answer runs later on the worker
 * while holding the sMeetings lock, then goes to the registered target as event, payload, code and
 * serial. exitMeeting, answerInvite and deliverWaiting change the same maps directly under that
 * lock. Meetings are JSON records in sMeetings, numbered from a counter so the first is 9001, with
 * members and pending invites as keyed sub-objects; sCurrent holds the signed-in account's meeting
 * for each type. Failures come back as the 7070xx codes, or as 170003 when nobody is signed in.
 * startData, cancelData and setting only store strings in sSettings, which getSetting reads back
 * as empty when absent.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native meeting library and the meeting cloud, in plain Java: the voice, video
 * and intercom meetings made are kept in memory with their members, and every request is answered
 * from them later, on the NativeCore worker, through the object registered with
 * setCallBackParams. An invited phone number joins at once, as the far end of a stand-in call
 * answers; an invited account is rung with a meeting call when it is signed in here (else when it
 * signs in) and stays invited until it accepts or refuses; inviting it again while it is invited
 * or in the meeting changes nothing. Members' joins, exits, refusals and mutes are sent as notices
 * to the signed-in account when it is in the meeting or is the one they name. An intercom keeps
 * who holds its microphone. No media flows.
 */
public class IMeetingNativeInterface {

    static final int EVENT_START = 1;
    static final int EVENT_OVER = 2;
    static final int EVENT_INVITE = 3;
    static final int EVENT_MEMBER_REMOVE = 4;
    static final int EVENT_QUERY_MEMBERS = 5;
    static final int EVENT_QUERY_MEETINGS = 6;
    static final int EVENT_SPEAK_LISTEN = 7;
    static final int EVENT_SELF_VIDEO = 8;
    static final int EVENT_MEMBER_VIDEO = 9;
    static final int EVENT_NOTICE = 10;

    static final int ERR_NO_MEETING = 707003;
    static final int ERR_PASSWORD = 707004;
    static final int ERR_NOT_ALLOWED = 707005;
    static final int ERR_NO_MEMBER = 707006;

    private static final NativeCore.Upcall UPCALL = new NativeCore.Upcall();
    private static int sNextMeeting = 9000;
    /** Meetings by number: {"meetingNo","type","name","password","creator","square","members":{number:{...}}}. */
    private static final Map<String, JSONObject> sMeetings = new LinkedHashMap<String, JSONObject>();
    /** The meeting the signed-in account is in, by meeting type. */
    private static final Map<String, String> sCurrent = new HashMap<String, String>();
    private static final Map<String, String> sSettings = new HashMap<String, String>();
    /** The meetings whose invites wait for an account not signed in here, by account. */
    private static final Map<String, List<String>> sWaiting = new HashMap<String, List<String>>();

    public static void setCallBackParams(Object target, String method, String signature) {
        UPCALL.set(target, method);
    }



    private static void notice(JSONObject meeting, String notice, JSONObject member) {
        try {
            String user = NativeCore.sSignedIn;
            boolean named = member != null && user != null && user.equals(member.optString("who")) && !"REJECT".equals(notice);
            if (user == null || !members(meeting).has(user) && !named) {
                return;
            }
            JSONObject o = member == null ? new JSONObject() : new JSONObject(member.toString());
            o.put("notice", notice).put("type", meeting.getString("type")).put("meetingNo", meeting.getString("meetingNo"));
            NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_NOTICE, o.toString(), 200, 0);
        } catch (JSONException e) {
            // plain values
        }
    }

    private static JSONObject members(JSONObject meeting) throws JSONException {
        return meeting.getJSONObject("members");
    }

    private static JSONObject join(JSONObject meeting, String number, boolean mobile) throws JSONException {
        JSONObject member = new JSONObject().put("who", number).put("number", number).put("mobile", mobile)
                .put("speak", true).put("listen", true).put("ip", "").put("port", 0).put("publish", false);
        members(meeting).put(number, member);
        return member;
    }

    public static String createMeeting(final String type, final String name, final String password, final boolean autoJoin,
                                       boolean autoClose, boolean autoDelete, int voiceMode, final int square, String keywords) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_START, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                String no = String.valueOf(++sNextMeeting);
                JSONObject meeting = new JSONObject().put("meetingNo", no).put("type", type).put("name", name)
                        .put("password", password == null ? "" : password).put("creator", NativeCore.sSignedIn)
                        .put("square", square).put("members", new JSONObject());
                sMeetings.put(no, meeting);
                if (autoJoin) {
                    join(meeting, NativeCore.sSignedIn, false);
                    sCurrent.put(type, no);
                }
                result[0] = no;
                return 200;
            }
        });
    }

    public static String joinMeeting(final String type, final String meetingNo, final String password) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_START, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null || !type.equals(meeting.getString("type"))) {
                    return ERR_NO_MEETING;
                }
                String pwd = meeting.optString("password");
                if (pwd.length() > 0 && !pwd.equals(password)) {
                    return ERR_PASSWORD;
                }
                JSONObject member = join(meeting, NativeCore.sSignedIn, false);
                sCurrent.put(type, meetingNo);
                result[0] = meetingNo;
                notice(meeting, "JOIN", member);
                return 200;
            }
        });
    }

    public static String inviteMembers(final String meetingNo, final String[] members, final boolean landing) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_INVITE, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                final JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null) {
                    return ERR_NO_MEETING;
                }
                for (String number : members) {
                    if (members(meeting).has(number) || invited(meeting).has(number)) {
                        continue;
                    }
                    if (!landing) {
                        invited(meeting).put(number, true);
                        ring(meeting, number);
                        continue;
                    }
                    final JSONObject member = join(meeting, number, true);
                    // The invitee answers after the invite's own answer has gone out.
                    NativeCore.later(new Runnable() {
                        @Override
                        public void run() {
                            notice(meeting, "JOIN", member);
                        }
                    });
                }
                result[0] = meetingNo;
                return 200;
            }
        });
    }

    private static JSONObject invited(JSONObject meeting) throws JSONException {
        if (!meeting.has("invited")) {
            meeting.put("invited", new JSONObject());
        }
        return meeting.getJSONObject("invited");
    }

    /** Rings the account with the meeting's call when it is signed in here; else the invite waits until it is. */
    private static void ring(JSONObject meeting, String account) throws JSONException {
        String no = meeting.getString("meetingNo");
        if (account.equals(NativeCore.sSignedIn)) {
            boolean voice = "MEETING_MULTI_VOICE".equals(meeting.getString("type"));
            IVoIPNative.callIn(meeting.getString("creator"), voice ? "VOICE" : "VIDEO", meeting.getString("creator"), no,
                    new String[]{"confid=" + no, "dpname=" + meeting.getString("creator"), "conftype=" + (voice ? 1 : 2)});
            return;
        }
        List<String> box = sWaiting.get(account);
        if (box == null) {
            box = new ArrayList<String>();
            sWaiting.put(account, box);
        }
        box.add(no);
    }

    /** Rings the account with the invites that waited for it and are still open. */
    static void deliverWaiting(String account) {
        synchronized (sMeetings) {
            List<String> box = sWaiting.remove(account);
            for (int i = 0; box != null && i < box.size(); i++) {
                JSONObject meeting = sMeetings.get(box.get(i));
                try {
                    if (meeting != null && invited(meeting).has(account)) {
                        ring(meeting, account);
                    }
                } catch (JSONException e) {
                    // plain values
                }
            }
        }
    }

    /** The account signed in here accepts (joins) or refuses the meeting's invite that rang it. */
    static void answerInvite(String meetingNo, boolean accept) {
        synchronized (sMeetings) {
            JSONObject meeting = sMeetings.get(meetingNo);
            String account = NativeCore.sSignedIn;
            try {
                if (meeting == null || account == null || invited(meeting).remove(account) == null) {
                    return;
                }
                if (accept) {
                    sCurrent.put(meeting.getString("type"), meetingNo);
                    notice(meeting, "JOIN", join(meeting, account, false));
                } else {
                    notice(meeting, "REJECT", new JSONObject().put("who", account).put("number", account));
                }
            } catch (JSONException e) {
                // plain values
            }
        }
    }

    public static String queryMembers(final String type, final String meetingNo) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_QUERY_MEMBERS, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                JSONArray list = new JSONArray();
                if (meeting != null) {
                    JSONObject members = members(meeting);
                    for (java.util.Iterator<String> it = members.keys(); it.hasNext(); ) {
                        list.put(members.getJSONObject(it.next()));
                    }
                }
                result[0] = new JSONObject().put("type", type).put("meetingNo", meetingNo).put("members", list).toString();
                return meeting == null ? ERR_NO_MEETING : 200;
            }
        });
    }

    public static String queryMeetings(final String type, final String keywords, final int skip, final int max, final boolean desc) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_QUERY_MEETINGS, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject meeting : sMeetings.values()) {
                    if (type.equals(meeting.getString("type")) && (keywords == null || keywords.length() == 0
                            || meeting.optString("name").contains(keywords) || meeting.getString("meetingNo").equals(keywords))) {
                        JSONObject o = new JSONObject(meeting.toString());
                        o.put("joined", members(meeting).length());
                        o.remove("members");
                        found.add(desc ? 0 : found.size(), o);
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = Math.max(0, skip); i < found.size() && (max <= 0 || page.length() < max); i++) {
                    page.put(found.get(i));
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    /**
     * 0 when the account left a meeting of the type, -1 when it was in none.
     */
    public static int exitMeeting(String type) {
        synchronized (sMeetings) {
            String no = sCurrent.remove(type);
            final JSONObject meeting = no == null ? null : sMeetings.get(no);
            if (meeting == null || NativeCore.sSignedIn == null) {
                return -1;
            }
            final Object member = meeting.optJSONObject("members").remove(NativeCore.sSignedIn);
            NativeCore.later(new Runnable() {
                @Override
                public void run() {
                    notice(meeting, "EXIT", (JSONObject) member);
                }
            });
            return 0;
        }
    }

    public static String deleteMeeting(final String type, final String meetingNo) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_OVER, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null) {
                    return ERR_NO_MEETING;
                }
                if (!NativeCore.sSignedIn.equals(meeting.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                sMeetings.remove(meetingNo);
                sCurrent.values().remove(meetingNo);
                notice(meeting, "MEETING_INTERCOM".equals(type) ? "OVER" : "DELETE", null);
                result[0] = meetingNo;
                return 200;
            }
        });
    }

    public static String removeMember(final String type, final String meetingNo, final String number) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_MEMBER_REMOVE, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null) {
                    return ERR_NO_MEETING;
                }
                Object member = members(meeting).remove(number);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                notice(meeting, "REMOVE_MEMBER", (JSONObject) member);
                result[0] = number;
                return 200;
            }
        });
    }

    public static String setMemberSpeakListen(final String meetingNo, final String number, final boolean speak) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_SPEAK_LISTEN, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null) {
                    return ERR_NO_MEETING;
                }
                JSONObject member = members(meeting).optJSONObject(number);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                member.put("speak", speak);
                notice(meeting, "SPEAK_OPT", member);
                result[0] = number;
                return 200;
            }
        });
    }

    public static String publishVideo(final String meetingNo, final boolean publish) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_SELF_VIDEO, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                JSONObject member = meeting == null ? null : members(meeting).optJSONObject(NativeCore.sSignedIn);
                if (member == null) {
                    return ERR_NO_MEETING;
                }
                member.put("publish", publish);
                // One's camera is told to the other members, none of whom is signed in here; the
                // one who asked has the answer.
                result[0] = publish ? "publish" : "cancel";
                return 200;
            }
        });
    }

    /**
     * 0 when the member's video is asked for (or given up); the result follows.
     */
    public static int requestMemberVideo(final String meetingNo, final String number, final boolean request) {
        NativeCore.request(sMeetings, UPCALL, EVENT_MEMBER_VIDEO, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                JSONObject member = meeting == null ? null : members(meeting).optJSONObject(number);
                result[0] = new JSONObject().put("meetingNo", meetingNo).put("number", number)
                        .put("publish", request && member != null && member.optBoolean("publish")).toString();
                return member == null ? ERR_NO_MEMBER : 200;
            }
        });
        return 0;
    }

    public static String createInterPhone(final String[] members) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_START, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                String no = String.valueOf(++sNextMeeting);
                JSONObject meeting = new JSONObject().put("meetingNo", no).put("type", "MEETING_INTERCOM").put("name", "")
                        .put("password", "").put("creator", NativeCore.sSignedIn).put("members", new JSONObject());
                sMeetings.put(no, meeting);
                join(meeting, NativeCore.sSignedIn, false);
                for (String m : members) {
                    notice(meeting, "JOIN", join(meeting, m, false));
                }
                sCurrent.put("MEETING_INTERCOM", no);
                result[0] = no;
                return 200;
            }
        });
    }

    public static String controlMic(final String meetingNo, final boolean take) {
        return NativeCore.request(sMeetings, UPCALL, EVENT_SPEAK_LISTEN, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject meeting = sMeetings.get(meetingNo);
                if (meeting == null) {
                    return ERR_NO_MEETING;
                }
                String holder = meeting.optString("mic");
                if (take ? holder.length() > 0 && !holder.equals(NativeCore.sSignedIn) : !holder.equals(NativeCore.sSignedIn)) {
                    return ERR_NOT_ALLOWED;
                }
                if (take) {
                    meeting.put("mic", NativeCore.sSignedIn);
                } else {
                    meeting.remove("mic");
                }
                notice(meeting, take ? "CONTROL_MIC" : "RELEASE_MIC", members(meeting).optJSONObject(NativeCore.sSignedIn));
                return 200;
            }
        });
    }

    public static String startData(int type, String meetingNo, String account) {
        setting("data." + meetingNo, type + "/" + account);
        return RetValueSerialNumber.fromSerialNum(NativeCore.nextSerial());
    }

    public static String cancelData(int type, String meetingNo, String account) {
        setting("data." + meetingNo, "");
        return RetValueSerialNumber.fromSerialNum(NativeCore.nextSerial());
    }

    public static int setting(String name, String value) {
        synchronized (sSettings) {
            sSettings.put(name, value);
        }
        return 0;
    }

    public static String getSetting(String name) {
        synchronized (sSettings) {
            String value = sSettings.get(name);
            return value == null ? "" : value;
        }
    }
}
