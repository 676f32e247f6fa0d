package com.yuntongxun.plugin.rxcontacts.specialfocus.presenter;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;

import java.util.List;

/**
 * The special-focus list screen, as its presenter fills it.
 */
public interface ISFContactView {

    void onLoadSFContacts(List<RXEmployee> employees);
}
