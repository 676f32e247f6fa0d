/*
 * Turns board error codes and resource ids into display text through the given context's
 * resources.
 */
package com.yuntongxun.wbss.tools;

import android.content.Context;

import com.yuntongxun.wbss.R;

/**
 * Texts for the board's messages.
 */
public class StringTool {

    public static String getErrorCodeDes(Context context, int code) {
        // Three codes have their own texts, and any other code falls through to a generic text.
        switch (code) {
            case 368126:
                return context.getString(R.string.toast_no_content_revoke);
            case 368127:
                return context.getString(R.string.toast_no_content_recover);
            case 368224:
                return context.getString(R.string.toast_type_unsupport);
            default:
                // The code is passed as a format argument, so the generic text carries the number
                // itself.
                return context.getString(R.string.wbss_error_code, code);
        }
    }

    public static String getStrRes(Context context, int resId) {
        return context.getString(resId);
    }
}
