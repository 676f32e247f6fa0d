/*
 * Frame layout that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching FrameLayout constructor, so it works anywhere a FrameLayout
 * does.
 */
package com.yuntongxun.plugin.videomeeting.conf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TeleVideoAnimationFrameLayout extends FrameLayout {

    public TeleVideoAnimationFrameLayout(Context context) {
        super(context);
    }

    public TeleVideoAnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeleVideoAnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
