/*
 * Callback that receives the one OfficialAccount chosen in single selection.
 */
package com.yuntongxun.plugin.officialaccount.ui;

import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccount;

public interface OnSingleSelectContactListener {

    void onClickSingleOfficialAccount(OfficialAccount account);
}
