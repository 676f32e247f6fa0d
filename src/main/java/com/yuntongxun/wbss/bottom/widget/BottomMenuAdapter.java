/*
 * Builds one centred, small-text TextView per menu entry from two parallel arrays, with the icon
 * above the title. Taps are forwarded to MenuSelectCallBack by position alone.
 */
package com.yuntongxun.wbss.bottom.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The items of the bottom menu: a title over an icon each, taps handed to the callback by
 * position.
 */
public class BottomMenuAdapter {

    private final String[] titles;
    private final Integer[] resIds;
    private final MenuSelectCallBack callBack;

    public BottomMenuAdapter(String[] titles, Integer[] resIds, MenuSelectCallBack callBack) {
        this.titles = titles;
        this.resIds = resIds;
        this.callBack = callBack;
    }

    public int getCount() {
        // Counts titles only, so resIds must be at least as long as titles or getView fails at the
        // last positions.
        return titles.length;
    }

    public TextView getView(Context context, int position) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(12);
        setItem(item, titles[position], resIds[position]);
        return item;
    }

    public void setItem(TextView item, String title, int resId) {
        item.setText(title);
        // The icon goes in the top slot, and 0 leaves that slot empty. A null entry in resIds
        // throws when it is unboxed in getView.
        item.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void onItemClick(View item, int position) {
        callBack.menuSelect(position);
    }
}
