/*
 * Abstract LinearLayout base whose constructor calls the subclass hooks in a fixed order: inflate,
 * then initScrollBar, getListView and onCreateView, keeping the last three results in private
 * fields.
 */
package com.yuntongxun.plugin.officialaccount.ui.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;

/**
 * 带侧边快速滑动条的列表控件。
 */
public abstract class BaseSortView extends LinearLayout {

    private
    @Nullable
    View mRootView;
    private VerticalScrollBar mScrollBar;
    public AdapterView.OnItemClickListener mOnItemClickListener;
    public AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    public BaseSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These hooks run before any subclass field initializer or constructor body, so
        // implementations cannot rely on their own fields yet; inflate's return value is
        // discarded.
        inflate();
        mScrollBar = initScrollBar();
        mListView = getListView();
        mRootView = onCreateView();
    }

    public abstract VerticalScrollBar initScrollBar();

    private ListView mListView;

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public abstract View inflate();

    public abstract ListView getListView();

    public abstract View onCreateView();

    public int mMode;

}
