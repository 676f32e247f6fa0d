/*
 * Retrofit endpoints of the app store, each a POST whose body is the shared Request wrapper and
 * whose reply arrives as an RxJava Observable; AppStorePresenter builds the service and subscribes
 * to the list and install calls.
 */
package com.yuntongxun.plugin.workstore.net;

import com.yuntongxun.plugin.okhttp.pbsbase.Request;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 工作仓库
 */
public interface WorkStoreService {


    /**
     * 获取工作仓库Banner信息
     *
     * @return
     */
    @POST("/common/appstore/getAppStoreBanners")
    Observable<Response<AppStoreBannersResponse>> getAppStoreBanners(@Body Request<AppStoreBannersRequest> request);

    /**
     * 获取小程序列表
     *
     * @param request
     * @return
     */
    @POST("/common/appstore/getAllApps")
    Observable<Response<MiniAppResponse>> getAllMiniAppList(@Body Request<MiniAppRequest> request);


    /**
     * 安装小程序
     *
     * @param request
     * @return
     */
    @POST("/common/appstore/installApps")
    Observable<Response> InstallMiniApp(@Body Request<UnInstallAppRequest> request);

    /**
     * Fetches the account's installed apps, returned grouped as AppGroup entries.
     */
    @POST("/common/appstore/getMyApps")
    Observable<Response<InstalledMiniAppResponse>> getInstalledMiniAppList(@Body Request<InstalledMiniAppRequest> request);
}
