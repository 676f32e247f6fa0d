package com.yuntongxun.plugin.circle.view.keybodyview;

import android.content.Context;
import android.util.AttributeSet;

/** The comment box's root: its keyboard watch reports to the comment dialog. */
public class XhsEmoticonsKeyBoard extends SoftKeyboardSizeWatchLayout {

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardSizeWatchLayout(OnResizeListener listener) {
        setOnResizeListener(listener);
    }
}
