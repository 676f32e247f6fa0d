/*
 * True for null or zero-length text; text made only of whitespace is not empty.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * Null-safe text checks.
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
