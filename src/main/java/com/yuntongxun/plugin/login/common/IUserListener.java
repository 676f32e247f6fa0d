package com.yuntongxun.plugin.login.common;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

/**
 * What the personal centre hands to the app: the entries that open other plugins, clearing the
 * chats, and telling others of a changed profile.
 */
public interface IUserListener {

    void onPhotoClicked(Context context);

    void onFavoriteClicked(Context context);

    void onMoneyClicked(Activity activity);

    void onClearChatRecord(UserClearChatRecordCallBack callBack);

    void onUpdateClientInfo(RXClientInfo info);

    interface UserClearChatRecordCallBack {
        void onOver();
    }
}
