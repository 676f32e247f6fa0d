/*
 * Base of each kind of chat message row. A subclass inflates its view, reports its view type,
 * builds its long-press menu and fills its content. buildChattingBaseData sets the parts every row
 * shares, then calls the subclass's buildChattingData. getMsgStateResId separately sets a sent
 * row's sending, failed and read markers.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

/**
 * 一类消息行：建视图、填数据、长按菜单
 */
public abstract class BaseChattingRow {

    /**
     * Kept from construction; nothing in this class reads it.
     */
    protected int mRowType;

    public BaseChattingRow(int rowType) {
        this.mRowType = rowType;
    }

    public abstract boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage message);

    public abstract View buildChatView(LayoutInflater inflater, View convertView);

    public abstract int getChatViewType();

    /**
     * Runs last in buildChattingBaseData, when the shared views are already set, so a subclass
     * fills only its own content here.
     */
    protected abstract void buildChattingData(MessagePageAble context, BaseHolder mHolder, RXMessage txMessage, int position);

    /**
     * 填入共有部分（时间、头像、群聊昵称、气泡标记），再由各行填内容
     *
     * @param showTime 与上一条相隔较久时显示时间
     */
    public void buildChattingBaseData(MessagePageAble context, BaseHolder holder, RXMessage message, int position, boolean showTime) {
        // Each shared view is null-checked because a row layout may lack it. The time text is set
        // even when the time is hidden.
        if (holder.getChattingTime() != null) {
            holder.getChattingTime().setVisibility(showTime ? View.VISIBLE : View.GONE);
            holder.getChattingTime().setText(DateUtil.getNormalTime(message.getMsgTime()));
        }
        if (holder.chattingAvatar != null) {
            // A received message shows the sender's avatar; a sent one shows the signed-in user's.
            String account = holder.isReceive ? message.getForm() : AppMgr.getUserId();
            IMPluginHelper.initAvatarBindCallBack(context.getCurrentActivity(), holder.chattingAvatar, account);
        }
        if (holder.chattingUser != null) {
            // The name shows only on received rows whose holder allows it and whose session
            // satisfies isPeerChat. Sent rows never show it.
            boolean show = holder.isReceive && holder.showUser && BackwardSupportUtil.isPeerChat(message.getSessionId());
            holder.chattingUser.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                holder.chattingUser.setText(IMPluginHelper.initGroupDisplayName(context.getCurrentActivity(), message.getSessionId(), message.getForm()));
            }
        }
        if (holder.chattingContent != null) {
            // The tag carries the message, its position and the part clicked, so the page's one
            // shared click listener can tell which row was tapped.
            holder.chattingContent.setTag(ViewHolderTag.create(message, position, ViewHolderTag.TAG_CONTENT));
            holder.chattingContent.setOnClickListener(context.getOnClickListener());
        }
        buildChattingData(context, holder, message, position);
    }

    /**
     * 发出消息的状态：发送中显示进度，失败显示可点击重发的图标；群消息发送成功后可查看已读成员
     *
     * @return 状态图标，无图标时为 0
     */
    public int getMsgStateResId(MessagePageAble context, int position, BaseHolder holder, RXMessage message, View.OnClickListener listener) {
        ECMessage.MessageStatus status = message.getMsgStatus();
        // Only FAILED gets an icon. SENDING shows the progress bar instead and returns 0. Any
        // other status shows neither.
        int resId = status == ECMessage.MessageStatus.FAILED ? R.drawable.ytx_msg_state_failed : 0;
        if (holder.uploadingPb != null) {
            holder.uploadingPb.setVisibility(status == ECMessage.MessageStatus.SENDING ? View.VISIBLE : View.GONE);
        }
        if (holder.uploadState != null) {
            holder.uploadState.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
            if (resId != 0) {
                holder.uploadState.setImageResource(resId);
                // The RESEND tag lets the shared listener tell a tap here from a tap on the read
                // label.
                holder.uploadState.setTag(ViewHolderTag.create(message, position, ViewHolderTag.TAG_RESEND));
                holder.uploadState.setOnClickListener(listener);
            }
        }
        if (holder.readTv != null) {
            // The read label shows only after a successful send in sessions satisfying isPeerChat.
            // Its tag and listener are set even while it is hidden.
            boolean showRead = status == ECMessage.MessageStatus.SUCCESS && BackwardSupportUtil.isPeerChat(message.getSessionId());
            holder.readTv.setVisibility(showRead ? View.VISIBLE : View.GONE);
            holder.readTv.setTag(ViewHolderTag.create(message, position, ViewHolderTag.TAG_READ_MEMBERS));
            holder.readTv.setOnClickListener(listener);
        }
        return resId;
    }
}
