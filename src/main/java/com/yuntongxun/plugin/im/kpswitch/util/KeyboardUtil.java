/*
 * Returns the last soft-keyboard height saved in the EmotionKeyboard preferences, or 230dp
 * converted to pixels for this screen when no height has been saved.
 */
package com.yuntongxun.plugin.im.kpswitch.util;

import android.content.Context;

import com.yuntongxun.plugin.common.common.utils.DensityUtil;

/**
 * 软键盘高度：取输入面板记下的最近一次高度，未记录时取默认值
 */
public class KeyboardUtil {

    private static final String FILE_NAME = "EmotionKeyboard";
    private static final String KEY_HEIGHT = "soft_input_height";

    public static int getKeyboardHeight(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_HEIGHT, DensityUtil.dip2px(context, 230));
    }
}
