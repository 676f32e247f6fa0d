/*
 * Builds ECGroup and ECGroupMember objects from JSON text: one record through getGroup or
 * getGroupMember, or a whole array through getGroups or getGroupMembers. The single-record readers
 * throw on bad JSON. The list readers log the error and return what they read, and return an empty
 * list for null or empty input.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the group records of the native core: a group is a JSON object, a list a JSON array.
 */
public class GroupServiceLogic {

    private static final String TAG = ECLogger.getLogger(GroupServiceLogic.class);

    public static ECGroup getGroup(String json) throws JSONException {
        return toGroup(new JSONObject(json));
    }

    /**
     * Missing keys fall back to org.json defaults: empty strings, 0 and false.
     */
    private static ECGroup toGroup(JSONObject o) {
        ECGroup group = new ECGroup();
        group.setGroupId(o.optString("groupId"));
        group.setName(o.optString("name"));
        group.setGroupType(o.optInt("type"));
        group.setProvince(o.optString("province"));
        group.setCity(o.optString("city"));
        // The modulo wraps any non-negative index into range. With a three-constant enum, a stored
        // 4 would select index 1, and a missing key gives 0, the first constant.
        group.setScope(ECGroup.Scope.values()[o.optInt("scope") % ECGroup.Scope.values().length]);
        group.setDeclare(o.optString("declare"));
        // Same wrapping as scope, over the Permission constants.
        group.setPermission(ECGroup.Permission.values()[o.optInt("permission") % ECGroup.Permission.values().length]);
        // Only the value 2 marks the group dismissed; a missing key reads 0 and gives false.
        group.setIsDismiss(o.optInt("dismiss") == 2);
        group.setGroupDomain(o.optString("domain"));
        group.setGroupPhoto(o.optString("photo"));
        group.setIsDiscuss(o.optBoolean("discuss"));
        group.setOwner(o.optString("owner"));
        group.setCount(o.optInt("count"));
        group.setDateCreated(o.optLong("dateCreated"));
        return group;
    }

    public static List<ECGroup> getGroups(String json) {
        List<ECGroup> groups = new ArrayList<ECGroup>();
        if (ECSDKUtils.isNullOrNil(json)) {
            return groups;
        }
        try {
            JSONArray array = new JSONArray(json);
            // A bad element stops the loop. The catch keeps the groups read before it, so the list
            // can be shorter than the array.
            for (int i = 0; i < array.length(); i++) {
                groups.add(toGroup(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "getGroups");
        }
        return groups;
    }

    public static ECGroupMember getGroupMember(String json) throws JSONException {
        return toMember(new JSONObject(json), null);
    }

    private static ECGroupMember toMember(JSONObject o, String groupId) {
        ECGroupMember member = new ECGroupMember();
        // A groupId from the caller overrides the record's own belong field. getGroupMember passes
        // null, so a single member always uses belong.
        member.setBelong(ECSDKUtils.isNullOrNil(groupId) ? o.optString("belong") : groupId);
        member.setVoipAccount(o.optString("member"));
        member.setDisplayName(o.optString("displayName"));
        member.setTel(o.optString("tel"));
        member.setEmail(o.optString("email"));
        member.setRemark(o.optString("remark"));
        // roleName stays null when absent, unlike the other strings, which become empty.
        member.setMemberRoleName(o.optString("roleName", null));
        // role defaults to 3 rather than 0 when the key is missing.
        member.setRole(o.optInt("role", 3));
        return member;
    }

    public static List<ECGroupMember> getGroupMembers(String groupId, String json) {
        List<ECGroupMember> members = new ArrayList<ECGroupMember>();
        if (ECSDKUtils.isNullOrNil(json)) {
            return members;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Every member in the array gets the caller's groupId when it is non-empty.
                members.add(toMember(array.getJSONObject(i), groupId));
            }
        } catch (JSONException e) {
            ECLogger.printErrStackTrace(TAG, e, "getGroupMembers");
        }
        return members;
    }
}
