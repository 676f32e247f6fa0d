package com.yuntongxun.plugin.login.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.baseview.VerifyCodeView;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.util.UUID;

/**
 * The signed-in user's client info, the app's listener for the personal centre, the image code
 * of a sign-in form, and the message that tells of a changed profile.
 */
public class UserManager {

    private static UserManager sInstance;
    private static RXClientInfo sClientInfo;
    private static IUserListener sUserListener;

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * The signed-in user's client info, as last read from the database.
     */
    public static RXClientInfo getClientInfo() {
        return getClientInfo(true);
    }

    /**
     * With useCache false the record is read again from the database (after a sign-in or an
     * update); with true it is read only when none is held yet. Null when none is stored.
     */
    public static RXClientInfo getClientInfo(boolean useCache) {
        if (!useCache || sClientInfo == null) {
            sClientInfo = DBRXClientInfoTools.getInstance().queryClientInfo(AppMgr.getUserId());
        }
        return sClientInfo;
    }

    public static void setUserListener(IUserListener listener) {
        sUserListener = listener;
    }

    public static IUserListener getUserListener() {
        return sUserListener;
    }

    /**
     * Asks the server for a new image code and shows it in pic. Returns the key the code is kept
     * under, which goes with the typed code to the sign-in request.
     */
    public static String getImgCode(VerifyCodeView verifyCodeView, ImageView pic) {
        String codeKey = UUID.randomUUID().toString().replace("-", "");
        Glide.with(verifyCodeView.getContext())
                .load(RXConfig.BASE_URL + "user/getImgCode?codeKey=" + codeKey)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(pic);
        return codeKey;
    }

    /**
     * The command that tells the account's devices its profile changed: synced, not saved and not
     * shown; its user data names the account whose client info to load again.
     */
    public ECMessage sendUpdateClientInfo(String account) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.CMD);
        message.setFrom(AppMgr.getUserId());
        message.setTo(account);
        message.setSessionId(account);
        message.setUserData(UserData.build(null)
                .appendUserData("com.yuntongxun.rongxin.message_type", "UPDATE_CLIENT_INFO")
                .appendUserData("account", account).create());
        ECCmdMessageBody body = new ECCmdMessageBody(RongXinApplicationContext.getContext().getString(R.string.login_update_client_info));
        body.setIsSyncMsg(true);
        body.setIsSave(false);
        body.setIsHint(false);
        message.setBody(body);
        return message;
    }
}
