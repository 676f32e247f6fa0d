/*
 * Puts the given text on the system clipboard as a labelled plain-text clip; when the clipboard
 * service is missing, the call does nothing.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the clipboard.
 */
public class ClipboardUtils {

    public static void copyFromEdit(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
