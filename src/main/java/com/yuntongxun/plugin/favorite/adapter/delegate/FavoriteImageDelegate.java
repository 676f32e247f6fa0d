/*
 * Renders image favorites, types "2" and "6", below the shared sender and time header. The caption
 * is shown only when content is non-empty. The image goes through Glide as an animated GIF when
 * the URL contains ".gif", otherwise through GlideHelper with a failure placeholder.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * <p>
 * 收藏Image delegate
 * </p>
 */
public class FavoriteImageDelegate extends FavoriteDelegate {

    public FavoriteImageDelegate(Context context, boolean search) {
        super(context);
        this.search = search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_image_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {

        if (item != null && ("2".equals(item.getType())
                || "6".equals(item.getType()))) {
            return true;
        }

        return false;
    }

    @Override
    public void convert(ViewHolder holder, Favorite value, int position) {
        super.convert(holder, value, position);

        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        TextView content = (TextView) holder.getView(R.id.text);

        if (value != null) {
            // content 不为空 就显示出来
            if (TextUtils.isEmpty(value.getContent())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(value.getContent());
            }
            // The emptiness check runs first so contains is never called on a null URL.
            if (!TextUtil.isEmpty(value.getUrl())&& value.getUrl().contains(".gif")) {
                // asGif decodes the animation, and DiskCacheStrategy.SOURCE caches the original
                // downloaded data rather than transformed results.
                Glide.with(context).load(value.getUrl()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.circle_image_load_fail).dontAnimate().into(imageView);
            } else {
                GlideHelper.displayImage(context, value.getUrl(), imageView, R.drawable.circle_image_load_fail);
            }

        }
    }

    @Override
    public void refresh(ViewHolder holder, Favorite o, int position, Object payload) {

    }
}
