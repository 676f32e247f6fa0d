/*
 * Grid view whose only change is the height spec it measures with when its layout height is
 * wrap_content.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class LDUnFoldGridView extends GridView {
    public LDUnFoldGridView(Context context) {
        super(context);
    }

    public LDUnFoldGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LDUnFoldGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With wrap_content, the parent's height spec is replaced by an UNSPECIFIED one whose size,
     * Integer.MAX_VALUE >> 2, fits the size bits of a MeasureSpec; any other height passes the
     * parent's spec unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度为 wrap_content 时展开全部内容
        super.onMeasure(widthMeasureSpec, getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.UNSPECIFIED)
                : heightMeasureSpec);
    }
}
