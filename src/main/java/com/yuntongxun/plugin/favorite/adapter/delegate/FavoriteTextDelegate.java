/*
 * A row delegate for the favourite types that read as one line of text. isForViewType picks those
 * types, and convert fills the common parts through the superclass before writing a single line
 * into the text view. For voice, file and location, that line is a formatted string resource.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * The favourites shown as a line of text: text (1), voice (4), a single file (7) and a
 * location (8), which the other delegates leave.
 */
public class FavoriteTextDelegate extends FavoriteDelegate {

    public FavoriteTextDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_favorite_txt_body;
    }

    @Override
    public boolean isForViewType(Favorite item, int position) {
        // A null item is never claimed, and types are compared as strings. For example, type "7"
        // with a domain containing "customtype=501" is rejected, while type "7" with a plain file
        // domain is accepted.
        return item != null && ("1".equals(item.getType()) || "4".equals(item.getType()) || "8".equals(item.getType())
                || ("7".equals(item.getType()) && !item.getDomain().contains("customtype=501")
                && !CheckUtil.isMultiMessage(item.getDomain())));
    }

    @Override
    public void convert(ViewHolder holder, Favorite value, int position) {
        super.convert(holder, value, position);
        CCPTextView text = (CCPTextView) holder.getView(R.id.text);
        // Voice shows its length, a file its name and a location its content, each through a
        // format string. Type 1 shows the content unformatted.
        if ("4".equals(value.getType())) {
            text.setText(context.getString(R.string.ytx_favorite_voice, value.getLength()));
        } else if ("7".equals(value.getType())) {
            text.setText(context.getString(R.string.ytx_favorite_file, value.getFileName()));
        } else if ("8".equals(value.getType())) {
            text.setText(context.getString(R.string.ytx_favorite_location, value.getContent()));
        } else {
            text.setText(value.getContent());
        }
    }

    /**
     * An empty refresh means a payload-only update leaves the row as convert last drew it.
     */
    @Override
    public void refresh(ViewHolder holder, Favorite o, int position, Object payload) {
    }
}
