/*
 * Inflates the load-more layout into itself and switches between its loading and no-more parts by
 * mode. Its RecyclerView layout params make it a full-width row of content height, ready to be
 * handed to LoadMoreWrapper.setLoadMoreView.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

/**
 * The row at the end of a LoadMoreWrapper. Mode 2: more is loading (spinner); mode 1: nothing
 * more (the tip); any other mode hides the row.
 */
public class LoadMoreView extends LinearLayout {

    public static final int MODE_NO_MORE = 1;
    public static final int MODE_LOADING = 2;

    private final View mRootLayout;
    private final View mLoadingLayout;
    private final View mEmptyLayout;
    private final TextView mEmptyTip;

    public LoadMoreView(Context context) {
        super(context);
        // The width follows the list, and the height wraps whichever part is visible.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, this, true);
        mRootLayout = findViewById(R.id.load_more_root);
        mLoadingLayout = findViewById(R.id.load_more_loading);
        mEmptyLayout = findViewById(R.id.load_more_empty);
        mEmptyTip = (TextView) findViewById(R.id.load_more_empty_tip);
    }

    public void setEmptyTip(String tip) {
        mEmptyTip.setText(tip);
    }

    public void switchMode(int mode) {
        // Mode 0, for example, hides the root layout; the inner parts are still set each time, so
        // the next visible mode shows only its own part.
        mRootLayout.setVisibility(mode == MODE_NO_MORE || mode == MODE_LOADING ? VISIBLE : GONE);
        mLoadingLayout.setVisibility(mode == MODE_LOADING ? VISIBLE : GONE);
        mEmptyLayout.setVisibility(mode == MODE_NO_MORE ? VISIBLE : GONE);
    }
}
