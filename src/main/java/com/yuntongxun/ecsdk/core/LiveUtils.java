/*
 * Turns the JSON the live chat room service returns into room and member objects, and offers small
 * string, time and logging helpers. Parse failures are logged through the class's own e helper and
 * never thrown. A room then yields null, a single member an empty member, and a list whatever was
 * parsed before the error. A room's own member and each list entry go through one shared
 * converter.
 */
package com.yuntongxun.ecsdk.core;

import android.util.Base64;

import com.yuntongxun.ecsdk.ECLiveChatRoom;
import com.yuntongxun.ecsdk.ECLiveChatRoomMember;
import com.yuntongxun.ecsdk.ECLiveEnums;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing and small helpers of the live chat room. A room comes as a JSON object whose "member"
 * holds the caller's own member record; a member list as a JSON array of member records.
 */
public class LiveUtils {

    public static String buildNullRet() {
        // Builds the return string for error code 170003 through RetValueSerialNumber.
        return RetValueSerialNumber.from(170003);
    }

    public static String filter(String s) {
        return ECSDKUtils.nullAsNil(s);
    }

    public static String toBase64Encode(String src) {
        // Null or empty input gives null rather than an empty string.
        if (ECSDKUtils.isNullOrNil(src)) {
            return null;
        }
        return new String(Base64.decode(src.getBytes(), Base64.DEFAULT));
    }

    public static String formatUnixTime(long time) {
        // Date takes milliseconds since the epoch, so time must be in milliseconds. A new
        // formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe,
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static ECLiveChatRoom parseLiveChatRoom(String json) {
        if (ECSDKUtils.isNullOrNil(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            ECLiveChatRoom room = new ECLiveChatRoom();
            room.roomId = o.optString("roomId");
            room.roomName = o.optString("roomName");
            room.announcement = o.optString("announcement");
            room.creator = o.optString("creator");
            room.dateCreated = o.optString("dateCreated");
            room.state = o.optString("state");
            room.onLineCount = o.optInt("onLineCount");
            // A missing mode counts as 1 and so gives ECAllMuteMode_OFF; any other value, such as
            // 0 or 2, gives ECAllMuteMode_ON.
            room.mode = o.optInt("mode", 1) == 1 ? ECLiveEnums.ECAllMuteMode.ECAllMuteMode_OFF : ECLiveEnums.ECAllMuteMode.ECAllMuteMode_ON;
            room.roomExt = o.optString("roomExt");
            room.pullUrl = o.optString("pullUrl");
            room.pic = o.optString("pic");
            return room;
        } catch (JSONException e) {
            e(TAG, "parseLiveChatRoom error " + e.getMessage());
            return null;
        }
    }

    /**
     * The member record under "member" of a room, or an empty member when there is none.
     */
    public static ECLiveChatRoomMember parseMember(String json) {
        try {
            // Malformed JSON lands in the broad catch below, and a room without a "member" object
            // falls through. Both return a fresh empty member, never null.
            JSONObject o = new JSONObject(json).optJSONObject("member");
            if (o != null) {
                return toMember(o);
            }
        } catch (Exception e) {
            e(TAG, "parseMember error " + e.getMessage());
        }
        return new ECLiveChatRoomMember();
    }

    public static ArrayList<ECLiveChatRoomMember> parseMemberList(String json) {
        ArrayList<ECLiveChatRoomMember> list = new ArrayList<ECLiveChatRoomMember>();
        if (ECSDKUtils.isNullOrNil(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an entry that is not an object, which ends the loop;
                // members already added stay in the returned list.
                list.add(toMember(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e(TAG, "parseMemberList error " + e.getMessage());
        }
        return list;
    }

    private static ECLiveChatRoomMember toMember(JSONObject o) {
        ECLiveChatRoomMember member = new ECLiveChatRoomMember();
        member.userId = o.optString("userId");
        member.nickName = o.optString("nickName");
        member.roomId = o.optString("roomId");
        member.role = ECLiveEnums.ECRole.formatV(o.optInt("role"));
        int state = o.optInt("state");
        member.state = ECLiveEnums.ECState.EC_STATE_None;
        // Every state is compared with the number. With duplicates the last match wins, and an
        // unknown number keeps EC_STATE_None.
        for (ECLiveEnums.ECState s : ECLiveEnums.ECState.values()) {
            if (s.getValue() == state) {
                member.state = s;
            }
        }
        // Muted is derived from the state, not read from the JSON.
        member.isMute = member.state == ECLiveEnums.ECState.EC_STATE_Mute;
        member.muteDuration = o.optInt("muteDuration");
        member.isBlack = o.optBoolean("isBlack");
        member.enterTime = o.optString("enterTime");
        member.infoExt = o.optString("infoExt");
        return member;
    }

    public static void d(String tag, String msg) {
        ECLogger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        ECLogger.e(tag, msg);
    }

    public static void printfError(String tag, Throwable t, String msg) {
        ECLogger.printErrStackTrace(tag, t, msg);
    }

    private static final String TAG = ECLogger.getLogger(LiveUtils.class);
}
