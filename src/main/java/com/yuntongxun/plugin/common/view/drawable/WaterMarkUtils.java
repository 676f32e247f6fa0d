/*
 * Builds watermark tiles from the signed-in user's text. getMarkText joins the name and the last
 * four characters of the mobile number, and drawTile paints that text slanted on a small bitmap
 * with padding around it. getHighWaterMark takes colours and sizes from the caller, while
 * getHXWaterMark uses fixed grey on transparent, with sizes scaled by screen density.
 */
package com.yuntongxun.plugin.common.view.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Watermarks with the signed-in user's name and the end of their number, slanted and repeated,
 * so that screenshots show who took them.
 */
public class WaterMarkUtils {

    /**
     * Degrees; a negative angle turns the text counter-clockwise on the canvas.
     */
    private static final float ANGLE = -20f;

    /**
     * @return the watermark, or null while nobody is signed in
     */
    public static WaterMark getHighWaterMark(Context context, int bgColor, int textColor, int textSize,
                                             int horPadding, int verPadding) {
        String text = getMarkText();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return new WaterMark(drawTile(text, bgColor, textColor, textSize, horPadding, verPadding));
    }

    /**
     * A light watermark over a transparent background.
     */
    public static BitmapDrawable getHXWaterMark() {
        Context context = RongXinApplicationContext.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        String text = getMarkText();
        // With no text a single space is drawn, so a tile of just the padding still comes back,
        // never null.
        Bitmap tile = drawTile(TextUtils.isEmpty(text) ? " " : text, 0x00000000, 0xFF999999,
                (int) (14 * density), (int) (40 * density), (int) (40 * density));
        return new WaterMark(tile).getBitmapDrawable();
    }

    private static String getMarkText() {
        String name = AppMgr.getUserName();
        String mobile = AppMgr.getMobile();
        // A number shorter than four characters adds nothing; one ending in 5678 gives the tail
        // "5678".
        String tail = mobile != null && mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : "";
        return (name + " " + tail).trim();
    }

    private static Bitmap drawTile(String text, int bgColor, int textColor, int textSize, int horPadding, int verPadding) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(Math.max(1, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width() + 2 * Math.max(0, horPadding);
        // Extra height leaves room for the slant: text 200 px wide at 20 degrees rises about 200 ×
        // 0.342 = 68 px.
        int height = bounds.height() + 2 * Math.max(0, verPadding) + (int) (bounds.width() * Math.sin(Math.toRadians(-ANGLE)));
        // At least 1 × 1, since a bitmap cannot have a zero side.
        Bitmap tile = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(bgColor);
        canvas.rotate(ANGLE, width / 2f, height / 2f);
        // Centres the text box in the tile; the rotation set above turns it about the tile's
        // centre.
        canvas.drawText(text, (width - bounds.width()) / 2f, (height + bounds.height()) / 2f, paint);
        return tile;
    }
}
