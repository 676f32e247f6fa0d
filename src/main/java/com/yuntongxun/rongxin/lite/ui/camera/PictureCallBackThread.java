/*
 * Process-wide singleton Handler on a background HandlerThread that also serves as the camera's
 * JPEG callback. onPictureTaken packs the bytes, directory, name head and listener into a message
 * for the background looper, then tells the listener at once that the shot ended. handleMessage
 * writes the file on the background thread and reports the path or an error. getInstance must be
 * called before use, because it starts the thread and sets the shared directory, name head and
 * listener; clean quits the thread.
 */
package com.yuntongxun.rongxin.lite.ui.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.yuntongxun.plugin.common.common.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureCallBackThread extends Handler implements Camera.PictureCallback {

    /**
     * Static state shared by all callers; each getInstance call overwrites the listener, directory
     * and name head.
     */
    private static PictureCallBackThread mPictureCallBackThread;
    private static HandlerThread mHandlerThread;
    private static CallbackListener mCallBack;
    private static String mPathDir;
    private static String mPictureNameHead;
    private int mPictureIndex;


    private PictureCallBackThread() {
        super();
    }

    private PictureCallBackThread(Looper looper) {
        super(looper);
    }

    public static PictureCallBackThread getInstance(CallbackListener callBack, String path) {
        // A new thread and handler are created on first use or after the previous thread has
        // stopped.
        if (mPictureCallBackThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("ytx_live_icon_back");
            mHandlerThread.start();
            mPictureCallBackThread = new PictureCallBackThread(mHandlerThread.getLooper());
        }
        mCallBack = callBack;
        mPathDir = path;
        // The head is fixed per getInstance call, so the shots of one burst share a timestamp and
        // differ only by index.
        mPictureNameHead = getPictureNameHead();
        return mPictureCallBackThread;
    }

    public void setPictureName(int index) {
        this.mPictureIndex = index;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Message msg = mPictureCallBackThread.obtainMessage();
        msg.arg1 = mPictureIndex;
        // Values are copied into the message so a later getInstance rebinding cannot redirect
        // pictures that are already queued.
        msg.obj = new Object[]{data, mPathDir, mPictureNameHead, mCallBack};
        msg.sendToTarget();
        // Called before the file is written, so the burst can continue while writing proceeds in
        // the background.
        mCallBack.onPictureTakenEnd();
    }

    @Override
    public void handleMessage(Message msg) {
        Object[] job = (Object[]) msg.obj;
        String dir = (String) job[1];
        String name = (String) job[2] + msg.arg1 + ".jpg";
        CallbackListener callBack = (CallbackListener) job[3];
        int success = FileUtils.copyFile(dir, name, (byte[]) job[0]);
        // copyFile returning nonzero counts as failure, and zero as success with a path like
        // dir/IMG_..._BURST2.jpg for index 2.
        if (success != 0) {
            callBack.onError();
        } else {
            callBack.onCallBackPath(dir + File.separator + name);
        }
    }

    private String getPictureName(int index) {
        return mPictureNameHead + index + ".jpg";
    }

    private static String getPictureNameHead() {
        /**
         * 获取照片的名称
         */
        Date date = new Date(System.currentTimeMillis());
        // Literal IMG, then year, month-day and hour-minute-second at one-second resolution, so
        // heads created within the same second are identical.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyy_MMdd_HHmmss");
        return format.format(date)+"_BURST";
    }

    public interface CallbackListener {
        void onCallBackPath(String path);

        void onPictureTakenEnd();

        void onError();
    }

    public void clean() {
        // Quitting safely lets queued pictures be written before the thread ends.
        mHandlerThread.quitSafely();
        mPictureCallBackThread = null;
    }
}
