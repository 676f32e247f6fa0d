/*
 * Callbacks that the host app implements so the official-account plugin can use host features.
 * They cover saving and forwarding messages and recommending accounts. They also keep the host's
 * conversation list in step: pinning, read state, deletion and inserted messages.
 */
package com.yuntongxun.plugin.officialaccount.manager;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;

public interface IOfficialAccount {
    //收藏公众号消息
    void favoriteOfficialAccountMsg(String msgUrl, String msgTitle,String description,String coverPhotoUrl,String userId);
    //转发公众号消息
    void forwardOfficialAccountMsg(Context context, String msgUrl, String msgTitle,String msgDesc, String coverPhotoUrl, String imagePath);
    //公众号推荐
    void recommendOfficialAccount(Context context, String pnId,String pnName,String pnPhotoUrl);

    /**
     * Called by OfficialAccountManager.updateConversation to refresh the host's main conversation
     * list with the latest description.
     */
    void onUpdateConversation(String selfId, String receiver, String description);
    //公众号设置置顶
    void onOfficialAccountSetStickyTop(String pnId, boolean isStickyTop);
    //公众号是否置顶
    boolean onOfficialAccountIsStickyTop(String pnId);
    //主会话删除会话
    void onDeleteConversation(String id);
    //消息已读
    void onConversationRead(String sessionId);
    //插入消息
    void insertMessage(ECMessage ecMessage, String deSessionId);

}
