package com.yuntongxun.rongxin.lite.ui.work.pro;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the work web views: the MIME type of a downloaded file, and opening a shared work
 * file for reading online.
 */
public class WorkWebviewUtils {

    /** The type the file's extension names, "*&#47;*" when none is known. */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    /** Opens the file at the url (a collaboration file's message) in the online reader. */
    public static void openWorkOnlineFile(Context context, String url) {
        Intent intent = new Intent(context, ReaderOnlineActivity.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", url);
        intent.putExtra("com.yuntongxun.rongxin_allowed_share", "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
