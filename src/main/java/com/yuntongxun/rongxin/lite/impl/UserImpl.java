/*
 * Answers the profile screen's actions: opening the user's moments page, the favorite list or the
 * wallet, clearing all chat records, and saving profile changes. Saving updates the matching
 * employee row from the client info and broadcasts that client info changed. When
 * RXConfig.UPDATE_PROFILE is on, it also sends the update message prepared by UserManager. The
 * single instance comes from double-checked locking on a volatile field.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.PluginUser;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.PermissionActivity;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.IUserListener;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.rongxin.lite.R;

/**
 * 个人信息
 */
public class UserImpl implements IUserListener {

    /**
     * 进入个人空间
     *
     * @param context 上下文
     */
    @Override
    public void onPhotoClicked(Context context) {
        // Nothing opens when no plugin user is set.
        PluginUser user = AppMgr.getPluginUser();
        if (user != null) {
            MomentManager.startPosActivity(context, user.getUserId(), user.getUserName());
        }
    }

    /**
     * 打开我的收藏
     *
     * @param context 上下文
     */
    @Override
    public void onFavoriteClicked(Context context) {
        FavoriteManager.startFavoriteListActivity(context, 0);
    }

    /**
     * 打开钱包
     *
     * @param activity activity
     */
    @Override
    public void onMoneyClicked(Activity activity) {
        final RXClientInfo info = UserManager.getClientInfo();
        // The wallet needs the phone-state permission. If it is granted, the change activity opens
        // only when client info exists. If not, the permission is requested with request code 24
        // and the wallet does not open in this call.
        String[] perm = PermissionActivity.needPermissionsReadPhoneState;
        if (EasyPermissionsEx.hasPermissions(activity, perm)) {
            if (info != null) {
                RedPacketUtil.getInstance().startChangeActivity(activity);
            }
        } else {
            EasyPermissionsEx.requestPermissions(activity,
                    activity.getString(R.string.rationalePhoneState),
                    24, perm);
        }
    }

    /**
     * 清除所有聊天记录
     *
     * @param back 回调
     */
    @Override
    public void onClearChatRecord(
            final UserClearChatRecordCallBack back) {
        LogUtil.d("[showClearChatRecordDialog][onClick][run] "
                + Thread.currentThread().getName());
        // Deletes every message row, then every conversation row, and only then signals
        // completion. It runs on the caller's thread, whose name the log line records.
        DBECMessageTools.getInstance().deleteAll();

        DBRXConversationTools.getInstance().deleteAll();
        back.onOver();
    }

    /**
     * 更新自己信息
     *
     * @param info 用户信息
     */
    @Override
    public void onUpdateClientInfo(RXClientInfo info) {
        // Only accounts already in the employee table are updated; any other account returns
        // before the broadcast and the message.
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccount(info.getAccount());
        if (employee == null) {
            return;
        }
        employee.setUrl(info.getPhotourl());
        employee.setMd5(info.getPhotomd5());
        employee.setSign(info.getSignature());
        DBRXEmployeeTools.getInstance().update(employee);
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_INIT_CLIENT_USER_INFO");
        // 组织更新信息变更消息
        ECMessage message = UserManager.getInstance().sendUpdateClientInfo(info.getAccount());

        // The update message is built before this check but is sent only when UPDATE_PROFILE is
        // set and the builder returned a message.
        if (RXConfig.UPDATE_PROFILE) {
            if (message != null) {
                IMChattingHelper.getInstance().sendRXMessage(message, false, false);
            }
        }
    }

    /**
     * volatile, so a thread reading the field outside the lock sees a fully constructed instance.
     */
    private static volatile UserImpl outInstance;

    public static UserImpl getInstance() {
        if (outInstance == null) {
            synchronized (UserImpl.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (outInstance == null) {
                    outInstance = new UserImpl();
                }
            }
        }
        return outInstance;
    }

    private UserImpl() {
    }
}
