package com.yunzhanghu.redpacketsdk.bean;

/**
 * Stand-in for the Yunzhanghu red-packet SDK (a payment service, not served): the sign the app's
 * server gives for the signed-in user.
 */
public class TokenData {

    public String authPartner;
    public String appUserId;
    public String timestamp;
    public String authSign;
}
