/*
 * Binds favorites into a media grid: each cell's image is forced to a height of a quarter of the
 * screen width, and Glide loads the favorite's URL into it. Type "5" items load the URL plus
 * "_thum" and show a video badge; every other type loads the URL as is and hides the badge.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.adapter.recyclerview.CommonAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.util.List;

/**
 * <p>
 * RecyclerView Adapter
 * recycler view 多媒体列表Adapter
 * </p>
 */
public class MediaListAdapter extends CommonAdapter<Favorite> {

    private int mWidth;

    public MediaListAdapter(Context context, @LayoutRes int layoutId, List<Favorite> data) {
        super(context, layoutId, data, true);
        // The context must be an Activity or this cast throws ClassCastException; on a
        // 1080-pixel-wide screen each cell image becomes 270 pixels tall.
        mWidth = DemoUtils.getScreenWidth((Activity) context) / 4;
    }

    @Override
    protected void convert(ViewHolder holder, Favorite value, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.media_iv);
        ImageView videoTypeIcon = (ImageView) holder.getView(R.id.video_type_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = mWidth;
        imageView.setLayoutParams(layoutParams);

        // A non-null item always sets the badge visibility, so a recycled cell does not keep its
        // previous item's badge; a null item leaves the cell as it was.
        if (value != null) {
            if ("5".equals(value.getType())) {
                Glide.with(mContext).load(value.getUrl()+"_thum").dontAnimate().into(imageView);
                videoTypeIcon.setVisibility(View.VISIBLE);
            } else {
                Glide.with(mContext).load(value.getUrl()).dontAnimate().into(imageView);
                videoTypeIcon.setVisibility(View.GONE);
            }
        }
    }
}
