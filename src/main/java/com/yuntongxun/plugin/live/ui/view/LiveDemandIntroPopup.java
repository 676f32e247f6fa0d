package com.yuntongxun.plugin.live.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 点播简介弹窗: the title and description of a recorded live under the player.
 */
public class LiveDemandIntroPopup extends PopupWindow {

    public LiveDemandIntroPopup(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(false);
    }
}
