package com.yuntongxun.plugin.login.common;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.R;

/**
 * The checks a sign-in form makes before it asks the server.
 */
public class LoginCheckUtils {

    /** Why the account is being authenticated. */
    public enum PurposeType {
        LoginType
    }

    /**
     * Returns true, with a toast saying why, when the form can't be sent: an empty account or
     * password, or (when isMobile) an account that is not an 11-digit mobile number.
     */
    public static boolean checkAcountNdPsw(boolean isMobile, String account, String password) {
        if (TextUtil.isEmpty(account) || account.trim().length() == 0) {
            ToastUtil.showMessage(R.string.login_account_empty);
            return true;
        }
        if (isMobile && !account.trim().matches("1\\d{10}")) {
            ToastUtil.showMessage(R.string.login_account_not_mobile);
            return true;
        }
        if (TextUtil.isEmpty(password)) {
            ToastUtil.showMessage(R.string.login_password_empty);
            return true;
        }
        return false;
    }
}
