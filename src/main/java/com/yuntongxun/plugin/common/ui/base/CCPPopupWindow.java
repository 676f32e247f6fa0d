package com.yuntongxun.plugin.common.ui.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's pop-up window; it closes quietly when its window is already gone.
 */
public class CCPPopupWindow extends PopupWindow {

    public CCPPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public CCPPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was detached with its activity
        }
    }
}
