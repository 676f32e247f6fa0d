/*
 * IMPluginManager sends both forwarding actions here, onOneByOneForwardAction for separate
 * forwarding and onForwardAction for one merged record. The chosen ids come back through the
 * callback.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

import java.util.List;

/**
 * The app's contact pickers, for adding members and forwarding messages.
 */
public interface OnReturnIdsClickListener {

    void onReturnIdsClick(Context context, String[] returnIds, RETURN_TYPE type, boolean hasUserId,
                          OnReturnIdsCallback callback, String... filterAccountIds);

    void onForwardAction(Context context, List<RXMessage> selectMessage, OnReturnIdsCallback callback);

    void onOneByOneForwardAction(Context context, List<RXMessage> selectMessage, OnReturnIdsCallback callback);
}
