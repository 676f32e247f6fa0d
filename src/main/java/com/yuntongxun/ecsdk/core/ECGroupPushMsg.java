/*
 * Holds the fields of a group notification parsed from a JSON string. setJsonResult copies each
 * present key into its public field and leaves absent keys at their current values. Parsing stops
 * at the first JSONException, which is printed, so fields assigned before the bad key keep their
 * new values.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ECGroupPushMsg {
    public int auditType = 0;
    public int confirm;
    public String declared = null;
    public String groupId = null;
    public String nickName = null;
    public String member = null;
    public String admin = null;
    public String ext = null;
    public long dateCreate;
    public int version;
    public String id;
    public String sender;
    public boolean isDiscuss;
    public boolean isAnonymity;
    public String groupName;
    public String members;
    public String adminNickName;
    public String ver;

    public void setJsonResult(String s) {
        try {
            JSONObject json = new JSONObject(s);
            if (json.has("admin")) {
                this.admin = json.getString("admin");
            }

            if (json.has("auditType")) {
                // Read as a string and converted by ECSDKUtils.getInt with -1 as the fallback;
                // when the key is absent the field keeps its initial 0.
                this.auditType = ECSDKUtils.getInt(json.getString("auditType"), -1);
            }

            if (json.has("confirm")) {
                // Fallback 1 is passed to getInt, but when the key is absent the field stays at
                // its default 0.
                this.confirm = ECSDKUtils.getInt(json.getString("confirm"), 1);
            }

            if (json.has("declared")) {
                this.declared = json.getString("declared");
            }

            // Assigned on every call, so groupId becomes null when neither spelling is present.
            this.groupId =getGroupId(json);

            if (json.has("groupName")) {
                this.groupName = json.getString("groupName");
            }

            if (json.has("member")) {
                this.member = json.getString("member");
            }

            if (json.has("nickName")) {
                this.nickName = json.getString("nickName");
            }

            if (json.has("adminNickName")) {
                this.adminNickName = json.getString("adminNickName");
            }

            if (json.has("ext")) {
                this.ext = json.getString("ext");
            }

            if (json.has("target")) {
                // Only the number 1 yields true. A non-numeric value makes getInt throw, which
                // skips every field after this one.
                this.isDiscuss = json.getInt("target") == 1;
            }

            if (json.has("anonymity")) {
                this.isAnonymity = json.getInt("anonymity") == 1;
            }

            if (json.has("memberList")) {
                // The raw memberList string goes into members, separate from the single member
                // field.
                this.members = json.getString("memberList");
            }

            if (json.has("ver")) {
                this.ver = json.getString("ver");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * "groupId" wins over the lowercase "groupid" when both are present; returns null when neither
     * is.
     */
    private  String getGroupId(JSONObject json) throws JSONException {
        if (json.has("groupId")) {
            return json.getString("groupId");
        } else if (json.has("groupid")) {
            return json.getString("groupid");
        }
        return null;
    }
}
