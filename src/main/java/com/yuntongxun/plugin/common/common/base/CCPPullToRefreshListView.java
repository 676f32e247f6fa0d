package com.yuntongxun.plugin.common.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds a list inflated from a layout of the caller's (its root, or a child with id
 * android.R.id.list, is the ListView).
 */
public class CCPPullToRefreshListView extends FrameLayout {

    private ListView mListView;

    public CCPPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(Context context, int layoutRes) {
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(layoutRes, this, false);
        mListView = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return mListView;
    }
}
