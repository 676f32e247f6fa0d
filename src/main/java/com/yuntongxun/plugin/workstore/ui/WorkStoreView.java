/*
 * Callbacks WorkPresenter uses to report that the mini-program sync finished, that a request
 * failed, and the banner list.
 */
package com.yuntongxun.plugin.workstore.ui;

import com.yuntongxun.plugin.workstore.model.Banner;

import java.util.List;

public interface WorkStoreView {
     void onInstallApp();
     void onInstallAppError();
     void onAppWorkBanners(List<Banner> bannerList);
}
