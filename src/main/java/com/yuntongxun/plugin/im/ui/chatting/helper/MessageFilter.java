package com.yuntongxun.plugin.im.ui.chatting.helper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.manager.OnMonitorPlatformReceiveListener;
import com.yuntongxun.plugin.im.manager.OnWorkAppInfoReceiveListener;

/**
 * Hands received messages to the plug-ins they are for: whiteboard invitations and hide notices,
 * the monitor platform's session (rx2), the work apps' sessions (rx_as_), profile changes; and
 * says which of them are not kept in the chats.
 */
public class MessageFilter {

    private static MessageFilter sInstance;

    private OnFilterWbssMessageListener mWbssListener;
    private OnMonitorPlatformReceiveListener mMonitorListener;
    private OnWorkAppInfoReceiveListener mWorkAppListener;

    public static synchronized MessageFilter getInstance() {
        if (sInstance == null) {
            sInstance = new MessageFilter();
        }
        return sInstance;
    }

    public void setOnFilterWbssMessageListener(OnFilterWbssMessageListener listener) {
        mWbssListener = listener;
    }

    public void setMonitorReceiveListener(OnMonitorPlatformReceiveListener listener) {
        mMonitorListener = listener;
    }

    public void setWorkAppInfoReceiveListener(OnWorkAppInfoReceiveListener listener) {
        mWorkAppListener = listener;
    }

    /**
     * Hands the received message on; true when it is used up here and not kept (a whiteboard hide
     * notice, a command not to be saved).
     */
    public boolean filter(RXMessage message) {
        String userData = message.getUserData();
        UserData data = UserData.build(userData);
        if ("15".equals(data.getValueByKey("sMsgType"))) {
            if ("2".equals(data.getValueByKey("wbssType"))) {
                if (mWbssListener != null) {
                    mWbssListener.onHideWbss(userData);
                }
                return true;
            }
            if (mWbssListener != null) {
                mWbssListener.onStartWbss(userData);
            }
        }
        if ("UPDATE_CLIENT_INFO".equals(data.getValueByKey("com.yuntongxun.rongxin.message_type"))
                && IMPluginManager.getManager().onImBindViewListener != null) {
            IMPluginManager.getManager().onImBindViewListener.onUpdateUserInfo(RongXinApplicationContext.getContext(),
                    data.getValueByKey("account"));
        }
        String session = message.getSessionId();
        if ("rx2".equals(session) && mMonitorListener != null) {
            mMonitorListener.onReceiveMainMsg(message);
        } else if (session != null && session.startsWith("rx_as_") && mWorkAppListener != null) {
            mWorkAppListener.onReceiveWorkAppMsg(userData);
        }
        return message.getType() == ECMessage.Type.CMD && message.getBody() instanceof ECCmdMessageBody
                && !((ECCmdMessageBody) message.getBody()).isSave();
    }
}
