/*
 * Reports how many cameras the device has and, for a camera index, its facing, sensor orientation,
 * highest preview frame rate and preview sizes, packed into an AndroidCameraParam. The constructor
 * decides once whether to use the Camera2 CameraManager or the old Camera API, and each query
 * branches on that stored choice. The Camera2 paths fall back to the Camera1 calls when they
 * throw. With a null context nothing is set, so every query goes through Camera1.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.view.SurfaceHolder;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.util.ArrayList;
import java.util.List;

public class AndroidCameraInfo {
    private static final String TAG = ECLogger.getLogger(AndroidCameraInfo.class);

    /**
     * 相机方向
     */
    enum CameraFaceType {
        FRONT,
        BACK,
        ELSE,
    ;
    }

    /**
     * Inner class, so an instance needs an enclosing AndroidCameraInfo. mPreviewSizes starts empty
     * and is only appended to, so a camera with no listed sizes yields an empty list, not null.
     */
    public class AndroidCameraParam {
        public CameraFaceType mCameraFaceType;  //前后摄像头类型
        public int mCameraOrientation;          //摄像头角度
        public int mMaxPreFrameRate;            //摄像头支持的最大采集帧率
        public List<Size> mPreviewSizes;        //支持的预览分辨率

        public AndroidCameraParam() {
            mPreviewSizes = new ArrayList<>();
        }
    }


    public AndroidCameraInfo(Context context) {
        mContext = context;
        if (mContext == null) {
            ECLogger.d(TAG, "[AndroidCameraInfo] context is null");
            return;
        }
        mHasCamera2 = hasCamera2(mContext);
        if (mHasCamera2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    public int getCameraNum() {
        if (mHasCamera2 && mCameraManager != null) {
            return getCameraNumByCamera2();
        }
        return getCameraNumByCamera1();
    }

    private int getCameraNumByCamera1() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Running below Lollipop, or any exception from getCameraIdList, falls back to the Camera1
     * count instead of reporting zero.
     */
    private int getCameraNumByCamera2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                return mCameraManager.getCameraIdList().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getCameraNumByCamera1();
    }


    /**
     * cameraId is a numeric index; on the Camera2 path it is looked up as its decimal string id,
     * so 1 becomes "1".
     */
    public AndroidCameraParam getAndroidCameraParam(int cameraId) {
        if (mHasCamera2 && mCameraManager != null) {
            return getAndroidCameraParamByCamera2(cameraId);
        }
        return getAndroidCameraParamByCamera1(cameraId);

    }

    /**
     * The camera is opened only long enough to read its Parameters and is released in finally, so
     * it is freed even if getParameters throws. A failure in Camera.open itself is outside the try
     * and reaches the caller. Facing and orientation come from Camera.getCameraInfo, which needs
     * no open camera.
     */
    private AndroidCameraParam getAndroidCameraParamByCamera1(int cameraId) {
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } finally {
            camera.release();
        }

        AndroidCameraParam ret = new AndroidCameraParam();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            ret.mCameraFaceType = CameraFaceType.BACK;
            ret.mCameraOrientation = info.orientation;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            ret.mCameraFaceType = CameraFaceType.FRONT;
            ret.mCameraOrientation = info.orientation;
        } else {
            ret.mCameraFaceType = CameraFaceType.ELSE;
            ret.mCameraOrientation = info.orientation;
        }

        // Takes the largest listed rate, or 0 if the list is empty or missing.
        List<Integer> framerates = parameters.getSupportedPreviewFrameRates();
        int maxFrameRate = 0;
        for (Integer fps : framerates != null ? framerates : new ArrayList<Integer>()) {
            if (fps > maxFrameRate) {
                maxFrameRate = fps;
            }
        }
        ret.mMaxPreFrameRate = maxFrameRate;
        // A null list leaves mPreviewSizes empty, and null entries are skipped, so only real sizes
        // are kept, in the driver's order.
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size == null) {
                    continue;
                }
                Size size1 = new Size(size.width, size.height);
                ret.mPreviewSizes.add(size1);
            }
        }
        return ret;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private AndroidCameraParam getAndroidCameraParamByCamera2(int cameraId) {
        AndroidCameraParam ret = new AndroidCameraParam();
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics("" + cameraId);
            Integer cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                ret.mCameraFaceType = CameraFaceType.FRONT;
                ret.mCameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            } else if (cameraFacing == CameraCharacteristics.LENS_FACING_BACK) {
                ret.mCameraFaceType = CameraFaceType.BACK;
                ret.mCameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            } else {
                ret.mCameraFaceType = CameraFaceType.ELSE;
                ret.mCameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
            // The top rate is the largest upper bound across all auto-exposure target ranges;
            // ranges [15,15], [7,30] and [30,30] give 30.
            Range<Integer>[] availableFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int maxFrameRate = 0;
            for (Range<Integer> fpsRange : availableFpsRanges) {
                if (fpsRange != null) {
                    Integer tmpMax = fpsRange.getUpper();
                    if (tmpMax > maxFrameRate) {
                        maxFrameRate = tmpMax;
                    }
                }
            }
            ret.mMaxPreFrameRate = maxFrameRate;

            StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The sizes are the ones offered for a SurfaceHolder output, which is the kind of
            // surface an on-screen preview uses.
            android.util.Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceHolder.class);
            if (sizes != null) {
                int len = sizes.length;
                for (int i = 0; i < len; i++) {
                    android.util.Size size = sizes[i];
                    if (size != null) {
                        Size size1 = new Size(size.getWidth(), size.getHeight());
                        ret.mPreviewSizes.add(size1);
                    }
                }
            }

            return ret;
        } catch (Exception e) {
            // The partly filled ret is dropped, and the Camera1 call builds a fresh result.
            e.printStackTrace();
            //on exception, fall back to camera1
            return getAndroidCameraParamByCamera1(cameraId);
        }
    }


    /**
     * mCameraManager and mHasCamera2 are set only by the constructor; together they route each
     * query to Camera2.
     */
    private CameraManager mCameraManager;
    private Context mContext;
    private AndroidCameraParam mAndroidCameraParam;
    private boolean mHasCamera2;
    private int mCameraNum;

    /**
     * Returns true only on Lollipop or later with a non-empty camera list in which every id is
     * non-blank and none reports the LEGACY hardware level. An empty list, a null or blank id, any
     * LEGACY camera, or any Throwable gives false; ids "0" at FULL and "1" at LEGACY give false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasCamera2(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                ECLogger.d(TAG, "[hasCamera2] CameraManager is null");
                return false;
            }
            String[] cameraIdList = manager.getCameraIdList();
            boolean notSupportHardware = true;
            if (cameraIdList.length != 0) {
                for (String id : cameraIdList) {
                    if (id == null || id.trim().isEmpty()) {
                        notSupportHardware = false;
                        break;
                    }
                    CameraCharacteristics cs = manager.getCameraCharacteristics(id);
                    // A null characteristics object does not rule its camera out; only an explicit
                    // LEGACY level does.
                    if (cs != null && cs.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        notSupportHardware = false;
                        break;
                    }
                }
                return notSupportHardware;
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

}
