/*
 * Renders a video favorite (type "5") in the recycler list as a preview image after the parent
 * delegate's convert has drawn the common parts. A file at the favorite's local path is shown when
 * it exists; otherwise Glide loads the remote address with "_thum" appended. The search flag given
 * to the constructor is kept on the inherited field.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

import java.io.File;

public class FavoriteVideoDelegate  extends FavoriteDelegate{


    public FavoriteVideoDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_video_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // "5" is the video favorite type
        return item != null && "5".equals(item.getType());
    }

    @Override
    public void convert(ViewHolder holder, Favorite favorite, int position) {
        super.convert(holder, favorite, position);
        if(favorite != null){
            ImageView imageView = holder.getView(R.id.imageView);
            // Both a non-empty path and an existing file are required, so a path to a deleted file
            // falls through to the remote image. dontAnimate stops Glide's transition, so reused
            // rows swap images without a fade.
            if(!TextUtil.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath()).exists()){
                Glide.with(context).load(Uri.fromFile(new File(favorite.getLocalPath())))
                        .dontAnimate().into(imageView);
            }else{
                // The thumbnail address is the favorite URL plus a suffix. For example, a url
                // "abc/v1" is loaded as "abc/v1_thum".
                Glide.with(context)
                                .load(favorite.getUrl() + "_thum")
                                .dontAnimate()
                                .into(imageView);
            }

        }

    }

    /**
     * Payload refresh is left empty for video rows.
     */
    @Override
    public void refresh(ViewHolder holder, Favorite entity, int position, Object payload) {

    }
}
