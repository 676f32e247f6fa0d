package com.yuntongxun.plugin.im.manager;

import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

/**
 * Taps on messages that other plug-ins open (whiteboard, online file, live).
 */
public interface OnMessageClickListener {

    void onWbssClick(String content);

    void onWorkOnlineFileClick(String content);

    void onLiveClick(AbsRongXinActivity activity, RXMessage rxMessage);
}
