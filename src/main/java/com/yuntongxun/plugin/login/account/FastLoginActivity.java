package com.yuntongxun.plugin.login.account;

/**
 * Quick sign-in by picking one of the platform's demo accounts.
 */
public class FastLoginActivity extends LoginActivity {

    /** The demo accounts offered, which the fixed contact list also shows. */
    public static String[] PHONE_ARRAY = new String[0];
}
