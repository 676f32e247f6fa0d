package com.yuntongxun.plugin.im.manager;

import android.support.v4.app.Fragment;

/**
 * The mini apps as far as IM needs them, asked of the app's listener; without one addresses and
 * titles stay as given.
 */
public class MiniAppHelper {

    private static MiniAppHelper sInstance;

    private OnMiniAppListener iMiniApp;

    public static synchronized MiniAppHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MiniAppHelper();
        }
        return sInstance;
    }

    public void setiMiniApp(OnMiniAppListener iMiniApp) {
        this.iMiniApp = iMiniApp;
    }

    public String assembleUrl(String args) {
        return iMiniApp == null ? args : iMiniApp.assembleUrl(args);
    }

    public String mateAddress(String url) {
        return iMiniApp == null ? url : iMiniApp.mateAddress(url);
    }

    public void cleanAppInfo() {
        if (iMiniApp != null) {
            iMiniApp.cleanAppInfo();
        }
    }

    /** The mini app's name read from a message's user data. */
    public String parseTitle(String content) {
        return iMiniApp == null ? content : iMiniApp.parseTitle(content);
    }

    public void miniAppPwdLockAuth(Fragment fragment, String appCode, int appType) {
        if (iMiniApp != null) {
            iMiniApp.miniAppPwdLockAuth(fragment, appCode, appType);
        }
    }

    public void startOpenWorkUI(Fragment fragment, String appAccount, int type) {
        if (iMiniApp != null) {
            iMiniApp.startOpenWorkUI(fragment, appAccount, type);
        }
    }
}
