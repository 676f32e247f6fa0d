/*
 * Registered with MiniAppHelper, which forwards assembleUrl, mateAddress, parseTitle and the
 * screen calls here; with no listener set, that helper returns strings unchanged and opens
 * nothing.
 */
package com.yuntongxun.plugin.im.manager;

import android.support.v4.app.Fragment;

/**
 * The mini apps' addresses, titles and screens.
 */
public interface OnMiniAppListener {

    String assembleUrl(String args);

    String mateAddress(String url);

    void cleanAppInfo();

    String parseTitle(String content);

    String queryAccountByAvatarUrl(String appName);

    String queryAccountByMiniAppName(String appName);

    void miniAppPwdLockAuth(Fragment fragment, String appCode, int appType);

    void startOpenWorkUI(Fragment fragment, String appAccount, int type);
}
