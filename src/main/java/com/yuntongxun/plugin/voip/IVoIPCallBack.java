package com.yuntongxun.plugin.voip;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * Host hooks: the end callback gets the reason and the start and end times, and the bind callback
 * fills the name label and icon for a username.
 */
public interface IVoIPCallBack {

    /**
     * 通话结束
     * @param callType
     * @param username
     * @param callId
     * @param outgoing
     */
    void onVoipCallEnd(ECVoIPCallManager.CallType callType, String username, String
            callId, boolean outgoing, int reason, long startTime, long endTime);

    /**
     * VoIP 绑定组建
     * @param context
     * @param username
     * @param userNameTV
     * @param displayIcon
     */
    void onVoipBindView(Context context, String username, TextView userNameTV, ImageView displayIcon);

}
