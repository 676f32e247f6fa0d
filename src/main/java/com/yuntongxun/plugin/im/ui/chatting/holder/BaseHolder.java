/*
 * Holds the views every chat message row shares, plus the row's direction and whether it may show
 * the sender's name. initBaseHolder looks them up once from a row's inflated layout. Subclasses
 * add their own views by overriding the three-argument initBaseHolder and calling it first.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * 消息行共有的控件
 */
public class BaseHolder {

    protected int type;
    protected TextView chattingTime;
    public ImageView chattingAvatar;
    public TextView chattingUser;
    /** 气泡，长按出菜单、点击打开 */
    public View chattingContent;
    public ProgressBar uploadingPb;
    public ImageView uploadState;
    public TextView readTv;
    /** 收到的消息 */
    public boolean isReceive;
    /** 群聊中显示发送者昵称 */
    public boolean showUser;

    public BaseHolder(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public TextView getChattingTime() {
        return chattingTime;
    }

    public void setChattingTime(TextView chattingTime) {
        this.chattingTime = chattingTime;
    }

    /**
     * Shows the sender's name by default. Because it calls the three-argument overload, a
     * subclass's override of that overload runs here too.
     */
    public BaseHolder initBaseHolder(View baseView, boolean isReceive) {
        return initBaseHolder(baseView, isReceive, true);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isReceive, boolean showUser) {
        this.isReceive = isReceive;
        this.showUser = showUser;
        // An id missing from the layout leaves its field null, since findViewById returns null.
        // That is why BaseChattingRow checks each field before use.
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        chattingContent = baseView.findViewById(R.id.chatting_content_area);
        uploadingPb = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        readTv = (TextView) baseView.findViewById(R.id.chatting_read_tv);
        // Returns this so the result can be used directly as the filled holder.
        return this;
    }
}
