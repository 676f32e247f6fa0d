/*
 * Fallback delegate that renders a favorite no other delegate claims as a text body reading
 * "未知消息". It relies on the shared FavoriteDelegate.convert for the sender name and time, then
 * overwrites the body text.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * <p>
 * Defaults delegate.
 * </p>
 */
public class FavoriteDefaultDelegate extends FavoriteDelegate {

    public FavoriteDefaultDelegate(Context context, boolean search) {
        super(context);
        this.search = search;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_txt_body;
    }

    /**
     * Rejects types 1 to 8 and any item whose domain CheckUtil.isMultiMessage flags, so it accepts
     * only null items and other type values. The two type-7 checks together decline every type-7
     * item, whether or not its domain contains customtype=501.
     */
    @Override
    public boolean isForViewType(Favorite item, int position) {

        if (item != null && "4".equals(item.getType())) {
            return false;
        }

        if (item != null && "7".equals(item.getType())
                && !item.getDomain().contains("customtype=501")
                && !CheckUtil.isMultiMessage(item.getDomain())) {
            return false;
        }

        if (item != null && ("7".equals(item.getType())
                && item.getDomain().contains("customtype=501")
                || CheckUtil.isMultiMessage(item.getDomain()))) {
            return false;
        }

        if (item != null && ("2".equals(item.getType())
                || "6".equals(item.getType()))) {
            return false;
        }

        if (item != null && "1".equals(item.getType())) {
            return false;
        }

        if (item != null && "3".equals(item.getType())) {
            return false;
        }

        if (item != null && "5".equals(item.getType())) {
            return false;
        }

        // Null items fall through every check above and are accepted here.
        return item == null || !"8".equals(item.getType());
    }

    @Override
    public void convert(ViewHolder holder, Favorite value, int position) {
        super.convert(holder, value, position);
        CCPTextView text = (CCPTextView) holder.getView(R.id.text);
        text.setText("未知消息");
    }

    @Override
    public void refresh(ViewHolder holder, Favorite o, int position, Object payload) {

    }
}
