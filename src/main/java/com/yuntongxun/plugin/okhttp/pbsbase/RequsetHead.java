package com.yuntongxun.plugin.okhttp.pbsbase;

import android.os.Build;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DateUtil;

/**
 * The head of every request to the app's server: who asks (platform, system, app version, device)
 * and when.
 */
public class RequsetHead {

    private String useragent;
    private String reqtime;

    public RequsetHead() {
        useragent = "Android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.CODENAME + ";"
                + RongXinApplicationContext.getVersion() + ";" + Build.MODEL;
        reqtime = DateUtil.getDefaultFormat();
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getReqtime() {
        return reqtime;
    }

    public void setReqtime(String reqtime) {
        this.reqtime = reqtime;
    }
}
