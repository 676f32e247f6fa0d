package com.yuntongxun.plugin.live.ui.gift.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 礼物动画层: the layer over the video the big gifts' animations play on.
 */
public class BSRGiftLayout extends FrameLayout {

    public BSRGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
