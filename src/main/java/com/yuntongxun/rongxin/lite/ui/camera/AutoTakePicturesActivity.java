/*
 * Full-screen camera screen that takes a burst of up to five JPEG pictures with one tap and
 * returns their file paths. A tap posts TAKE_PICTURE_MESSAGE, whose handler calls takePicture with
 * the shared PictureCallBackThread as the JPEG callback. That callback queues the bytes for a
 * background write and calls onPictureTakenEnd, which restarts the preview and schedules the next
 * shot until the requested count is reached. The writer thread reports each saved file through
 * onCallBackPath, and once every path has arrived the activity finishes with result -1
 * (RESULT_OK); a write error finishes it with RESULT_IO_FAIL. The camera is opened in onResume and
 * released in onPause or when the surface is destroyed.
 */
package com.yuntongxun.rongxin.lite.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin_smallvideo.util.CameraParamUtil;
import com.yuntongxun.rongxin.lite.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 通用一次拍多张照片的Activity。
 */

public class AutoTakePicturesActivity extends ECSuperActivity implements SurfaceHolder.Callback, View.OnClickListener, PictureCallBackThread.CallbackListener {
    /**
     * LOG TAG
     */
    private static final String TAG = LogUtil.getLogUtilsTag(com.yuntongxun.rongxin.lite.ui.camera.AutoTakePicturesActivity.class);
    /**
     * 请求带回的数据，subClass可以根据这个Key来取得请求的数据，请求的数据是图片路径数组
     */
    public static final String EXTRA_REQUEST_DATA = "extra_request_data";
    /**
     * pick content key title
     * <p>
     * 一次可以拍的最大张数
     */
    public static final String EXTRA_PICTURE_COUNT = "intent_extra_picture_count";
    /**
     * Intent key for the directory the pictures are written to; when it is absent,
     * getPictureFileDir falls back to FileAccessor.IMESSAGE_IMAGE.
     */
    public static final String EXTRA_PICTURE_FILE_DIR = "extra_picture_file_dir";
    /**
     * message key
     * <p>
     * 拍照消息
     */
    private static final int TAKE_PICTURE_MESSAGE = 1;
    /**
     * Posted after each shot to advance the index and continue the burst.
     */
    private static final int PICTURE_PATH_MESSAGE = 2;
    /**
     * Finishes the screen; arg1 carries the result code.
     */
    private static final int RESULT_INTENT_MESSAGE = 3;

    /**
     * current index picture count
     * <p>
     * 当前拍的图片数量
     */

    private int mPictureCount = 1;
    /**
     * Index of the next shot; it becomes the file name suffix and advances once per
     * PICTURE_PATH_MESSAGE.
     */
    private int mPictureIndex = 0;


    /**
     * Result codes passed to setResult, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_NOT_PERMISSIONS = 2;
    private static final int RESULT_IO_FAIL = 3;


    private ImageButton mCancelView;
    private ImageButton mTakePicture;

    private Camera mCamera;
    private SurfaceHolder mSurfaceViewHolder;

    /**
     * Background writer shared through its static getInstance; onDestroy quits its thread.
     */
    private PictureCallBackThread mPictureCallBackThread;

    /**
     * Saved paths, appended in onCallBackPath, which runs on the writer's background thread.
     */
    private ArrayList<String> mPicturePaths;

    /**
     * 屏幕的长宽比
     **/
    private float mScreenRate;

    /**
     * 默认的显示方向
     */
    private static final int DEFAULT_DISPLAY_ORIENTATION = 90;

    /**
     * 最小像素宽度
     **/
    private static final int MIN_PICTURE_WIDTH = 1200;
    /**
     * 默认是一张,最多是5
     */
    private static final int DEFAULT_PICTURE_COUNT = 1;
    /**
     * init lowers larger requests to this cap, e.g. a request for 8 becomes 5.
     */
    private static final int MAX_PICTURE_COUNT = 5;

    /**
     * init replaces this with the intent extra, which may be null; getPictureFileDir supplies the
     * fallback.
     */
    private String mPictureFileDir = FileAccessor.IMESSAGE_IMAGE;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_take_pictures;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both camera and external-storage write permission are required; if either is missing,
        // the screen finishes at once with RESULT_NOT_PERMISSIONS.
        if (!EasyPermissionsEx.hasPermissions(this, needPermissionsCamera)
                || !EasyPermissionsEx.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startResult(RESULT_NOT_PERMISSIONS);
            return;
        }
        // onPause releases and nulls the camera, so each resume reopens it; the preview starts
        // here only if the surface holder exists, otherwise surfaceCreated starts it.
        if (mCamera == null) {
            mCamera = getCamera();
            if (mSurfaceViewHolder != null) {
                setStartPreview(mCamera, mSurfaceViewHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the writer thread; the shared instance is recreated on the next getInstance.
        mPictureCallBackThread.clean();
    }

    private void init() {
        Intent intent = getIntent();
        mPictureCount = intent.getIntExtra(EXTRA_PICTURE_COUNT, DEFAULT_PICTURE_COUNT);
        if (mPictureCount > MAX_PICTURE_COUNT) {
            mPictureCount = MAX_PICTURE_COUNT;
        }
        mPictureFileDir = intent.getStringExtra(EXTRA_PICTURE_FILE_DIR);
        mPicturePaths = new ArrayList<>();
        mPictureIndex = 0;
        mCancelView = (ImageButton) findViewById(R.id.cancelButton);
        mCancelView.setOnClickListener(this);
        mTakePicture = (ImageButton) findViewById(R.id.takePicture);
        mTakePicture.setOnClickListener(this);
        SurfaceView mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        mSurfaceViewHolder = mSurfaceView.getHolder();
        mSurfaceViewHolder.addCallback(this);
        // Rebinds the shared writer to this activity as listener, to the chosen directory and to a
        // new timestamped name head.
        mPictureCallBackThread = PictureCallBackThread.getInstance(this, getPictureFileDir());
    }


    /**
     * Applied after each preview start: preview and picture sizes are chosen by CameraParamUtil
     * from the supported lists, using a minimum width of 1200 and the screen's height/width ratio.
     * Pictures are JPEG at quality 100, with continuous focus, and the rotation of the captured
     * image is set to 90 degrees to match the preview display orientation.
     */
    private void startCapture() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size previewSize = CameraParamUtil.getInstance().getPreviewSize(params.getSupportedPreviewSizes(),
                    MIN_PICTURE_WIDTH, getScreenRate());
            params.setPreviewSize(previewSize.width, previewSize.height);

            Camera.Size pictureSize = CameraParamUtil.getInstance().getPictureSize(params.getSupportedPictureSizes(),
                    MIN_PICTURE_WIDTH, getScreenRate());
            params.setPictureSize(pictureSize.width, pictureSize.height);
            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(100);
            //模式设置
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

            params.setRotation(DEFAULT_DISPLAY_ORIENTATION);

            mCamera.setParameters(params);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.takePicture:
                // Both buttons are disabled for the rest of the burst, so a second tap cannot
                // start a parallel burst or cancel midway; the screen finishes when the burst
                // completes.
                mTakePicture.setClickable(false);
                mCancelView.setClickable(false);
                mHandle.sendEmptyMessage(TAKE_PICTURE_MESSAGE);
                break;
            case R.id.surfaceView:
                // A tap on the preview requests a single autofocus with no completion callback.
                mCamera.autoFocus(null);
                break;
            case R.id.cancelButton:
                // Cancel still returns whatever paths were collected so far.
                startResult(Activity.RESULT_CANCELED);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setStartPreview(mCamera, mSurfaceViewHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped and restarted so it runs on the changed surface.
        stopPreview();
        setStartPreview(mCamera, mSurfaceViewHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private Camera getCamera() {
        // Opens the first back-facing camera; Camera.open() returns null on a device without one.
        mCamera = Camera.open();
        return mCamera;
    }

    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(DEFAULT_DISPLAY_ORIENTATION);
            camera.startPreview();
            // Sizes, format and focus are applied after the preview has started.
            startCapture();
        } catch (IOException e) {
            LogUtil.e(TAG, "camera preview display for holder error");
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before stopping and releasing, so no frame arrives
            // for a released camera.
            mCamera.setPreviewCallback(null);
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void stopPreview() {
        mCamera.stopPreview();
    }

    private void startResult(int resCode) {
        // Prevents a second setResult/finish, e.g. when an error and the last path both post
        // RESULT_INTENT_MESSAGE.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // The array is sized to the requested count, so missing entries stay null: with a count of
        // 3 and one saved path, the result is [path, null, null].
        intent.putExtra(EXTRA_REQUEST_DATA, mPicturePaths.toArray(new String[mPictureCount]));
        setResult(resCode, intent);
        finish();
    }

    /**
     * Created on the main thread with its looper, so every step of the burst runs there.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_PICTURE_MESSAGE:
                    // The index is set before the shot so the callback names the file correctly.
                    mPictureCallBackThread.setPictureName(mPictureIndex);
                    mCamera.takePicture(null, null, mPictureCallBackThread);
                    break;
                case RESULT_INTENT_MESSAGE:
                    startResult(msg.arg1);
                    break;
                case PICTURE_PATH_MESSAGE:
                    // takePicture stops the preview, so it is restarted for each next shot; with a
                    // count of 3, shots use indices 0, 1 and 2, and the burst stops once the index
                    // reaches 3.
                    mPictureIndex++;
                    setStartPreview(mCamera, mSurfaceViewHolder);
                    if (mPictureIndex < mPictureCount) {
                        mHandle.sendEmptyMessage(TAKE_PICTURE_MESSAGE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String getPictureFileDir() {
        return mPictureFileDir != null ? mPictureFileDir : FileAccessor.IMESSAGE_IMAGE;
    }

    /**
     * Height divided by width, computed once and cached, e.g. 1080x1920 pixels gives 1920/1080,
     * about 1.78; MeasureSpec.getSize only masks off mode bits, so ordinary pixel counts pass
     * through unchanged.
     */
    private float getScreenRate() {
        if (mScreenRate <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            mScreenRate = (float) View.MeasureSpec.getSize(height) / (float) View.MeasureSpec.getSize(width);
            return mScreenRate;
        }
        return mScreenRate;
    }

    @Override
    public void onCallBackPath(String path) {
        mPicturePaths.add(path);
        // The result is posted once the list holds the requested count; an arg1 of -1 is the value
        // of Activity.RESULT_OK.
        if (mPicturePaths.size() == mPictureCount) {
            mHandle.sendMessage(mHandle.obtainMessage(RESULT_INTENT_MESSAGE, -1, -1));
        }
    }

    @Override
    public void onPictureTakenEnd() {
        // Moves the burst forward on the main-thread handler instead of continuing inside the
        // camera callback.
        mHandle.sendEmptyMessage(PICTURE_PATH_MESSAGE);
    }

    @Override
    public void onError() {
        // Any failed write ends the burst with RESULT_IO_FAIL and the paths saved so far.
        mHandle.sendMessage(mHandle.obtainMessage(RESULT_INTENT_MESSAGE, RESULT_IO_FAIL, -1));
    }
}
