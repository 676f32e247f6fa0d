/*
 * Fills rows of a channel list through CommonAdapter's convert callback. Each row shows the
 * channel name, the viewer count from its real-time info, the description, and a cover image that
 * Glide loads. The image is first center-cropped and then passed through GlideRoundTransform.
 * getStateText turns a state code into a formatted label from string resources, and convert does
 * not call it.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransform;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.Channel;

import java.util.List;

/**
 * 直播列表数据适配器
 */

public class LiveDataAdapter extends CommonAdapter<Channel> {

    private Context mContext;
    private Resources mResource;

    public LiveDataAdapter(Context context, int layoutId, List<Channel> datas) {
        super(context, layoutId, datas, true);
        mContext = context;
        // Resources are cached here for getStateText.
        mResource = context.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, Channel channel, int position) {
        ImageView coverIv = holder.getView(R.id.iv_cover);
        TextView titleTv = holder.getView(R.id.tv_title);
        TextView descTv = holder.getView(R.id.tv_des);
        TextView countTv = holder.getView(R.id.tv_count);

        // A null item returns after the views are looked up but before any are set, so the row
        // keeps whatever it showed before.
        if (channel == null) {
            return;
        }
        titleTv.setText(BackwardSupportUtil.nullAsNil(channel.getName()));
        Channel.RealTimeInfo realtimeInfo = channel.getRealtimeInfo();
        // The count is only written when real-time info exists; otherwise the count view keeps its
        // previous text.
        if (realtimeInfo != null) {
            String clientsStr = String.valueOf(realtimeInfo.getClients());
            countTv.setText(clientsStr);
        }
        descTv.setText(BackwardSupportUtil.nullAsNil(channel.getDescription()));
        // The loading drawable is shown while the cover loads and again if loading fails; the crop
        // runs before the rounding transform.
        Glide.with(mContext)
                .load(channel.getChannelCover())
                .error(R.drawable.ytx_live_icon_loading_live)
                .placeholder(R.drawable.ytx_live_icon_loading_live)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                .into(coverIv);
    }

    /**
     * Returns null if resources are missing or the state is not recognised. For example, "LIVEING"
     * picks stateArray[2] and formats it into ytx_live_state. Index 0 of the array is never
     * chosen, so the array needs at least 8 entries.
     */
    private String getStateText(String state) {
        if (mResource == null) {
            return null;
        }
        int stateRes = R.string.ytx_live_state;
        String[] stateArray = mResource.getStringArray(R.array.ytx_live_state_array);
        // A switch on a String throws NullPointerException when state is null.
        switch (state) {
            case "READY":
                return mResource.getString(stateRes, stateArray[1]);
            case "LIVEING":
                return mResource.getString(stateRes, stateArray[2]);
            case "NOSTREAM":
                return mResource.getString(stateRes, stateArray[3]);
            case "STOPED":
                return mResource.getString(stateRes, stateArray[4]);
            case "UNBAN":
                return mResource.getString(stateRes, stateArray[5]);
            case "BANNED":
                return mResource.getString(stateRes, stateArray[6]);
            case "DELETE":
                return mResource.getString(stateRes, stateArray[7]);
            default:
                return null;
        }
    }
}
