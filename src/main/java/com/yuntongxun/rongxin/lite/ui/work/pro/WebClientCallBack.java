/*
 * Lets a web client report that loading ended and ask for a token refresh.
 */
package com.yuntongxun.rongxin.lite.ui.work.pro;

public interface WebClientCallBack {

    // 结束进度条
    void endLoading(String title);

    // 刷新客户端 Token
    void flushToken();
}
