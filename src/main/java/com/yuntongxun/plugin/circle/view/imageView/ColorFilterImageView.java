/*
 * An ImageView that darkens its picture while pressed by multiplying it with gray, and drops the
 * filter on release; any other color filter set on it is cleared then too.
 */
package com.yuntongxun.plugin.circle.view.imageView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/** A picture that darkens while it is pressed. */
public class ColorFilterImageView extends ImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // MULTIPLY with gray scales every channel down, darkening the picture without shifting
            // its hues.
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            clearColorFilter();
        }
    }
}
