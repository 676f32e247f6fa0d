/*
 * Holds only constants: int codes for the select type and select mode, and the string keys under
 * which those codes, a remaining count and an in-select flag are passed as extras.
 */
package com.yuntongxun.plugin.officialaccount.ui;

public class SelectContactBaseActivity {

    /**
     * The TYPE_* codes are the values meant for the EXTRA_SELECT_TYPE key.
     */
    public static final int TYPE_ENTER_DEFAULT = 0;

    public static final int TYPE_ENTER_MOBILE_CONTACT = 1;

    public static final int TYPE_ENTER_ENTERPRISE_CONTACT = 2;

    public static final int TYPE_ENTER_GROUP = 3;

    public static final int TYPE_ENTER_SERACH = 4;

    public static final int TYPE_ENTER_OFFICIAL_ACCOUNT = 5;

    public static final int TYPE_SHARE_URL_SELECT = 5;

    public static final int TYPE_SPECIAL_FOCUS_SELECT = 6;

    /**
     * 进入选择联系人页面的模式(TYPE)
     */
    public static final String EXTRA_SELECT_TYPE = "extra_select_type";

    /**
     * 传入剩余可选择成员参数.
     */
    public static final String EXTRA_REST = "extra_rest";

    /**
     * 外部传入Activity是否处于选择状态的标志.
     */
    public static final String EXTRA_IS_IN_SELECT = "extra_is_in_select";

    /**
     * 指定选择模式.
     */
    public static final String EXTRA_SELECT_MODE = "extra_select_mode";


    /**
     * These two codes are the values meant for the EXTRA_SELECT_MODE key.
     */
    public static final int SELECT_MODE_SINGLE = 1;
    public static final int SELECT_MODE_MULTI = 2;
}
