/*
 * An ImageView with only the two standard constructors, so it can be created in code or inflated
 * from a layout with attributes.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 语音播放时的动画图标
 */
public class CCPAnimImageView extends ImageView {

    public CCPAnimImageView(Context context) {
        super(context);
    }

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
