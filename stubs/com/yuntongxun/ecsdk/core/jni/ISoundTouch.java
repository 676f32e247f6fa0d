/*
 * doProcessVoice marks a new serial busy and copies the input file to the output on the NativeCore
 * worker. It then clears the serial and reports 200, or 170011 on IOException.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native voice changer, which can't be had: a plain device that writes the
 * recording through unchanged and reports the result later on the NativeCore worker.
 */
public class ISoundTouch {

    public interface OnSoundTouchCallback {
        void onSoundTouch(int serialNumber, int result);
    }

    private final OnSoundTouchCallback mCallback;
    private volatile int mProcessSerialNum = -1;

    public ISoundTouch(OnSoundTouchCallback callback) {
        mCallback = callback;
    }

    public int getProcessSerialNum() {
        return mProcessSerialNum;
    }

    public int doProcessVoice(final Parameters params) {
        final int serial = NativeCore.nextSerial();
        mProcessSerialNum = serial;
        NativeCore.later(new Runnable() {
            @Override
            public void run() {
                int result = 200;
                try (FileInputStream in = new FileInputStream(params.inFileName);
                     FileOutputStream out = new FileOutputStream(new File(params.outFileName))) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    result = 170011;
                }
                mProcessSerialNum = -1;
                if (mCallback != null) {
                    mCallback.onSoundTouch(serial, result);
                }
            }
        });
        return serial;
    }

    public void close() {
        mProcessSerialNum = -1;
    }
}
