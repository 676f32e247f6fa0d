package com.yuntongxun.ecsdk;

/**
 * A meeting member's account, and whether it is an application account or a phone number.
 */
public class ECVoipAccount {

    private String account;
    private boolean isVoip = true;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isVoip() {
        return isVoip;
    }

    public void setIsVoip(boolean isVoip) {
        this.isVoip = isVoip;
    }
}
