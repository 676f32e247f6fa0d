/*
 * Binds each sub-message of an official account message into a row built from the given layout,
 * showing its title and loading its cover photo, with a fallback drawable when the load fails.
 */
package com.yuntongxun.plugin.officialaccount.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.officialaccount.R;
import com.yuntongxun.plugin.officialaccount.dao.modle.OfficialAccountMsg;

import java.util.List;

/**
 * 公众号子消息列表
 */

public class OfficialAccountMsgListAdapter extends CommonAdapter<OfficialAccountMsg> {
    public OfficialAccountMsgListAdapter(Context context, List<OfficialAccountMsg> datas, int layoutId) {
        super(context, datas, layoutId);
        // Stored here because convert passes it to GlideHelper.
        this.context = context;
    }

    private Context context;

    @Override
    public void convert(ViewHolder viewHolder, int position) {
        ImageView  imageView = (ImageView) viewHolder.getView(R.id.image);
        TextView titleTv = (TextView) viewHolder.getView(R.id.titleTv);
        OfficialAccountMsg officialAccountMsg = getItem(position);
        // A null item leaves the recycled row's previous title and image in place.
        if (officialAccountMsg != null){
            titleTv.setText(officialAccountMsg.getMsgTitle());
            GlideHelper.displayImage(context, officialAccountMsg.getCoverPhotoUrl(), imageView,R.drawable.circle_image_load_fail);
        }


    }
}
