/*
 * Each public request passes NativeCore.request the shared sRooms map, UPCALL and its event
 * number, together with an Answer that returns a result code: 200 on success, otherwise one of the
 * ERR_ constants. Room info, entering and member pages also set a JSON string in result[0].
 * Entering, leaving, kicking, state, role and room-info changes then push a notice of message type
 * 14 to the room, unless the wrapper's option value is 1.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.util.Base64;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native live chat room library and its cloud, in plain Java. A room is made
 * when it is first entered, and kept in memory with its members; every request is answered from
 * it later, on the NativeCore worker, through the object registered with setCallBackParams.
 * Messages and notices sent to a room are pushed to its other members signed in here.
 */
public class NativeLiveChatRoom {

    static final int EVENT_SEND_MSG = 91000;
    static final int EVENT_ENTER_ROOM = 91001;
    static final int EVENT_EXIT_ROOM = 91002;
    static final int EVENT_GET_ROOM_INFO = 91003;
    static final int EVENT_GET_ROOM_MEMBERS = 91004;
    static final int EVENT_KICK_MEMBER = 91005;
    static final int EVENT_UPDATE_ROOM = 91006;
    static final int EVENT_UPDATE_ROLE = 91007;
    static final int EVENT_UPDATE_STATE = 91008;
    static final int EVENT_UPDATE_SELF_INFO = 91009;
    static final int EVENT_MSG = 91010;

    static final int ERR_ROOM_CLOSED = 620005;
    static final int ERR_SEND = 620008;
    static final int ERR_NO_MEMBER = 620012;
    static final int ERR_FORBIDDEN = 620025;
    static final int ERR_FULL = 620030;
    static final int ERR_NOT_ALLOWED = 620031;

    /** Notice types: 1 join, 2 room info changed, 3 exit, 4 kicked, 5 state, 6 role. */
    private static final int NOTICE_MSG_TYPE = 14;

    private static final NativeCore.Upcall UPCALL = new NativeCore.Upcall();
    /** Rooms by id: the room record, with "members" by user and "blacklist". */
    private static final Map<String, JSONObject> sRooms = new LinkedHashMap<String, JSONObject>();

    public static void setCallBackParams(Object target, String method, String signature) {
        UPCALL.set(target, method);
    }

    /** How many are in the room now (0 for a room never entered), for the app server's statistics. */
    public static int memberCount(String roomId) {
        synchronized (sRooms) {
            JSONObject room = sRooms.get(roomId);
            return room == null ? 0 : room.optJSONObject("members").length();
        }
    }



    private static String b64(String s) {
        return s == null ? "" : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Pushes a message record to the room's members other than the sender who are signed in here.
     */
    private static void push(JSONObject room, String sender, int msgType, String content, String domain) throws JSONException {
        JSONObject members = room.getJSONObject("members");
        JSONObject from = members.optJSONObject(sender);
        JSONObject msg = new JSONObject().put("msgType", msgType).put("msgContent", b64(content)).put("msgSender", sender)
                .put("msgSenderNick", from == null ? sender : from.optString("nickName")).put("msgReceiver", room.getString("roomId"))
                .put("msgDomain", b64(domain)).put("msgDateCreated", String.valueOf(System.currentTimeMillis()));
        for (Iterator<String> it = members.keys(); it.hasNext(); ) {
            String member = it.next();
            if (!member.equals(sender) && member.equals(NativeCore.sSignedIn)) {
                NativeCore.upcall(UPCALL.target, UPCALL.method, EVENT_MSG, msg.toString(), 200, 0);
            }
        }
    }

    private static void notice(JSONObject room, String actor, int type, JSONObject member, ECLiveNotifyWrapper wrapper) throws JSONException {
        if (wrapper != null && wrapper.option != null && wrapper.option.value() == 1) {
            return;
        }
        JSONObject domain = new JSONObject().put("type", type).put("roomId", room.getString("roomId"))
                .put("roomName", room.optString("roomName")).put("msgDateCreated", String.valueOf(System.currentTimeMillis()));
        if (member != null) {
            domain.put("member", member.optString("userId")).put("nickName", member.optString("nickName")).put("role", member.optInt("role"));
        }
        if (wrapper != null && wrapper.notifyExt != null) {
            domain.put("notifyExt", b64(wrapper.notifyExt));
        }
        push(room, actor, NOTICE_MSG_TYPE, "", domain.toString());
    }

    private static JSONObject roomView(JSONObject room, JSONObject member) throws JSONException {
        JSONObject view = new JSONObject(room.toString());
        view.remove("members");
        view.remove("blacklist");
        view.put("onLineCount", room.getJSONObject("members").length());
        if (member != null) {
            view.put("member", member);
        }
        return view;
    }

    public static String enterLiveChatRoom(final String roomId, final ECLiveChatRoomMemberInfoBuilder info, final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_ENTER_ROOM, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    room = new JSONObject().put("roomId", roomId).put("roomName", roomId).put("creator", user)
                            .put("dateCreated", String.valueOf(System.currentTimeMillis())).put("state", "1").put("mode", 1)
                            .put("maxMember", 0).put("members", new JSONObject()).put("blacklist", new JSONArray());
                    sRooms.put(roomId, room);
                }
                if ("0".equals(room.optString("state"))) {
                    return ERR_ROOM_CLOSED;
                }
                JSONArray black = room.getJSONArray("blacklist");
                for (int i = 0; i < black.length(); i++) {
                    if (user.equals(black.getString(i))) {
                        return ERR_FORBIDDEN;
                    }
                }
                JSONObject members = room.getJSONObject("members");
                int max = room.optInt("maxMember");
                if (max > 0 && members.length() >= max && !members.has(user)) {
                    return ERR_FULL;
                }
                JSONObject member = new JSONObject().put("userId", user).put("roomId", roomId)
                        .put("nickName", info == null || info.nickName == null ? user : info.nickName)
                        .put("infoExt", info == null ? "" : info.infoExt).put("role", user.equals(room.getString("creator")) ? 1 : 3)
                        .put("state", 0).put("enterTime", String.valueOf(System.currentTimeMillis()));
                members.put(user, member);
                notice(room, user, 1, member, wrapper);
                result[0] = roomView(room, member).toString();
                return 200;
            }
        });
    }

    public static String exitLiveChatRoom(final String roomId, final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_EXIT_ROOM, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                Object member = room.getJSONObject("members").remove(user);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                notice(room, user, 3, (JSONObject) member, wrapper);
                return 200;
            }
        });
    }

    /**
     * A text to the room; only members may send, and muted ones may not.
     */
    public static String sendMessage(final int msgType, final String text, final String roomId, final String userData,
                                     boolean bullet, String key) {
        return NativeCore.request(sRooms, UPCALL, EVENT_SEND_MSG, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                JSONObject member = room.getJSONObject("members").optJSONObject(user);
                if (member == null || member.optInt("state") == 1) {
                    return ERR_SEND;
                }
                push(room, user, msgType, text, userData);
                return 200;
            }
        });
    }

    public static String queryLiveChatRoomInfo(final String roomId) {
        return NativeCore.request(sRooms, UPCALL, EVENT_GET_ROOM_INFO, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                result[0] = roomView(room, null).toString();
                return 200;
            }
        });
    }

    /**
     * The members after userId ("" from the first), at most pageSize.
     */
    public static String queryChatRoomMembers(final String roomId, final String userId, int type, final int pageSize) {
        return NativeCore.request(sRooms, UPCALL, EVENT_GET_ROOM_MEMBERS, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                JSONObject members = room.getJSONObject("members");
                JSONArray page = new JSONArray();
                boolean single = userId != null && userId.length() > 0 && pageSize == 1;
                boolean started = userId == null || userId.length() == 0;
                for (Iterator<String> it = members.keys(); it.hasNext(); ) {
                    String id = it.next();
                    if (single) {
                        if (id.equals(userId)) {
                            page.put(members.getJSONObject(id));
                        }
                    } else if (!started) {
                        started = id.equals(userId);
                    } else if (page.length() < pageSize) {
                        page.put(members.getJSONObject(id));
                    }
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    private static boolean isManager(JSONObject room, String user) {
        JSONObject me = room.optJSONObject("members") == null ? null : room.optJSONObject("members").optJSONObject(user);
        return me != null && me.optInt("role") <= 2;
    }

    public static String kickMember(final String roomId, final String userId, final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_KICK_MEMBER, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                if (!isManager(room, user)) {
                    return ERR_NOT_ALLOWED;
                }
                Object member = room.getJSONObject("members").remove(userId);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                notice(room, user, 4, (JSONObject) member, wrapper);
                return 200;
            }
        });
    }

    public static String updateMemberState(final String roomId, final String userId, final ECLiveControlOption option,
                                           final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_UPDATE_STATE, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                if (!isManager(room, user)) {
                    return ERR_NOT_ALLOWED;
                }
                JSONObject member = room.getJSONObject("members").optJSONObject(userId);
                int state = option.getState();
                if (state == 3) {
                    room.getJSONArray("blacklist").put(userId);
                    room.getJSONObject("members").remove(userId);
                } else if (member == null) {
                    return ERR_NO_MEMBER;
                } else {
                    member.put("state", state == 2 || state == 4 ? 0 : state).put("muteDuration", option.getMuteDuration());
                }
                notice(room, user, 5, member, wrapper);
                return 200;
            }
        });
    }

    public static String updateMemberRole(final String roomId, final String userId, final int role, final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_UPDATE_ROLE, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                if (!user.equals(room.getString("creator"))) {
                    return ERR_NOT_ALLOWED;
                }
                JSONObject member = room.getJSONObject("members").optJSONObject(userId);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                member.put("role", role);
                notice(room, user, 6, member, wrapper);
                return 200;
            }
        });
    }

    public static String updateRoomInfo(final String roomId, final String roomName, final String desc, final String roomExt,
                                        final int muteMode, final ECLiveNotifyWrapper wrapper) {
        return NativeCore.request(sRooms, UPCALL, EVENT_UPDATE_ROOM, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                if (!isManager(room, user)) {
                    return ERR_NOT_ALLOWED;
                }
                room.put("roomName", roomName).put("announcement", desc).put("roomExt", roomExt).put("mode", muteMode);
                notice(room, user, 2, null, wrapper);
                return 200;
            }
        });
    }

    public static String updateSelfInfo(final String roomId, final String nickName, final String infoExt) {
        return NativeCore.request(sRooms, UPCALL, EVENT_UPDATE_SELF_INFO, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject room = sRooms.get(roomId);
                if (room == null) {
                    return ERR_ROOM_CLOSED;
                }
                JSONObject member = room.getJSONObject("members").optJSONObject(user);
                if (member == null) {
                    return ERR_NO_MEMBER;
                }
                member.put("nickName", nickName).put("infoExt", infoExt);
                return 200;
            }
        });
    }
}
