/*
 * Fills a strip of conference member avatars capped at nine visible slots. Positions 0–7 show each
 * member's own avatar, position 8 shows a generated "+N" badge for the rest, and later positions
 * are hidden.
 */
package com.yuntongxun.plugin.fullconf.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.plugin.R;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.fullconf.bean.ConfMember;
import com.yuntongxun.plugin.fullconf.helper.ConferenceHelper;
import com.yuntongxun.plugin.fullconf.manager.ConfMeetingMgr;
import com.yuntongxun.plugin.fullconf.manager.inter.AVATAR_TYPE;
import com.yuntongxun.plugin.fullconf.manager.inter.MEMBER_TYPE;
import com.yuntongxun.plugin.fullconf.recycler.BaseViewHolder;
import com.yuntongxun.plugin.fullconf.recycler.ConfBaseQuickAdapter;

import java.util.List;

public class ConfMemberAvatarAdapter extends ConfBaseQuickAdapter<ConfMember, BaseViewHolder> {

    private Context context;

    public ConfMemberAvatarAdapter(Context context, int layoutResId, List<ConfMember> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfMember item) {
        ImageView memberAvatar = helper.getView(R.id.conf_member_avatar);
        memberAvatar.setVisibility(View.VISIBLE);

        // 视频会议界面仅显示9个头像
        if (helper.getAdapterPosition() < 8) {
            // Accounts containing "vistor" get a default head built by the manager from name and
            // account; others load through ConferenceHelper.
            if (item.getAccount().contains("vistor")) {
                memberAvatar.setImageDrawable(ConfMeetingMgr.getManager().getDefaultHeadByType(AVATAR_TYPE.CONF_NOW_LIST,
                        item.getName(), item.getAccount()));
            } else {
                ConferenceHelper.getAvatar(context, memberAvatar, AVATAR_TYPE.CONF_NOW_LIST, item.getAccount(), MEMBER_TYPE.MEMBER_APP_NUM);
            }
        } else if (helper.getAdapterPosition() == 8) {
            // With 12 members, slot 8 shows "+4" (12 - 8). The count includes the member who would
            // have filled this slot.
            Drawable drawable = GlideHelper.getDefaultDrawable(getMembersCount(), getMembersCount());
            memberAvatar.setImageDrawable(drawable);
        } else {
            // GONE rather than INVISIBLE, so items beyond the ninth take no space.
            memberAvatar.setVisibility(View.GONE);
        }
    }

    //显示剩余人数
    private String getMembersCount() {
        int count = getData().size() - 8;
        return "+" + count;
    }
}
