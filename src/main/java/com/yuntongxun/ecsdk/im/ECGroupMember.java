/*
 * Holds one member's account, display fields and role as plain fields with getters and setters. No
 * value is checked or derived.
 */
package com.yuntongxun.ecsdk.im;

/**
 * A member of a group, with the card it shows there.
 */
public class ECGroupMember {

    private String belong;
    /**
     * Paged member queries in GroupCacheServiceImpl continue from the last member's voipAccount. A
     * member without one makes the next page start from null.
     */
    private String voipAccount;
    private String displayName;
    private String tel;
    private String email;
    private String remark;
    private String memberRoleName;
    /**
     * Stored as given, so any int is accepted. A role that was never set reads 0, which matches
     * none of the listed values.
     */
    private int role;

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMemberRoleName() {
        return memberRoleName;
    }

    public void setMemberRoleName(String memberRoleName) {
        this.memberRoleName = memberRoleName;
    }

    /**
     * 1 owner, 2 manager, 3 member.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
