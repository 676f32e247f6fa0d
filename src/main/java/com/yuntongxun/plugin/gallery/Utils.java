/*
 * Prepares a camera capture. It picks a timestamp-named JPEG file in the public pictures folder,
 * remembers its path, and returns an image-capture intent aimed at that file for the caller to
 * start.
 */
package com.yuntongxun.plugin.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/** The picture tools of the gallery. */
public class Utils {

    /** Takes a picture with the device's camera into a new file of the pictures folder. */
    public static class ImageCaptureManager {

        private final Context mContext;
        private String mCurrentPhotoPath;

        public ImageCaptureManager(Context context) {
            mContext = context;
        }

        public Intent dispatchTakePictureIntent() throws IOException {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Creates the folder when it is missing, and throws IOException if that fails, before
            // any intent is built.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("no pictures folder " + dir);
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // Kept so the caller can find the photo after the camera returns, since the camera
            // writes the image to this file.
            mCurrentPhotoPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            return intent;
        }

        public String getCurrentPhotoPath() {
            return mCurrentPhotoPath;
        }
    }
}
