/*
 * Base for the favorite item delegates: convert fills the shared sender name and time views, and
 * subclasses call it before binding their own body layout. Subclass constructors set the search
 * flag, and setHighLight gives them a colored span for the first match of a keyword.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

/**
 * <p>
 * 基类 Delegate
 * 每个Delegate 负责显示收藏item 显示和响应逻辑
 * </p>
 */
public abstract class FavoriteDelegate implements ItemViewDelegate<Favorite> {
    protected Context context;
    protected boolean search = false;

    public FavoriteDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, Favorite value, int position) {
        TextView name = (TextView) holder.getView(R.id.name);
        TextView time = (TextView) holder.getView(R.id.timeTv);
        String fromName;
        String from;

        // The account "~ytxfa" stands for the current user, so both the display name and the
        // account switch to AppMgr's own user values; the name view shows the account whenever
        // getFromAccountName is empty.
        fromName = value.getFromAccount().equals("~ytxfa") ? AppMgr.getUserName() : value.getFromAccountName();
        from = value.getFromAccount().equals("~ytxfa") ? AppMgr.getUserId() : value.getFromAccount();

        // 设置对应的fromName
        name.setText(TextUtils.isEmpty(value.getFromAccountName()) ? from : fromName);

        // The time is stored as text; if it does not parse as a long, the exception is printed and
        // the time view keeps whatever text it had.
        try {

            long starTime = Long.parseLong(value.getTime());
            time.setText(RongXinTimeUtils.getChattingItemTime(context, starTime, true));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 设置高亮文字
     */
    protected SpannableStringBuilder setHighLight(String string, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(string);
        if (null == keyword) {
            return builder;
        }

        // Only the first occurrence is colored: for "hello world" with keyword "o", the span
        // covers 4 to 5.
        int index = string.indexOf(keyword);
        if (!string.contains(keyword)) {
            return builder;
        }

        builder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.ytx_color)), index, index+keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
