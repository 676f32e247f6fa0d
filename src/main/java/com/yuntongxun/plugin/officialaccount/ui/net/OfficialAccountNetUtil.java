/*
 * Lazily created singleton that derives a request signature from the signed-in user's credentials.
 */
package com.yuntongxun.plugin.officialaccount.ui.net;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.MD5Util;

public class OfficialAccountNetUtil {

    public int Target = 0;

    private static OfficialAccountNetUtil instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static OfficialAccountNetUtil getInstance() {
        if (instance == null) {
            instance = new OfficialAccountNetUtil();
        }
        return instance;
    }

    /**
     * Joins userId then password with no separator, hashes the result with MD5Util.md5 and
     * upper-cases it; returns null if either credential is empty.
     */
    public String getSig() {
        final String userId = AppMgr.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        final String password = AppMgr.getPassword();
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        String content = userId + password;
        String md5 = MD5Util.md5(content);
        return md5.toUpperCase();
    }

}
