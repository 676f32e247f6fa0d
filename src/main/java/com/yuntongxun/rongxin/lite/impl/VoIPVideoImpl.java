/*
 * Supplies the VoIP callbacks: the peer's display name comes from the contact helper, and when a
 * call is released during a conference, any open conference notification dialog is closed.
 */
package com.yuntongxun.rongxin.lite.impl;

import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.voip.IVoIPReleaseCallBack;
import com.yuntongxun.rongxin.lite.common.ConfNotificationDialog;

/**
 * VoIP
 */
public class VoIPVideoImpl implements IVoIPReleaseCallBack {


    /**
     * 获取对方名字
     * @param call 对方发起VoIP时使用的CallId
     * @return
     */
    @Override
    public String getUserName(String call) {
        return RXContactHelper.getInstance().getUserName(call);
    }

    /**
     * VoIP释放方法
     */
    @Override
    public void onVoipCallReleased() {
        // Either conference flag being true is enough; the dialog is finished only when its static
        // reference is set.
        if (ConferenceService.getMeeting() || ConferenceService.isInMeeting()) {
            // 释放会议通知弹窗
            if (ConfNotificationDialog.notificationDialog != null) {
                ConfNotificationDialog.notificationDialog.finish();
            }
        }
    }

    private static VoIPVideoImpl instance;

    public static VoIPVideoImpl getInstance() {
        if (instance == null) {
            synchronized (VoIPVideoImpl.class) {
                // Rechecked inside the lock so that concurrent first calls create only one
                // instance.
                if (instance == null) {
                    instance = new VoIPVideoImpl();
                }
            }
        }
        return instance;
    }

    private VoIPVideoImpl() {
    }
}
