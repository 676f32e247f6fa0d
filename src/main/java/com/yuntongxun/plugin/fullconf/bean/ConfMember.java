/*
 * Plain settable fields, with equals and hashCode both built on the account only. Name, number,
 * the call flag and the two ints play no part in comparing or hashing.
 */
package com.yuntongxun.plugin.fullconf.bean;

/**
 * 会议成员(创建、邀请时传入的成员), 以账号区分
 */
public class ConfMember {

    private String account;
    private String name;
    private String phoneNum;
    private boolean outCall;
    private int idType;
    private int roleId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isOutCall() {
        return outCall;
    }

    public void setOutCall(boolean outCall) {
        this.outCall = outCall;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfMember)) {
            return false;
        }
        String other = ((ConfMember) o).account;
        // Two members with null accounts count as equal. A subclass instance compares equal to a
        // plain one with the same account.
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals. Members with account "a1" and names "x" and "y" hash alike, and a
        // HashSet keeps only the first one added.
        return account == null ? 0 : account.hashCode();
    }
}
