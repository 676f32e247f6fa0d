/*
 * Callbacks DialPresenter delivers: the deduplicated call log, search results with their keyword,
 * and the outcome of the number-database copy.
 */
package com.yuntongxun.plugin.dial.presentercore.view;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.voip.dao.bean.RXVoipCall;

import java.util.List;

public interface IDialView {
    void setCallAdapter(List<RXVoipCall> rxVoipCalls);

    void setSearchAdapter(List<RXEmployee> rxVoipCalls, String keyword);

    void onLoadMobileAdrees(boolean bSuccess);
}
