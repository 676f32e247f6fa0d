/*
 * Wheel picker drawn directly on a canvas. The view height is split into five rows, with the
 * selected item in the middle and up to two neighbours above and below it. Dragging changes the
 * index in whole rows during the move, and the listener hears only the final choice on release.
 */
package com.yuntongxun.plugin.fullconf.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 中间一行为选中项, 上下拖动一行高度换一项, 松手时通知选中
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data = new ArrayList<>();
    private int selected;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Clamps the kept index into the new list; for an empty list, min gives -1 and max raises
        // it to 0.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        invalidate();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Five rows fill the height; for example, 500 px gives 100 px rows.
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            // With 100 px rows, the middle text is 60 px and the others are 45 px; adding a third
            // of the text size to the baseline roughly centres each string on its row.
            paint.setTextSize(i == 0 ? row * 0.6f : row * 0.45f);
            paint.setColor(i == 0 ? Color.rgb(51, 51, 51) : Color.rgb(170, 170, 170));
            canvas.drawText(data.get(index), getWidth() / 2f, getHeight() / 2f + i * row + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= rowHeight() && !data.isEmpty()) {
                    // Dragging down lowers the index and brings earlier items to the middle. With
                    // 100 px rows, a 250 px move steps back by 2, and resetting lastY drops the
                    // leftover 50 px.
                    selected = Math.max(0, Math.min(data.size() - 1, selected - (int) (dy / rowHeight())));
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reports once per gesture, on release, even if the selection did not change.
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        // Consuming every event, DOWN included, is what lets the view receive the MOVE and UP
        // events that follow.
        return true;
    }
}
