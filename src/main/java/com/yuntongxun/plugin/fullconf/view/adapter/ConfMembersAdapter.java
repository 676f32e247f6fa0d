/*
 * Binds the in-meeting member list, which mixes group titles (type 1) and member rows (type 2). A
 * title's text depends only on its position: position 0 reads as joined and any later title as not
 * joined. A member row shows nickname plus device suffix, a creator badge, an avatar and a status
 * built by handlerStatus. setTextImg puts an icon at the right of the status text.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.fullconf.bean.NetMeetingMember;
import com.yuntongxun.plugin.fullconf.conf.ConferenceService;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseMultiItemQuickAdapter;

import java.util.List;

public class ConfMembersAdapter extends ConfBaseMultiItemQuickAdapter<NetMeetingMember, BaseViewHolder> {

    private Context ctx;

    public ConfMembersAdapter(Context context, List<NetMeetingMember> data) {
        super(data);
        ctx = context;
        // 1: 分组标题, 2: 成员条目
        addItemType(1, R.layout.item_conf_members_title);
        addItemType(2, R.layout.item_conf_members);
    }


    @Override
    protected void convert(BaseViewHolder helper, NetMeetingMember item) {
        String deviceTypeName;
        switch (item.getItemType()) {
            case 1:
                // Assumes the joined group's title is always the first item.
                helper.setText(R.id.conf_memeber_title, helper.getAdapterPosition() == 0 ? ctx.getString(R.string.ytx_conference_member_join) : ctx.getString(R.string.ytx_conference_member_not_join));
                break;
            case 2:
                deviceTypeName = ConferenceHelper.getDeviceTypeName(item.getDeviceType());
                // The creator badge shows only when the account equals
                // ConferenceService.getCreator(). The root view is registered as a child click
                // target for the base adapter's listener.
                helper.setText(R.id.member_name_conf, item.getNickName() + deviceTypeName)
                        .setVisible(R.id.member_id_conf, item.getAccount().equals(ConferenceService.getCreator()))
                        .addOnClickListener(R.id.yh_members_rootview);

                ImageView avatarImage = helper.getView(R.id.member_avatar_conf);
                TextView statusTv = helper.getView(R.id.conf_memeber_status);
                ImageView stateSubView = helper.getView(R.id.conf_member_states_sub);
                // Default heads are used when the member is a visitor or the local user's id
                // contains "vistor".
                if (ConferenceHelper.isVistor(item.getAccount()) || AppMgr.getUserId().contains("vistor")) {
                    avatarImage.setImageDrawable(ConfMeetingMgr.getManager().getDefaultHeadByType(AVATAR_TYPE.CONF_CONTROL_MEMBER,
                            item.getNickName(), item.getAccount()));
                } else {
                    ConferenceHelper.getAvatar(ctx, avatarImage, AVATAR_TYPE.CONF_CONTROL_MEMBER, item.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM);
                }

                handlerStatus(statusTv, stateSubView, item, false);

                break;

        }
    }


    /**
     * Sets the status icon and text. If both video and speaker are off, the video icon goes on the
     * text and the speaker icon on closeSpeakIcon when one is given. Otherwise the single icon for
     * whichever is off is shown, or no icon if neither is.
     */
    public void handlerStatus(TextView mTextView, ImageView closeSpeakIcon, NetMeetingMember member, boolean justLook) {

        mTextView.setVisibility(View.VISIBLE);
        if (closeSpeakIcon != null) {
            closeSpeakIcon.setVisibility(View.GONE);
        }

        boolean canRender = member.canRender();
        boolean canSpeak = member.canSpeaker();

        if (!canRender && !canSpeak) {
            if (closeSpeakIcon != null) {
                closeSpeakIcon.setVisibility(View.VISIBLE);
                closeSpeakIcon.setImageResource(R.drawable.yh_member_close_speak);
            }
            setTextImg(R.drawable.yh_member_close_video, mTextView);
        } else if (!canRender) {
            setTextImg(R.drawable.yh_member_close_video, mTextView);
        } else if (!canSpeak) {
            setTextImg(R.drawable.yh_member_close_speak, mTextView);
        } else {
            setTextImg(-1, mTextView);
        }


        // An inactive member loses any icon set above, whatever its audio or video state.
        if (!member.active()) {
            setTextImg(-1, mTextView);
        }
        // Text order: calling for INVITE, refused for REJECT_INVITE, otherwise disconnected if
        // inactive, else empty. Because this runs after setTextImg, an invited member with video
        // off keeps the icon and also shows "calling".
        if (member.type == NetMeetingMember.Type.INVITE) {
            mTextView.setText(ctx.getString(R.string.ytx_conference_member_status_calling));
        } else if (member.type == NetMeetingMember.Type.REJECT_INVITE) {//REJECT
            mTextView.setText(ctx.getString(R.string.ytx_conference_member_status_refused));
        } else if (!member.active()) {
            mTextView.setText(ctx.getString(R.string.ytx_conference_member_status_disconnect));
        } else {
            mTextView.setText("");
        }
    }

    /**
     * -1 means no icon. A real icon clears the text, so callers that want both must set the text
     * afterwards, as handlerStatus does.
     */
    public void setTextImg(@DrawableRes int drawableResId, TextView mTextView) {
        Drawable drawable = null;
        if (drawableResId != -1) {
            drawable = ctx.getResources().getDrawable(drawableResId);
            // 这一步必须要做，否则不会显示。
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }
        // The 5dp gap between text and icon is converted to pixels for the current density.
        mTextView.setCompoundDrawablePadding(DensityUtil.dip2px(5.0F));
        mTextView.setCompoundDrawables(null, null, drawable, null);
        if (drawable != null) {
            mTextView.setText("");
        }
        mTextView.requestLayout();
    }

}
