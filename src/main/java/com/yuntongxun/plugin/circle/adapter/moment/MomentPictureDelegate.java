/*
 * Handles rows whose moment has PICTURE_TYPE: the base MomentDelegate fills the shared parts, then
 * this adds the picture grid. Taps on the grid are passed on to the IMomentView, along with the
 * index of the picture that was tapped.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.view.View;

import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.view.imageView.MultiImageView;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Row delegate for moments with msgType 0: the text and a grid of its pictures.
 */
public class MomentPictureDelegate extends MomentDelegate {

    public MomentPictureDelegate(Activity context, IMomentView iMomentView) {
        super(context, iMomentView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_picture;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // Null items are rejected, so a null entry never reaches convert here.
        return item != null && item.getMsgType() == PublishMomentActivity.PICTURE_TYPE;
    }

    @Override
    public void convert(ViewHolder holder, final Moment moment, int position) {
        // The base class fills the shared parts first; this method adds only the grid.
        super.convert(holder, moment, position);
        MultiImageView multiImageView = (MultiImageView) holder.getView(R.id.multiImageView);
        List<String> urls = moment.parseFileUrls();
        // The grid is hidden when there are no urls, but the empty list is still set so a reused
        // view drops its old pictures.
        multiImageView.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        multiImageView.setList(urls);
        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Without an IMomentView, taps on pictures do nothing.
                if (iMomentView != null) {
                    iMomentView.onImageClick(view, moment, index);
                }
            }

            @Override
            public void onItemLongClick(View v, int index) {
                if (iMomentView != null) {
                    iMomentView.onImageLongClick(moment, index);
                }
            }
        });
    }

    @Override
    public void refresh(ViewHolder holder, Moment moment, int position, Object payload) {
        // A payload refresh redraws only the praise and comment part, so the text and picture grid
        // are not rebuilt.
        setPraiseAndComment(holder, moment, position);
    }
}
