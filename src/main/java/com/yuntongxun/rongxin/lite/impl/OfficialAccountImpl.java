/*
 * Implements the official-account callbacks by writing to the local message, conversation,
 * favorite and user-setting stores, and by handing sharing to the forward helper. Conversation
 * methods read the conversation row first and write back only when one exists. Sticky-top changes
 * instead insert a setting row when none exists. Only the sticky-top change ends with a
 * session-change broadcast; the other methods send none.
 */
package com.yuntongxun.rongxin.lite.impl;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.officialaccount.manager.IOfficialAccount;
import com.yuntongxun.rongxin.lite.R;
import com.yuntongxun.rongxin.lite.ui.personcard.CardDataPrepareHelper;

/**
 * 公众号实现
 */
public class OfficialAccountImpl implements IOfficialAccount {

    private static final String TAG = ChattingImpl.class.getSimpleName();
    /**
     * Single shared instance, filled lazily by getInstance; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static OfficialAccountImpl instance;

    /**
     * Returns the cached instance, creating it under a lock on the class object when the field is
     * still null.
     */
    public static OfficialAccountImpl getInstance() {
        if (instance == null) {
            synchronized (OfficialAccountImpl.class) {
                instance = new OfficialAccountImpl();
            }
        }
        return instance;
    }

    /**
     * 保存消息到本地数据库并更新会话列表
     * @param insertMsg 消息实体
     * @param imageUrl 显示图片的url地址
     */
    @Override
    public void insertMessage(ECMessage insertMsg, String imageUrl) {
        // Stores a copy of the SDK message, built by RXMessage.copyForm, before the conversation
        // for the same session id is read back.
        DBECMessageTools.getInstance().insert(RXMessage.copyForm(insertMsg));
        RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId(insertMsg.getSessionId());
        // With no conversation for the session, only the message is saved; otherwise the image URL
        // goes into the contact-id field and the type is set to 1 before the row is written back.
        if (rxConversation != null) {
            rxConversation.setContactId(imageUrl);
            rxConversation.setType(1);
            DBRXConversationTools.getInstance().update(rxConversation);
        }
    }

    /**
     * 更新会话内容
     * @param content 会话显示的内容
     * @param userId 公众号的账户
     * @param imageUrl 显示图片的URL地址
     */
    @Override
    public void onUpdateConversation(String content, String userId, String imageUrl) {
        // The lookup always uses the session id literal "10086", whatever userId is passed in.
        RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("10086");
        if (rxConversation != null) {
            rxConversation.setContent(content);
            // When TextUtil.isEmpty judges the content empty, message type, burn-after-read and
            // box type are reset to 0, so the row keeps none of those flags from an earlier
            // message.
            if (TextUtil.isEmpty(content)) {
                rxConversation.setMsgType(0);
                rxConversation.setBurnAfterRead(0);
                rxConversation.setBoxType(0);
            }
            // The image URL is written into the contact-id field whether or not the content was
            // empty.
            rxConversation.setContactId(imageUrl);
            DBRXConversationTools.getInstance().update(rxConversation);
        }
    }

    /**
     * 对话已读
     * @param userId 公众号的用户账户
     */
    @Override
    public void onConversationRead(String userId) {
        // Reads the numeric session id for the same "10086" session; -1 means no conversation was
        // found, and then nothing is marked read.
        long  sessionId = DBRXConversationTools.getInstance().querySessionIdForBySessionId("10086");
        if (sessionId != -1) {
            DBRXConversationTools.getInstance().setChattingSessionRead(sessionId);
        }
    }

    /**
     * 添加公众号消息到本地(我的收藏)
     * @param title 公众号消息的标题
     * @param url 消息连接的地址
     * @param digest 公众号消息的摘要
     * @param imageUrl 显示图片的URL地址
     * @param source 红信公众号，公众号发布者名称
     */
    @Override
    public void favoriteOfficialAccountMsg(String title, String url, String digest, String imageUrl, String source) {
        // The builder may return null, and then nothing is added to the favorites.
        Favorite favorite = FavoriteBuildHelper.buildUrlFavorite(title, url, digest, imageUrl, source);
        if (favorite != null) {
            FavoriteManager.addFavorite(favorite);
        }
    }

    /**
     * 将消息颁到其他的好友
     * @param context
     * @param session 会话的标识
     * @param imageUrl 显示图片的URL
     * @param title 消息的标题
     * @param url 消息连接地址
     * @param source 公众号发布者的名称
     */
    @Override
    public void forwardOfficialAccountMsg(Context context, String session, String imageUrl, String title, String url, String source) {
        // Arguments are passed in a different order than received: the image URL and title come
        // before the session identifier.
        ForwardHelper.getInstance().startForwardFromLink(context, imageUrl, title, session, url, source);
    }

    /**
     * 推荐公众号
     * @param context
     * @param defaultAvatar 显示的默认头像
     * @param accountName 公众号的名称
     * @param accountNoticeContent 公众号公告信息
     */
    @Override
    public void recommendOfficialAccount(Context context, String defaultAvatar, String accountName, String accountNoticeContent) {
        // Builds a card message from the current user id, a title made of the localized card
        // prefix followed by the account name, the default avatar, the account name and the notice
        // text. It then starts forwarding that single message as an RXMessage.
        ECMessage message = CardDataPrepareHelper.getInstance().prepareCardMessage(AppMgr.getUserId(), context.getString(R.string.app_official_account_card) + accountName, defaultAvatar, accountName, accountNoticeContent);
        ForwardHelper.getInstance().startForwardSingleMessage(context, RXMessage.copyForm(message));
    }

    /**
     * 设置公众号会话置顶
     * @param username 公众号用户名
     * @param isTop 是否置顶
     */
    @Override
    public void onOfficialAccountSetStickyTop(String username, boolean isTop) {
        // A setting that is missing, or whose username BackwardSupportUtil.isNullOrNil reports as
        // empty, counts as absent: a new row with this username and flag is inserted. Otherwise
        // the existing row is updated in place.
        RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(username);
        if (setting == null || BackwardSupportUtil.isNullOrNil(setting.getUsername())) {
            setting = new RXUserSetting();
            setting.setUsername(username);
            setting.setStickyTop(isTop);
            DBRXUserSettingTools.getInstance().insert(setting);
        } else {
            setting.setStickyTop(isTop);
            DBRXUserSettingTools.getInstance().update(setting);
        }
        // Sent after either the insert or the update path, so receivers see the new sticky-top
        // state.
        RongXinApplicationContext.sendBroadcast("com.yuntonxun.ecdemo.ACTION_SESSION_CHANGE");
    }

    /**
     * 判断公众号会话是否已经置顶
     * @param username 公众号账户
     * @return 是否置顶
     */
    @Override
    public boolean onOfficialAccountIsStickyTop(String username) {
        // A user with no stored setting counts as not pinned.
        RXUserSetting setting = DBRXUserSettingTools.getInstance().getUserSetting(username);
        if (setting != null) {
            return setting.getStickyTop();
        }
        return false;
    }

    /**
     * 删除公众号会话
     * @param userName 公众号账户
     */
    @Override
    public void onDeleteConversation(String userName) {
        // Delegates entirely to deleteChatting with false as its second argument; no broadcast is
        // sent here.
        DBRXConversationTools.getInstance().deleteChatting(userName, false);
    }

    /**
     * Private, so that getInstance is the only source of instances.
     */
    private OfficialAccountImpl() {}
}
