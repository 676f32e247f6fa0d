/*
 * Fills rows of an on-demand media list through CommonAdapter's convert callback. Each row shows
 * the title, the description, a duration formatted from seconds, a fixed play-count string, and a
 * cover image that Glide loads. The image is center-cropped and then passed through
 * GlideRoundTransform.
 */
package com.yuntongxun.plugin.live.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.GlideRoundTransform;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.live.R;
import com.yuntongxun.plugin.live.model.DemandMedia;

import java.util.List;

/**
 * @Description: 点播列表数据适配器
 */
public class LiveDemandAdapter extends CommonAdapter<DemandMedia> {

    private Context mContext;

    public LiveDemandAdapter(Context context, int layoutId, List<DemandMedia> datas) {
        super(context, layoutId, datas, true);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, DemandMedia mediaInfo, int position) {
        ImageView coverIv = holder.getView(R.id.iv_cover);
        TextView titleTv = (TextView) holder.getView(R.id.tv_title);
        TextView descTv = (TextView) holder.getView(R.id.tv_des);
        TextView countTv = (TextView) holder.getView(R.id.tv_count);
        TextView durationTv = (TextView) holder.getView(R.id.tv_time);

        // A null item leaves the row's views unchanged.
        if (mediaInfo == null) {
            return;
        }

        titleTv.setText(BackwardSupportUtil.nullAsNil(mediaInfo.getTitle()));
        // The play-count text is a constant literal, the same for every row and not taken from the
        // media item.
        countTv.setText("99万次播放");
        descTv.setText(BackwardSupportUtil.nullAsNil(mediaInfo.getDescription()));
        // The duration is turned into a double and rounded to whole seconds before formatting,
        // e.g. 125.6 becomes 126 and 125.4 becomes 125; a value that cannot be read as a number
        // throws here.
        int duration = (int) Math.round(Double.valueOf(mediaInfo.getDuration()));
        durationTv.setText(RongXinTimeUtils.secToTime(duration));

        // The demand loading drawable serves as both placeholder and error image.
        Glide.with(mContext).load(mediaInfo.getCoverUrl())
                .error(R.drawable.ytx_live_icon_loading_demand)
                .placeholder(R.drawable.ytx_live_icon_loading_demand)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4))
                .into(coverIv);

    }
}
