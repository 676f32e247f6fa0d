/*
 * Shows a horizontal row of avatar items, one per nickname, each inflated from the grid-avatar
 * layout into a parent found by id.
 */
package com.yuntongxun.plugin.videomeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.videomeeting.R;

import java.util.ArrayList;

public class TelVideoOneLineAvatarView  extends LinearLayout{

    private LinearLayout mAvatarParent;

    private LayoutParams mLayoutParams;

    public TelVideoOneLineAvatarView(Context context) {
        this(context, null);
    }

    public TelVideoOneLineAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ld_teleconf_video_oneline_avatar_view, this, true);
        mAvatarParent = (LinearLayout) findViewById(R.id.avatar_list_parent);
        // A 5 dp margin is converted to pixels for this screen and placed on both sides of every
        // item.
        int padding = BackwardSupportUtil.fromDPToPix(getContext(), 5);
        // One LayoutParams instance is shared by every item that buildItem creates.
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin= padding;
        mLayoutParams.rightMargin = padding;
    }

    /**
     * A null array is ignored and null entries are skipped. Each call appends items after any that
     * are already in the parent.
     */
    public void setMembers(String[] members) {

        if (members == null) {
            return;
        }

        ArrayList<String> memberAvatars = new ArrayList<String>();

        for (String userNick : members) {
            if (userNick != null) {
                memberAvatars.add(userNick);
                View view = buildItem(userNick);
                mAvatarParent.addView(view);
            }
        }
    }


    private LinearLayout buildItem(String nick) {
        // The item is inflated with no parent, so the layout parameters of its XML root are not
        // applied. The shared margins set next take their place.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ld_layout_conf_grid_avatar, null);
        itemView.setLayoutParams(mLayoutParams);
        ImageView userAvatar = (ImageView) itemView.findViewById(R.id.avatar);
        TextView userNick = (TextView) itemView.findViewById(R.id.nickname);
        userNick.setText(nick);
        return itemView;
    }
}
