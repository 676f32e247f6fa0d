/*
 * Shared constants: two timeout values, the success status code 200 and default application
 * credentials.
 */
package com.yuntongxun.wbss.global;

public class ConstData {
    //默认超时时间
    public static final int DEFAULT_OUT_TIME = 15;
    //默认超时时间
    public static final int DEFAULT_OUT_TIME_ALL = 50;
    //正常请求码
    public static final int CODE_STATE_SUCESS = 200;

    public static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";
    public static final String DEFAULT_APP_PSD = "YOUR_APP_PASSWORD";
}
