/*
 * A GridView that measures to the full height of its content and swallows move events, so it shows
 * every item at once and never scrolls by itself.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * <p>Description: 条目不能滑动，刚好占满屏幕的自定义GridView</p>
 */

public class HeadGridView extends GridView {

    public HeadGridView(Context context) {
        super(context);
    }

    public HeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the size in its low 30 bits, and shifting Integer.MAX_VALUE right by
        // two fits it there. With AT_MOST, the grid measures all rows instead of a viewport.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);//int格式的最大值右移两位
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //消息分发：拦截事件往下分发
        // 如果是滑动事件就拦截 且不让ListView执行他的滑动事件
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves are consumed without calling super, so neither the grid nor its children see
            // them; down and up still pass, so taps work.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }
}
