/*
 * Draws a span of text as a tappable name in a fixed color with no underline or shadow, and on a
 * tap reports the position it was built with to its ISpanClick listener.
 */
package com.yuntongxun.plugin.circle.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

public class CircleTextClickable extends ClickableSpan implements View.OnClickListener {
    private final ISpanClick mListener;
    private int mPosition;

    public CircleTextClickable(ISpanClick  l, int pos) {
        mListener = l;
        mPosition = pos;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(mPosition);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the link color and an underline, so the next lines run after it
        // to override both.
        super.updateDrawState(ds);
        ds.setColor(RongXinApplicationContext.getContext().getResources().getColor(R.color.moment_publish_name_color)); // 设置颜色

        ds.setUnderlineText(false); // 设置下划

        ds.clearShadowLayer();
    }
}
