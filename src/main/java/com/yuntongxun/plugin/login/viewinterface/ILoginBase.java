package com.yuntongxun.plugin.login.viewinterface;

import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.net.model.ClientAuthMult;

import java.util.List;

/**
 * What a sign-in screen is told once {@link com.yuntongxun.plugin.login.model.LoginModel} has read
 * the server's answer.
 */
public interface ILoginBase {

    /** Signed in; the client info is stored and the session user set. */
    void onLoginSuccess(RXClientInfo clientInfo);

    void onLoginFailed(String errorCode, String errorMsg);

    /** The account belongs to several companies: sign in again with one of their ids. */
    void onLoginMultiEnterprise(List<ClientAuthMult> clientAuthMults);
}
