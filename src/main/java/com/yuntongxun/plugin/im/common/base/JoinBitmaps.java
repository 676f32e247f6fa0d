package com.yuntongxun.plugin.im.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws up to five avatars into a round group avatar: one fills it, more sit evenly on a circle,
 * each shrunk by the gap.
 */
public class JoinBitmaps {

    public static void join(Canvas canvas, int dimension, List<Bitmap> bitmaps, float gapSize) {
        int count = Math.min(bitmaps.size(), 5);
        if (count == 0) {
            return;
        }
        float size = count == 1 ? dimension : dimension / (count < 4 ? 2f : 2.5f);
        float cell = size * (1 - gapSize);
        float radius = count == 1 ? 0 : (dimension - size) / 2f;
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2 * i / count - Math.PI / 2;
            float cx = dimension / 2f + (float) (radius * Math.cos(angle));
            float cy = dimension / 2f + (float) (radius * Math.sin(angle));
            Bitmap bitmap = bitmaps.get(i);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(cx - cell / 2, cy - cell / 2, cx + cell / 2, cy + cell / 2), null);
        }
    }
}
