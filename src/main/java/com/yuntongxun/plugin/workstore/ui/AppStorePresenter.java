/*
 * Talks to the app store server for AppStoreListActivity through WorkStoreService: one call
 * fetches a page of apps, the other installs or removes one app. Each request runs on the io
 * scheduler and its result is delivered on the main thread through the AppStoreView callbacks,
 * which are skipped when no view is attached. Install results are also written into the MiniApp
 * object itself and saved through DBMiniAppTools, which the list reads when drawing rows.
 */
package com.yuntongxun.plugin.workstore.ui;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.okhttp.common.BaseRequestService;
import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.RequestBean;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.workstore.dao.DBMiniAppTools;
import com.yuntongxun.plugin.workstore.model.MiniApp;
import com.yuntongxun.plugin.workstore.model.MiniAppPage;
import com.yuntongxun.plugin.workstore.net.MiniAppRequest;
import com.yuntongxun.plugin.workstore.net.MiniAppResponse;
import com.yuntongxun.plugin.workstore.net.UnInstallAppRequest;
import com.yuntongxun.plugin.workstore.net.WorkStoreService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppStorePresenter extends BasePresenter<AppStoreView> {

    private static final String TAG = "RongXin.AppStorePresenter";
    /**
     * Company id and account come from AppMgr; the page values travel as strings, so page 2 with
     * size 50 becomes "2" and "50".
     */
    void getAllMiniAppList(int currentPage, int pageSize) {
        String compId = AppMgr.getCompanyId();
        String account = AppMgr.getUserId();
        Observable<Response<MiniAppResponse>> mMiniAppObservable = BaseRequestService
                .getRequestPBSService()
                .create(WorkStoreService.class)
                .getAllMiniAppList(new Request<>(new RequestBean<>(new MiniAppRequest(compId, account, String.valueOf(currentPage), String.valueOf(pageSize)))));
        // Retrofit sends the request when this subscription is made, not when the Observable is
        // built.
        mMiniAppObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<MiniAppResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "Throwable " + e.getMessage());
                        if(mView != null){
                            mView.onPageError();
                        }
                    }

                    @Override
                    public void onNext(Response<MiniAppResponse> miniAppResponse) {
                        // Only status code "000000" counts as success; any other code, or a
                        // success without a body, reaches the view as a null page, while a body
                        // carrying a null page is passed on as is.
                        if (miniAppResponse != null && "000000".equals(miniAppResponse.getResponse().getHead().getStatusCode())) {
                            MiniAppResponse body = miniAppResponse.getResponse().getBody();
                            if (body != null) {
                                MiniAppPage page = body.getPage();
                                if(mView != null){
                                    mView.onPageResponse(page);
                                }
                                return;
                            }
                        }
                        if(mView != null){
                            mView.onPageResponse(null);
                        }
                    }
                });
    }

    /**
     * Decides the action from the app's state before the request and keeps that state to restore
     * if the request fails.
     */
    void installMiniApp(final MiniApp miniApp) {
        int miniAppStatus;

        String compId = AppMgr.getCompanyId();
        String account = AppMgr.getUserId();
        // For apps with getPublicStatus() == 1 the local install check decides instead of the
        // model: absent gives 2, present gives 1; other apps keep their own status.
        if (miniApp.getPublicStatus() == 1) {
            miniAppStatus = 1;
            if (!DBMiniAppTools.getInstance().isInstallMiniApp(miniApp.getAppId())) {
                miniAppStatus = 2;
            }
        } else {
            miniAppStatus = miniApp.getInstallStatus();
        }
        Observable<Response> response = BaseRequestService
                .getRequestPBSService()
                .create(WorkStoreService.class)
                .InstallMiniApp(new Request<>(new RequestBean<>(new UnInstallAppRequest(compId, account, String.valueOf(miniApp.getAppId()), miniApp.getInstallType()))));
        // Marks the app as busy before the reply; the adapter shows a progress bar for -1 until a
        // callback sets a real status.
        miniApp.setInstallStatus(-1);

        final int installStatus = miniAppStatus;
        response.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "Throwable " + e.getMessage());
                        miniApp.setInstallStatus(installStatus);
                        if(mView != null){
                            mView.onInstallError();
                        }
                    }

                    @Override
                    public void onNext(Response response) {
                        // A failed call or a non-success status code puts the saved status back so
                        // the row shows its button again.
                        if (response == null || !"000000".equals(response.getResponse().getHead().getStatusCode())) {
                            miniApp.setInstallStatus(installStatus);
                            if(mView != null){
                                mView.onInstallError();
                            }
                            return;
                        }
                        // Success flips the saved status: 2 becomes 1, and 1 or any other value
                        // becomes 2.
                        if (installStatus == 2) {
                            miniApp.setGroupId(BackwardSupportUtil.getInt(miniApp.getAppGroup(), 0));
                            miniApp.setInstallStatus(1);
                        } else {
                            miniApp.setInstallStatus(2);
                        }
                        miniApp.setGroupId(BackwardSupportUtil.getInt(miniApp.getAppGroup(), 0));
                        List<MiniApp> appList = new ArrayList<>();
                        appList.add(miniApp);
                        // Saves the updated app through DBMiniAppTools, whose isInstallMiniApp the
                        // adapter and this method query.
                        DBMiniAppTools.getInstance().insert(appList, true);
                        if(mView != null) {
                            mView.onInstallSuccess(miniApp);
                        }
                    }
                });

    }
}
