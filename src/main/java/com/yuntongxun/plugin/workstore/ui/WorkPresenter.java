/*
 * Fetches the user's mini-program list and the app-store banners from the PBS request service,
 * reconciles the mini-program list with the local DBMiniAppTools store, and reports results to a
 * WorkStoreView. Each call builds a Request wrapping a RequestBean with IDs read from AppMgr. The
 * network call runs on the RxJava IO scheduler and results arrive on the Android main thread. The
 * inherited mView is checked for null before every callback, so a response that arrives after the
 * view is gone is dropped. The presenter keeps no fields of its own, so the two calls may be made
 * in any order.
 */
package com.yuntongxun.plugin.workstore.ui;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.AppGroup;
import com.yuntongxun.plugin.workstore.model.Banner;
import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.net.AppStoreBannersRequest;
import com.yuntongxun.plugin.workstore.net.AppStoreBannersResponse;
import com.yuntongxun.plugin.workstore.net.InstalledMiniAppRequest;
import com.yuntongxun.plugin.workstore.net.InstalledMiniAppResponse;
import com.yuntongxun.plugin.workstore.net.WorkStoreService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WorkPresenter extends BasePresenter<WorkStoreView> {

    /**
     * 获取已安装小程序接口
     */
    public void getInstalledMiniAppList() {
        // Company and user IDs are read at call time, so the request reflects whoever is signed in
        // when the method runs.
        String companyId = AppMgr.getCompanyId();
        String accountId = AppMgr.getUserId();
        // Because results are observed on the main thread, the database reads and writes in onNext
        // below also run on the main thread.
        BaseRequestService.getRequestPBSService().create(WorkStoreService.class)
                .getInstalledMiniAppList(new Request<>(new RequestBean<>(new InstalledMiniAppRequest(accountId, companyId))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<InstalledMiniAppResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure reaches this one callback, and the local
                        // mini-program table is left untouched.
                        if (mView != null) {
                            mView.onInstallAppError();
                        }
                    }

                    @Override
                    public void onNext(Response<InstalledMiniAppResponse> response) {
                        // Only status code "000000" counts as success. On any other code the local
                        // store is not changed, yet onInstallApp is still called below.
                        if (response != null && "000000".equals(response.getResponse().getHead().getStatusCode())) {
                            InstalledMiniAppResponse body = response.getResponse().getBody();
                            if (body != null) {
                                /**
                                 * 解析处理返回的所有小程序，并以安装状态（1 已安装，2 未安装）写入本地库
                                 */
                                List<AppGroup> groupList = body.getGroupList();
                                // Collects every app that should end up in the local table. An app
                                // that no adding branch matches is left out, so it vanishes after
                                // the wipe below.
                                List<MiniApp> installAppList = new ArrayList<>();
                                if (groupList.size() > 0) {
                                    for (AppGroup appGroup : groupList) {
                                        List<MiniApp> appList = appGroup.getAppList();
                                        for (MiniApp app : appList) {
                                            // Each app is classified by its getIsForcedInstall and
                                            // getPublicStatus values, and the enclosing group's
                                            // id, name and code are copied onto whichever object
                                            // is stored. A value of 3 is stored with install
                                            // status 1 whatever its public status.
                                            if (app.getIsForcedInstall() == 3) {
                                                app.setGroupId(appGroup.getGroupId());
                                                app.setGroupName(appGroup.getGroupName());
                                                app.setGroupCode(appGroup.getGroupCode());
                                                app.setInstallStatus(1);
                                                installAppList.add(app);
                                            } else
                                            if (app.getIsForcedInstall() == 2 && app.getPublicStatus() == 1) {
                                                // Local state decides this case. An app with no
                                                // local row is stored as installed. A locally
                                                // installed row keeps its own object but takes the
                                                // server's URL, code, description, logo, name and
                                                // hidden flag. A local row that is not installed is
                                                // dropped.
                                                MiniApp miniApp = DBMiniAppTools.getInstance().getMiniApp(app.getAppId());
                                                if (miniApp == null) {
                                                    app.setGroupId(appGroup.getGroupId());
                                                    app.setGroupName(appGroup.getGroupName());
                                                    app.setGroupCode(appGroup.getGroupCode());
                                                    app.setInstallStatus(1);
                                                    installAppList.add(app);
                                                } else if (miniApp.getInstallStatus() == 1) {
                                                    miniApp.setGroupId(appGroup.getGroupId());
                                                    miniApp.setGroupName(appGroup.getGroupName());
                                                    miniApp.setGroupCode(appGroup.getGroupCode());
                                                    miniApp.setAppUrl(app.getAppUrl());
                                                    miniApp.setAppCode(app.getAppCode());
                                                    miniApp.setAppDes(app.getAppDes());
                                                    miniApp.setAppLogo(app.getAppLogo());
                                                    miniApp.setAppName(app.getAppName());
                                                    miniApp.setIsHidden(app.getIsHidden());
                                                    miniApp.setInstallStatus(1);
                                                    installAppList.add(miniApp);
                                                }
                                            } else
                                            if (app.getIsForcedInstall() == 2 && app.getPublicStatus() == 2) {
                                                app.setGroupId(appGroup.getGroupId());
                                                app.setGroupName(appGroup.getGroupName());
                                                app.setGroupCode(appGroup.getGroupCode());
                                                app.setInstallStatus(1);
                                                installAppList.add(app);
                                            } else
                                            if (app.getIsForcedInstall() == 1 && app.getPublicStatus() == 1) {
                                                MiniApp miniApp = DBMiniAppTools.getInstance().getMiniApp(app.getAppId());
                                                // If the local row's forced value is not 1, the
                                                // server copy is stored as not installed (status 2).
                                                // Otherwise a locally installed app keeps its local
                                                // row, marked installed, and anything else is
                                                // dropped.
                                                if (miniApp != null && miniApp.getIsForcedInstall() != 1) {
                                                    app.setGroupId(appGroup.getGroupId());
                                                    app.setGroupName(appGroup.getGroupName());
                                                    app.setGroupCode(appGroup.getGroupCode());
                                                    app.setInstallStatus(2);
                                                    installAppList.add(app);
                                                } else if (DBMiniAppTools.getInstance().isInstallMiniApp(app.getAppId())) {
                                                    MiniApp minitemp = DBMiniAppTools.getInstance().getMiniApp(app.getAppId());
                                                    minitemp.setGroupId(appGroup.getGroupId());
                                                    minitemp.setGroupName(appGroup.getGroupName());
                                                    minitemp.setGroupCode(appGroup.getGroupCode());
                                                    minitemp.setInstallStatus(1);
                                                    installAppList.add(minitemp);
                                                }
                                            } else
                                            if (app.getIsForcedInstall() == 1 && app.getPublicStatus() == 2) {
                                                // No setInstallStatus call is made here, so the
                                                // server object keeps whatever install status it
                                                // already carried.
                                                app.setGroupId(appGroup.getGroupId());
                                                app.setGroupName(appGroup.getGroupName());
                                                app.setGroupCode(appGroup.getGroupCode());
                                                installAppList.add(app);
                                            } else {
                                                /**其他的情况全部设置为未安装*/
                                                app.setGroupId(appGroup.getGroupId());
                                                app.setGroupName(appGroup.getGroupName());
                                                app.setGroupCode(appGroup.getGroupCode());
                                                app.setInstallStatus(2);
                                                installAppList.add(app);
                                            }
                                        }
                                    }
                                }
                                // The wipe must come after the loop, because every local lookup
                                // above reads the old table. For example, an app with values 2 and
                                // 1 whose local row has status 2 is never added, so after
                                // deleteAll and insert it is gone from the store.
                                DBMiniAppTools.getInstance().deleteAll();
                                DBMiniAppTools.getInstance().insert(installAppList, true);
                            }
                        }
                        // Reached for every emission, including a non-success status or a null
                        // body, so this callback alone does not mean the store was rewritten.
                        if (mView != null) {
                            mView.onInstallApp();
                        }
                    }
                });
    }

    /**
     * 获取应用广告
     */
    public void getAppStoreBanners() {
        // The banner request sends only the user ID, with a fixed "0" as the second argument. No
        // company ID is used.
        String accountId = AppMgr.getUserId();
        BaseRequestService.getRequestPBSService().create(WorkStoreService.class)
                .getAppStoreBanners(new Request<>(new RequestBean<>(new AppStoreBannersRequest(accountId, "0"))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<AppStoreBannersResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Banner failures reuse onInstallAppError, so the view cannot tell from
                        // this callback alone which request failed.
                        if (mView != null) {
                            mView.onInstallAppError();
                        }
                    }

                    @Override
                    public void onNext(Response<AppStoreBannersResponse> response) {
                        if (response != null && "000000".equals(response.getResponse().getHead().getStatusCode())) {
                            AppStoreBannersResponse body = response.getResponse().getBody();
                            // The data list is passed on as received, possibly null or empty. A
                            // success status with a null body calls no view method at all.
                            if (body != null) {
                                /**
                                 * 解析处理返回的所有广告
                                 */
                                List<Banner> bannerList = body.getDataList();
                                if (mView != null) {
                                    mView.onAppWorkBanners(bannerList);
                                }
                            }
                        } else if (mView != null) {
                            // A non-success status code is reported through the same error
                            // callback as a network failure.
                            mView.onInstallAppError();
                        }
                    }
                });
    }
}
