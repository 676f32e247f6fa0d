/*
 * Pairs an account with an invited flag. Equality and hash use only the account, so changing the
 * flag never moves a member within a hash set or map.
 */
package com.yuntongxun.wbss.custom;

/**
 * An account invited to the board; two members are equal when their accounts are.
 */
public class CustomWbssMember {

    private String account;
    private boolean invited;

    public CustomWbssMember(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    @Override
    public boolean equals(Object o) {
        // A member with a null account is equal to nothing, not even itself.
        return o instanceof CustomWbssMember && account != null
                && account.equals(((CustomWbssMember) o).account);
    }

    @Override
    public int hashCode() {
        return account == null ? 0 : account.hashCode();
    }
}
