/*
 * Renders video moments. convert runs the shared binding, then loads a thumbnail from the moment's
 * first file url with Glide and resizes the container to a landscape or portrait box derived from
 * screen width. A tap opens the sight preview, and a long-press goes to IMomentView. refresh
 * redraws only praise and comments, leaving the thumbnail alone. The Glide target is stored as a
 * tag on the thumbnail view, so the next bind of the same recycled row can cancel an unfinished
 * load.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

public class MomentSightDelegate extends MomentDelegate {

    public MomentSightDelegate(Activity context, IMomentView iMomentView) {
        super(context, iMomentView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_sight;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // Null items never match; the adapter picks this delegate only for the VIDEO_TYPE message
        // type.
        return item != null && item.getMsgType() == PublishMomentActivity.VIDEO_TYPE;
    }

    @Override
    public void convert(ViewHolder holder, Moment moment, int position) {
        super.convert(holder, moment, position);
        setSightMoment(holder, moment, position);
    }

    @Override
    public void refresh(ViewHolder holder, Moment moment, int position, Object payload) {
        // The payload is ignored; a partial update re-runs only the praise and comment binding, so
        // no new Glide request starts.
        setPraiseAndComment(holder, moment, position);
    }

    private void setSightMoment(final ViewHolder holder, final Moment moment, int position) {
        final String videoUrl;
        // find video imageView by id
        final ImageView mVideoImg = (ImageView) holder.getView(R.id.iv_vidyo_img);
        final VideoView mVideoPlayer = (VideoView) holder.getView(R.id.vv_video);
        final ProgressBar mProgressBar = (ProgressBar) holder.getView(R.id.p_progressbar);
        final ImageView mVideoViewIcon = (ImageView) holder.getView(R.id.iv_video_player);

        final RelativeLayout rl_side = (RelativeLayout) holder.getView(R.id.rl_side);
        final RelativeLayout rl_group = (RelativeLayout) holder.getView(R.id.rl_group);
        int totalWidth = rl_side.getWidth();

        // A thumbnail load still running for the row's earlier moment is cancelled.
        Object oldTarget = mVideoImg.getTag(R.id.iv_vidyo_img);
        if (oldTarget instanceof SimpleTarget) {
            Request oldRequest = ((SimpleTarget<?>) oldTarget).getRequest();
            if (oldRequest != null && !oldRequest.isComplete()) {
                Glide.clear((SimpleTarget<?>) oldTarget);
            }
        }

        // parseFileUrls must return at least one entry, because get(0) throws on an empty list. An
        // empty url returns before any thumbnail or listener is set for this bind.
        videoUrl = moment.parseFileUrls().get(0);
        if (TextUtil.isEmpty(videoUrl)) {
            return;
        }

        // The target returned by into is kept under this tag id; that is the object the cancel
        // check above reads on the next bind.
        mVideoImg.setTag(R.id.iv_vidyo_img, Glide.with(context).load(videoUrl).asBitmap().centerCrop()
                .placeholder(R.drawable.circle_image_load_fail)
                .error(R.drawable.circle_image_load_fail)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Only the orientation of the loaded frame matters here; the actual size
                        // is not used for the box.
                        videoImgWidth = resource.getWidth();
                        videoImgHeight = resource.getHeight();
                        int w;
                        int h;
                        // Screen width is divided by 10 before multiplying. For 1080 px, landscape
                        // gives 108*5=540 wide by 405 high, and portrait gives 108*3=324 wide by
                        // 432 high.
                        if (videoImgWidth > videoImgHeight) {
                            w = getWindowSize(context)[0] / 10 * 5;
                            h = w * 3 / 4;
                        } else {
                            w = getWindowSize(context)[0] / 10 * 3;
                            h = w * 4 / 3;
                        }
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) rl_group.getLayoutParams();
                        para.width = w;
                        para.height = h;
                        rl_group.setLayoutParams(para);
                        mVideoImg.setImageBitmap(resource);
                    }
                }));

        mVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String previewUrl = videoUrl;
                // strip the thumbnail suffix to get the original video url
                if (videoUrl.endsWith("_thum")) {
                    previewUrl = videoUrl.substring(0, videoUrl.length() - 5);
                }
                MomentManager.startMomentSight(v, context, previewUrl, videoUrl);
            }
        });

        mVideoImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (iMomentView != null) {
                    iMomentView.onSightLongClick(moment);
                }
                // Returning true consumes the long-press, so the normal click does not also fire.
                return true;
            }
        });

        // A recycled VideoView still tagged as playing is rewound and stopped. Then the thumbnail
        // and play icon are shown again and the icon is tagged "playerOff", so the new moment
        // starts in the idle look.
        if (mVideoPlayer.getTag() != null && mVideoPlayer.getTag().equals("playerOn")) {
            mVideoPlayer.seekTo(0);
            mVideoPlayer.stopPlayback();
            mVideoPlayer.setVisibility(View.GONE);
            mVideoImg.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mVideoViewIcon.setVisibility(View.VISIBLE);
            mVideoViewIcon.setTag("playerOff");
        }

    }

    /**
     * Written by every thumbnail callback of this delegate across all rows; each value is read
     * only inside the same callback.
     */
    int videoImgWidth;
    int videoImgHeight;

    /**
     * Returns {width, height} in pixels of the default display; the thumbnail callback uses index
     * 0.
     */
    public int[] getWindowSize(Context context) {
        //屏幕宽度（像素）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = wm.getDefaultDisplay().getWidth();
        int heightPixels = wm.getDefaultDisplay().getHeight();
        return new int[]{widthPixels, heightPixels};
    }

}
