/*
 * Callbacks through which AppStorePresenter reports page loads and install results to the list
 * screen.
 */
package com.yuntongxun.plugin.workstore.ui;

import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.model.MiniAppPage;

public interface AppStoreView {
    void onPageResponse(MiniAppPage page);

    void onPageError();

    void onInstallError();

    void onInstallSuccess(MiniApp app);

}
