/*
 * Draws an even gradient through seven stops, with a round thumb filled in the current colour, and
 * maps a touch to a thumb offset from 0 to 100. Dragging only moves the thumb; the colour is
 * computed by colorAt and reported to the listener when the finger lifts. colorAt spaces its stops
 * evenly, like the gradient with null positions, so the reported colour matches the one drawn
 * under the thumb.
 */
package com.yuntongxun.wbss.bottom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from black through the hues; the thumb's offset (0..100 along the bar) picks
 * the pen colour.
 */
public class ColorPickBar extends View {

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbOffset;
    private int currentColor;
    private ColorChangeListener listener;

    public interface ColorChangeListener {
        void colorChange(int color);
    }

    public ColorPickBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentThumbOffset() {
        return thumbOffset;
    }

    public void setCurrentThumbOffset(int offset) {
        // Clamped, so a touch dragged past either end (an x beyond the width gives more than 100)
        // pins the thumb at the edge.
        thumbOffset = Math.max(0, Math.min(100, offset));
        invalidate();
    }

    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    /** The colour at an offset, mixed between the two nearest stops. */
    static int colorAt(int offset) {
        // Offset 25 gives pos 1.5, so i is 1 and f is 0.5, halfway from red to yellow: rgb(255,
        // 127, 0). Offset 100 gives pos 6, which the min caps to i 5 with f 1, so the result is
        // magenta and the index never runs past the end.
        float pos = offset / 100f * (COLORS.length - 1);
        int i = Math.min((int) pos, COLORS.length - 2);
        float f = pos - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            // Skipped before layout, when there is no width to scale the touch by.
            setCurrentThumbOffset((int) (event.getX() * 100 / getWidth()));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                currentColor = colorAt(thumbOffset);
                if (listener != null) {
                    listener.colorChange(currentColor);
                }
            }
        }
        // Always true, so the bar keeps receiving the move and up events of a gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 3f, w, h * 2 / 3f, paint);
        paint.setShader(null);
        paint.setColor(currentColor);
        canvas.drawCircle(w * thumbOffset / 100f, h / 2f, h / 2f, paint);
    }
}
