/*
 * Opens a local file in another app that can show it. It checks that the file exists, then works
 * out a MIME type from the file name's extension. It wraps the path in a FileProvider content Uri
 * and starts an ACTION_VIEW intent. Problems are reported with a toast instead of being thrown.
 * getInstance hands out one shared helper.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;

import java.io.File;

/**
 * 用系统中能打开该类文件的应用预览文件
 */
public class FileHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(FileHelper.class);
    /**
     * Created on the first getInstance call. The helper keeps no other state.
     */
    private static FileHelper mInstance;

    public static FileHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FileHelper();
        }
        return mInstance;
    }

    public void doViewFilePreviewIntent(Context context, String path) {
        doViewFilePreviewIntent(context, path, null, null);
    }

    /**
     * @param fileName     显示的文件名，为空时取路径中的文件名（用于判断类型）
     * @param forwardTagId 转发来源的消息 id，仅记日志
     */
    public void doViewFilePreviewIntent(Context context, String path, String fileName, String forwardTagId) {
        // An empty path and a path with no file behind it both end with the same toast, and no
        // intent is built.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.showMessage("文件不存在");
            return;
        }
        // The type is taken from the given display name when there is one, so a file stored under
        // a name without an extension can still be typed by its original name.
        String name = TextUtils.isEmpty(fileName) ? new File(path).getName() : fileName;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(name));
        LogUtil.d(TAG, "preview " + path + " forward " + forwardTagId);
        try {
            // The authority is the package name plus ".fileProvider", so it must match a provider
            // declared by the app. If it does not, or the path lies outside the provider's paths,
            // getUriForFile throws IllegalArgumentException, which is caught below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
            // Read permission lets the chosen app open the content Uri. NEW_TASK is needed because
            // context may not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastUtil.showMessage("没有可打开该文件的应用");
        }
    }
}
