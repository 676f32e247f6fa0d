/*
 * Renders a link favorite in a recycler list. It claims items whose type is "3" and lets the
 * parent delegate's convert run first. It then fills the link body layout with the link title and
 * a thumbnail loaded by address, falling back to the app's launcher icon when there is none.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

public class FavoriteUrlDelegate extends FavoriteDelegate {

    public FavoriteUrlDelegate(Context context, boolean isSearch) {
        super(context);
        this.search = isSearch;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_url_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // "3" is the link favorite type
        return item != null && "3".equals(item.getType());
    }

    @Override
    public void convert(ViewHolder holder, Favorite favorite, int position) {
        super.convert(holder, favorite, position);
        ImageView img = holder.getView(R.id.urlImageIv);
        CCPTextView descTv = holder.getView(R.id.urlTitle);
        if(favorite != null){
            descTv.setText(favorite.getUrlTitle());
            // With no thumbnail address, the launcher icon is set directly. Otherwise the same
            // icon is handed to GlideHelper along with the thumbnail address.
            if(TextUtils.isEmpty(favorite.getUrlThum())){
                img.setImageResource(DemoUtils.getLauncherIcon(context));
            }else{
                GlideHelper.displayImage(context, favorite.getUrlThum(), img, DemoUtils.getLauncherIcon(context));
            }
        }

    }

    /**
     * Payload-based partial refresh does nothing for link rows, so only a full convert redraws the
     * title and image.
     */
    @Override
    public void refresh(ViewHolder holder, Favorite entity, int position, Object payload) {

    }


}
