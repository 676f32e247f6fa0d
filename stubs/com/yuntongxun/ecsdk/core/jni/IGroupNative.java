/*
 * Keeps groups and their members in two static maps, and both the request bodies handed to
 * NativeCore.request and the direct calls joinByQRCode and createGroupOf lock on sGroups to use
 * them. Each request body puts its answer, when it has one, in result[0] and returns 200 or an
 * error code. Members added here get role 1 as owner or 3 otherwise, and role() gives 0 for an
 * account that is not a member, so dismissGroup, which needs role 1, refuses such an account.
 */
package com.yuntongxun.ecsdk.core.jni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native group library and the group cloud, in plain Java: the groups made are
 * kept in memory with their members, and every request is answered from them later, on the
 * NativeCore worker, through the object registered with setGroupCallBackParams. Each change
 * reaches the members as a group notice (IMNativeInterface's EVENT_GROUP_NOTICE): invitations,
 * joins, quits, removals, dismissal, name and card changes.
 */
public class IGroupNative {

    static final int ERR_NO_GROUP = 590010;
    static final int ERR_NOT_ALLOWED = 590013;
    static final int ERR_NO_MEMBER = 590015;

    private static final NativeCore.Upcall UPCALL = new NativeCore.Upcall();
    private static int sNextGroup = 8000;
    /** Groups by id, in the order they were made. */
    private static final Map<String, JSONObject> sGroups = new LinkedHashMap<String, JSONObject>();
    /** Each group's members by account. */
    private static final Map<String, Map<String, JSONObject>> sMembers = new LinkedHashMap<String, Map<String, JSONObject>>();

    public static void setGroupCallBackParams(Object target, String method, String signature) {
        UPCALL.set(target, method);
    }



    /** Sends the group's notice of this type to the accounts; extra holds the type's own fields. */
    private static void notice(List<String> to, String type, String groupId, JSONObject extra) throws JSONException {
        JSONObject group = sGroups.get(groupId);
        extra.put("type", type).put("groupId", groupId).put("groupName", group == null ? "" : group.optString("name"))
                .put("msgId", "notice|" + NativeCore.nextSerial()).put("dateCreated", System.currentTimeMillis());
        IMNativeInterface.post(to, IMNativeInterface.EVENT_GROUP_NOTICE, extra);
    }

    private static JSONObject member(String account) throws JSONException {
        return new JSONObject().put("member", account).put("nickName", account);
    }

    /**
     * Makes the accounts members: each of them is told it was invited (INVITE), the members before
     * them who invited whom (INVITE_ALL).
     */
    private static void invite(String groupId, String admin, String declared, List<String> accounts) throws JSONException {
        List<String> before = membersOf(groupId);
        JSONArray list = new JSONArray();
        for (String account : accounts) {
            addMember(groupId, account, 3);
            // the app invites by account alone: no nickname comes with it
            list.put(new JSONObject().put("member", account));
        }
        notice(accounts, "INVITE", groupId, new JSONObject().put("admin", admin).put("declared", declared));
        notice(before, "INVITE_ALL", groupId, new JSONObject().put("admin", admin).put("declared", declared).put("members", list));
    }

    /**
     * Joins the account to the group of a scanned group QR code: 200, 590019 when there is no
     * such group, 590038 when it is a member already.
     */
    public static int joinByQRCode(String groupId, String account) {
        synchronized (sGroups) {
            if (!sGroups.containsKey(groupId)) {
                return 590019;
            }
            if (sMembers.get(groupId).containsKey(account)) {
                return 590038;
            }
            try {
                invite(groupId, account, "fromQRCode", java.util.Collections.singletonList(account));
            } catch (JSONException e) {
                return 170002;
            }
            return 200;
        }
    }

    /**
     * A group the app server makes (a department's group): the owner and the accounts its members,
     * each of them told of the invitation; returns the group's id.
     */
    public static String createGroupOf(String name, String owner, List<String> accounts) {
        synchronized (sGroups) {
            String groupId = "g" + (++sNextGroup);
            try {
                sGroups.put(groupId, new JSONObject().put("groupId", groupId).put("name", name).put("type", 0).put("scope", 1)
                        .put("declare", "").put("permission", 0).put("owner", owner).put("dateCreated", System.currentTimeMillis()));
                sMembers.put(groupId, new LinkedHashMap<String, JSONObject>());
                addMember(groupId, owner, 1);
                List<String> others = new ArrayList<String>(accounts);
                others.remove(owner);
                invite(groupId, owner, "", others);
            } catch (JSONException e) {
                return null;
            }
            return groupId;
        }
    }

    /** The members of a group, or null when there is no such group. */
    public static List<String> membersOf(String groupId) {
        synchronized (sGroups) {
            Map<String, JSONObject> members = sMembers.get(groupId);
            return members == null ? null : new ArrayList<String>(members.keySet());
        }
    }

    private static JSONObject member(String groupId, String account, int role) throws JSONException {
        return new JSONObject().put("member", account).put("belong", groupId).put("displayName", account).put("role", role);
    }

    private static void addMember(String groupId, String account, int role) throws JSONException {
        sMembers.get(groupId).put(account, member(groupId, account, role));
        sGroups.get(groupId).put("count", sMembers.get(groupId).size());
    }

    private static int role(String groupId, String account) {
        JSONObject m = sMembers.get(groupId).get(account);
        return m == null ? 0 : m.optInt("role", 3);
    }

    public static String createGroup(final String name, final int type, final String province, final String city, final int scope,
                                     final String declare, final int permission, final int dismiss, final String domain, final boolean discuss) {
        return NativeCore.request(sGroups, UPCALL, 0x0000, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                String groupId = "g" + (++sNextGroup);
                JSONObject group = new JSONObject().put("groupId", groupId).put("name", name).put("type", type)
                        .put("province", province).put("city", city).put("scope", scope).put("declare", declare)
                        .put("permission", permission).put("dismiss", dismiss).put("domain", domain).put("discuss", discuss)
                        .put("owner", NativeCore.sSignedIn).put("dateCreated", System.currentTimeMillis());
                sGroups.put(groupId, group);
                sMembers.put(groupId, new LinkedHashMap<String, JSONObject>());
                addMember(groupId, NativeCore.sSignedIn, 1);
                result[0] = groupId;
                return 200;
            }
        });
    }

    public static String modifyGroup(final String groupId, final String name, final int type, final String province, final String city,
                                     final int scope, final String declare, final int permission, final String domain, final String photo) {
        return NativeCore.request(sGroups, UPCALL, 0x0009, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject group = sGroups.get(groupId);
                if (group == null) {
                    return ERR_NO_GROUP;
                }
                if (role(groupId, NativeCore.sSignedIn) > 2) {
                    return ERR_NOT_ALLOWED;
                }
                JSONObject doc = new JSONObject().put("groupName", name);
                if (declare != null && !declare.equals(group.optString("declare"))) {
                    doc.put("groupDeclared", declare);
                }
                group.put("name", name).put("type", type).put("province", province).put("city", city).put("scope", scope)
                        .put("declare", declare).put("permission", permission).put("photo", photo);
                if (!"ECSDK_NULL".equals(domain)) {
                    group.put("domain", domain);
                }
                notice(membersOf(groupId), "MODIFY_GROUP", groupId, member(NativeCore.sSignedIn)
                        .put("modifyDoc", doc.toString()));
                return 200;
            }
        });
    }

    public static String dismissGroup(final String groupId) {
        return NativeCore.request(sGroups, UPCALL, 0x0001, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                if (role(groupId, NativeCore.sSignedIn) != 1) {
                    return ERR_NOT_ALLOWED;
                }
                try {
                    notice(membersOf(groupId), "DISMISS", groupId, new JSONObject());
                } catch (JSONException e) {
                    return 170002;
                }
                sGroups.remove(groupId);
                sMembers.remove(groupId);
                return 200;
            }
        });
    }

    public static String quitGroup(final String groupId) {
        return NativeCore.request(sGroups, UPCALL, 0x0002, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                List<String> told = membersOf(groupId);
                if (sMembers.get(groupId).remove(NativeCore.sSignedIn) == null) {
                    return ERR_NO_MEMBER;
                }
                try {
                    notice(told, "QUIT", groupId, member(NativeCore.sSignedIn));
                } catch (JSONException e) {
                    return 170002;
                }
                return 200;
            }
        });
    }

    public static String joinGroup(final String groupId, String declare) {
        return NativeCore.request(sGroups, UPCALL, 0x0003, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                JSONObject group = sGroups.get(groupId);
                if (group == null) {
                    return ERR_NO_GROUP;
                }
                if (group.optInt("permission") == 3) {
                    return ERR_NOT_ALLOWED;
                }
                addMember(groupId, NativeCore.sSignedIn, 3);
                notice(membersOf(groupId), "JOIN", groupId, member(NativeCore.sSignedIn));
                return 200;
            }
        });
    }

    public static String inviteJoinGroup(final String groupId, final String declared, final String[] members, int confirm) {
        return NativeCore.request(sGroups, UPCALL, 0x0005, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                List<String> invited = new ArrayList<String>();
                for (String m : members) {
                    if (!sMembers.get(groupId).containsKey(m) && !invited.contains(m)) {
                        invited.add(m);
                    }
                }
                if (!invited.isEmpty()) {
                    invite(groupId, user, declared, invited);
                }
                return 200;
            }
        });
    }

    public static String deleteGroupMember(final String groupId, final String member) {
        return NativeCore.request(sGroups, UPCALL, 0x000e, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                if (role(groupId, NativeCore.sSignedIn) > 2) {
                    return ERR_NOT_ALLOWED;
                }
                List<String> told = membersOf(groupId);
                if (sMembers.get(groupId).remove(member) == null) {
                    return ERR_NO_MEMBER;
                }
                sGroups.get(groupId).put("count", sMembers.get(groupId).size());
                notice(told, "REMOVE_MEMBER", groupId, member(member));
                return 200;
            }
        });
    }

    public static String queryGroupDetail(final String groupId) {
        return NativeCore.request(sGroups, UPCALL, 0x0008, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                JSONObject group = sGroups.get(groupId);
                if (group == null) {
                    return ERR_NO_GROUP;
                }
                result[0] = group.toString();
                return 200;
            }
        });
    }

    /**
     * The signed-in account's groups after startGroupId ("" from the first), at most pageSize.
     */
    public static String queryOwnGroup(final String startGroupId, final int pageSize, final int target) {
        return NativeCore.request(sGroups, UPCALL, 0x0007, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                JSONArray page = new JSONArray();
                boolean started = startGroupId.length() == 0;
                for (Map.Entry<String, JSONObject> e : sGroups.entrySet()) {
                    if (!started) {
                        started = e.getKey().equals(startGroupId);
                        continue;
                    }
                    boolean discuss = e.getValue().optBoolean("discuss");
                    boolean wanted = target == 125 || (target == 2) == discuss;
                    if (wanted && sMembers.get(e.getKey()).containsKey(NativeCore.sSignedIn) && page.length() < pageSize) {
                        page.put(e.getValue());
                    }
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    public static String queryGroupMember(final String groupId, final String memberId, final int pageSize) {
        return NativeCore.request(sGroups, UPCALL, 0x000c, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                Map<String, JSONObject> members = sMembers.get(groupId);
                if (members == null) {
                    return ERR_NO_GROUP;
                }
                JSONArray page = new JSONArray();
                boolean started = memberId.length() == 0;
                for (Map.Entry<String, JSONObject> e : members.entrySet()) {
                    if (!started) {
                        started = e.getKey().equals(memberId);
                    } else if (page.length() < pageSize) {
                        page.put(e.getValue());
                    }
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    private static String publicGroups(int event, final String keywords, final boolean byId, final int pageSize) {
        return NativeCore.request(sGroups, UPCALL, event, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) {
                JSONArray page = new JSONArray();
                for (JSONObject group : sGroups.values()) {
                    String key = byId ? group.optString("groupId") : group.optString("name");
                    boolean match = keywords.length() == 0 || key.contains(keywords);
                    if (group.optInt("permission") != 3 && !group.optBoolean("discuss") && match && page.length() < pageSize) {
                        page.put(group);
                    }
                }
                result[0] = page.toString();
                return 200;
            }
        });
    }

    public static String getPublicGroups(String lastId, String updateTime, int count) {
        return publicGroups(0x000a, "", true, count);
    }

    public static String searchPubliGroups(int type, String keywords, int pageNo, int pageSize) {
        return publicGroups(0x000b, keywords, type == 1, pageSize);
    }

    private static String updateMember(int event, final String groupId, final String member, final String key, final Object value) {
        return NativeCore.request(sGroups, UPCALL, event, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                JSONObject m = sMembers.get(groupId).get(member);
                if (m == null) {
                    return ERR_NO_MEMBER;
                }
                if (key != null) {
                    m.put(key, value);
                }
                result[0] = m.toString();
                return 200;
            }
        });
    }

    public static String modifyMemberCard(final String groupId, final String member, final String displayName, final String tel,
                                          final String email, final String remark, final String roleName) {
        return NativeCore.request(sGroups, UPCALL, 0x0010, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                JSONObject m = sMembers.get(groupId).get(member);
                if (m == null) {
                    return ERR_NO_MEMBER;
                }
                m.put("displayName", displayName).put("tel", tel).put("email", email).put("remark", remark).put("roleName", roleName);
                List<String> told = membersOf(groupId);
                told.remove(NativeCore.sSignedIn);
                notice(told, "MODIFY_GROUP_MEMBER", groupId, member(member));
                return 200;
            }
        });
    }

    public static String queryGroupMemberCard(String groupId, String member) {
        return updateMember(0x000f, groupId, member, null, null);
    }

    public static String forbidMemberSpeak(String groupId, String member, int status) {
        return updateMember(0x0011, groupId, member, "speakStatus", status);
    }

    public static String forbidMembersSpeak(final String groupId, final String[] members, int length, final int status, final int all) {
        return NativeCore.request(sGroups, UPCALL, 0x0015, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                Map<String, JSONObject> list = sMembers.get(groupId);
                if (list == null) {
                    return ERR_NO_GROUP;
                }
                for (JSONObject m : list.values()) {
                    if (all == 1 || contains(members, m.optString("member"))) {
                        m.put("speakStatus", status);
                    }
                }
                return 200;
            }
        });
    }

    private static boolean contains(String[] array, String value) {
        if (array != null) {
            for (String s : array) {
                if (value.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String replyRequestJoinGroup(String groupId, String member, int confirm, int value, String declared) {
        return reply(0x0004, groupId, member, confirm);
    }

    public static String replyInviteJoinGroup(String groupId, String member, int confirm, int value, String declared) {
        return reply(0x0006, groupId, member, confirm);
    }

    /** An agreed request or invitation makes the account a member. */
    private static String reply(int event, final String groupId, final String member, final int confirm) {
        return NativeCore.request(sGroups, UPCALL, event, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                if (!sGroups.containsKey(groupId)) {
                    return ERR_NO_GROUP;
                }
                if (confirm == 1 && member != null && member.length() > 0 && !sMembers.get(groupId).containsKey(member)) {
                    addMember(groupId, member, 3);
                }
                return 200;
            }
        });
    }

    public static String setGroupMessageRule(String groupId, int rule, int push) {
        return updateMember(0x0012, groupId, NativeCore.sSignedIn, "rule", rule + "/" + push);
    }

    public static String setGroupMemberRole(String groupId, String member, int role) {
        return updateMember(0x0013, groupId, member, "role", role);
    }

    public static String setGroupMembersRole(final String groupId, final String[] members, int length, final int role) {
        return NativeCore.request(sGroups, UPCALL, 0x0014, new NativeCore.Answer() {
            @Override
            public int run(String[] result, String user) throws JSONException {
                Map<String, JSONObject> list = sMembers.get(groupId);
                if (list == null) {
                    return ERR_NO_GROUP;
                }
                for (String m : members) {
                    if (list.containsKey(m)) {
                        list.get(m).put("role", role);
                    }
                }
                return 200;
            }
        });
    }
}
