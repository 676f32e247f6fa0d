/*
 * Renders link-share moments. After the shared binding, it shows a link card with the subject text
 * and an image chosen from the moment's file urls. Tap and long-press on the card are forwarded to
 * IMomentView. refresh redraws only praise and comments.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.PublishMomentActivity;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;

import java.util.List;

public class MomentUrlDelegate extends MomentDelegate {

    public MomentUrlDelegate(Activity context, IMomentView iMomentView) {
        super(context, iMomentView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_url;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // Matches only non-null items whose message type is URL_TYPE.
        return item != null && item.getMsgType() == PublishMomentActivity.URL_TYPE;
    }

    @Override
    public void convert(ViewHolder holder, Moment moment, int position) {
        super.convert(holder, moment, position);
        setUrlMoment(holder, moment, position);
    }

    @Override
    public void refresh(ViewHolder holder, Moment moment, int position, Object payload) {
        // The payload is ignored; only the praise and comment area is rebound.
        setPraiseAndComment(holder, moment, position);
    }

    private void setUrlMoment(ViewHolder holder, final Moment moment, final int position) {
        // find views
        ImageView urlImageIv = (ImageView) holder.getView(R.id.urlImageIv);
        TextView urlContentTv = (TextView) holder.getView(R.id.urlContentTv);
        LinearLayout urlBody = (LinearLayout) holder.getView(R.id.urlBody);

        List<String> picUrls = moment.parseFileUrls();
        // Reset to grey first, so a recycled row never shows the previous moment's picture while
        // the branch below decides what to load.
        urlImageIv.setImageResource(R.color.darkGrey);
        // With no urls, the whole card is hidden and no click listeners are attached for this
        // bind.
        if (picUrls.size() <= 0) {
            urlBody.setVisibility(View.GONE);
        } else {
            urlBody.setVisibility(View.VISIBLE);
            urlContentTv.setText(moment.getSubject());

            String imageUrl = picUrls.get(0);
            // With two or more urls, the first is loaded with the launcher icon as fallback. With
            // exactly one, the launcher icon is shown instead. For example, ["img", "thumb"] loads
            // "img", while ["img"] shows the icon.
            if (picUrls.size() >= 2) {
                String thumbUrl = picUrls.get(1);
                GlideHelper.displayImage(context, picUrls.get(0), urlImageIv, DemoUtils.getLauncherIcon(context));
            } else {
                urlImageIv.setImageResource(DemoUtils.getLauncherIcon(context));
            }

            urlBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iMomentView != null) {
                        iMomentView.onUrlClick(moment);
                    }
                }
            });

            urlBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (iMomentView != null) {
                        iMomentView.onUrlLongClick(moment);
                    }
                    // Consumes the long-press so the card's click handler does not also run.
                    return true;
                }
            });
        }
    }

}
