package com.yuntongxun.plugin.okhttp.common;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The Retrofit clients of the app's server (RXConfig.BASE_URL) and of the moments server
 * (RXConfig.CIRCLE_IP), with fastjson bodies and RxJava calls. Each is rebuilt when its address
 * changes, as it does when another server is set.
 */
public class BaseRequestService {

    private static final OkHttpClient sClient = new OkHttpClient();

    private static Retrofit sPBSRetrofit;
    private static String sPBSBaseUrl;
    private static Retrofit sCircleRetrofit;
    private static String sCircleBaseUrl;

    public static synchronized Retrofit getRequestPBSService() {
        String baseUrl = RXConfig.BASE_URL;
        if (sPBSRetrofit == null || !baseUrl.equals(sPBSBaseUrl)) {
            sPBSRetrofit = build(baseUrl);
            sPBSBaseUrl = baseUrl;
        }
        return sPBSRetrofit;
    }

    /**
     * Null when no moments server is set.
     */
    public static synchronized Retrofit getRequestCircleService() {
        String baseUrl = RXConfig.CIRCLE_IP;
        if (TextUtil.isEmpty(baseUrl)) {
            return null;
        }
        if (sCircleRetrofit == null || !baseUrl.equals(sCircleBaseUrl)) {
            sCircleRetrofit = build(baseUrl);
            sCircleBaseUrl = baseUrl;
        }
        return sCircleRetrofit;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
