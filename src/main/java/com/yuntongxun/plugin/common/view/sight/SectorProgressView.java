/*
 * Draws the whole mark in onDraw from the view's current size and the percent stored by
 * setPercent, which invalidates the view to trigger a redraw.
 */
package com.yuntongxun.plugin.common.view.sight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress mark: a ring with a sector filled clockwise from the top as the percentage
 * grows.
 */
public class SectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPercent;

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xCCFFFFFF);
    }

    /**
     * @param percent 0 to 100
     */
    public void setPercent(int percent) {
        // Values outside 0 to 100 are clamped, e.g. 150 draws a full circle.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Works in the largest centred square: at 160 px the stroke is 10, the ring's path sits 10
        // px inside the square, and the sector sits 20 px further in.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        mRect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        canvas.drawOval(mRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float inset = stroke * 2;
        mRect.inset(inset, inset);
        // Starts at the top (-90 degrees) and sweeps clockwise 3.6 degrees per percent, so 25
        // fills a quarter; useCenter true makes it a pie slice.
        canvas.drawArc(mRect, -90, mPercent * 3.6f, true, mPaint);
    }
}
