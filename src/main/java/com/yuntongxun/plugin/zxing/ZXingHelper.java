package com.yuntongxun.plugin.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;

/**
 * Reads QR codes out of pictures and hands a scanned code on: a group's code to the
 * {@link GroupQRCodeListener}, a web address to the app's web screen, any other text as a sign-in code.
 */
public class ZXingHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(ZXingHelper.class);

    private static ZXingHelper instance;
    private GroupQRCodeListener mGroupQRCodeListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ZXingHelper getInstance() {
        if (instance == null) {
            synchronized (ZXingHelper.class) {
                if (instance == null) {
                    instance = new ZXingHelper();
                }
            }
        }
        return instance;
    }

    public void setOnGroupQRcodeListener(GroupQRCodeListener listener) {
        mGroupQRCodeListener = listener;
    }

    /**
     * Looks for a QR code in the picture at the given path, off the main thread; the answer comes
     * back on the main thread.
     */
    public void startScanQRCode(Context context, final String imagePath, final OnScanQRCodeListener callback) {
        if (callback == null) {
            return;
        }
        callback.onScanStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Throwable error = null;
                try {
                    result = decode(imagePath);
                } catch (Throwable e) {
                    error = e;
                }
                final Result found = result;
                final Throwable failed = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            callback.onScanError(failed);
                        } else {
                            callback.onScanResult(found);
                        }
                    }
                });
            }
        }).start();
    }

    private static Result decode(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + imagePath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * Does what a scanned code asks.
     */
    public void startQRCodeResult(Context context, Result result) {
        if (result == null || result.getText() == null) {
            return;
        }
        String text = result.getText().trim();
        LogUtil.d(TAG, "qr code " + text);
        String groupId = GroupQRUI.getGroupId(text);
        if (groupId != null) {
            if (mGroupQRCodeListener != null) {
                mGroupQRCodeListener.onQRCodeCheckListener(context, groupId, text);
            }
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            WebOpenHelper.startOpenUrl(context, text);
        } else if (mGroupQRCodeListener != null) {
            mGroupQRCodeListener.onQRCodeListener(text);
        }
    }
}
