/*
 * Shows a single-choice dialog of named colours with the current one checked. It reports the pick
 * together with a darker variant for the primary-dark colour and white for action-bar elements.
 */
package com.yuntongxun.plugin.skin.them;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Lets the user pick a theme colour from a few.
 */
public class ColorChooserDialog {

    private static final int[] COLORS = {0xFF3F51B5, 0xFF009688, 0xFFE91E63, 0xFFFF9800, 0xFF607D8B};
    /**
     * One name per colour, in the order of COLORS; which indexes both arrays, so their lengths and
     * order must match.
     */
    private static final String[] NAMES = {"蓝", "青", "红", "橙", "灰"};

    public interface Callback {
        void onColorSelection(int selectedColor, int primaryDarkColor, int actionBarElementColor);
    }

    public void show(Activity activity, int currentColor, final Callback callback) {
        // Stays -1 when the current colour is not offered, which checks no item.
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == currentColor) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = COLORS[which];
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Scales brightness to 80%, keeping hue and saturation; e.g. a value of 1.0
                // becomes 0.8.
                hsv[2] *= 0.8f;
                callback.onColorSelection(color, Color.HSVToColor(hsv), Color.WHITE);
                dialog.dismiss();
            }
        }).show();
    }
}
