/*
 * Wraps a tile bitmap and hands it out as a drawable that repeats it.
 */
package com.yuntongxun.plugin.common.view.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * One tile of a watermark; drawn repeated over a background.
 */
public class WaterMark {

    private final Bitmap mTile;

    public WaterMark(Bitmap tile) {
        mTile = tile;
    }

    public BitmapDrawable getBitmapDrawable() {
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), mTile);
        // Repeating in both directions makes the tile fill any bounds the drawable is given,
        // however large.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }
}
