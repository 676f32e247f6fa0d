package com.yuntongxun.rongxin.lite.ui.work.pro;

/**
 * Device and app operations that an implementation must provide. Arguments are passed as raw
 * strings and their format is left to each implementer. No method returns a value, so any result
 * must go back through the implementer's own channel.
 */
public interface WorkMethodProvide {

    /**
     * 是否开启屏幕录制
     */
    void setScreenCaptureStatus(String status, String data);

    /**
     * 打开小程序
     *
     * @param userData
     */
    void openApp(String userData);

    /**
     * 获取设备信息
     *
     * @param deviceParams
     */
    void getDeviceInfo(String deviceParams);

    /**
     * 获取用户信息
     *
     * @param deviceParams
     */
    void getUserInfo(String deviceParams);

    /**
     * 获取Position信息
     *
     * @param deviceParams
     */
    void getGeoPosition(String deviceParams, String geoParams);

    /**
     * 获取网络状态
     *
     * @param deviceParams
     */
    void getNetworkStatus(String deviceParams);

    /**
     * 退出
     *
     * @param deviceParams
     */
    void exitApp(String deviceParams);

    /**
     * 二维码扫描
     *
     * @param deviceParams
     */
    void barcodeScan(String deviceParams);

    /**
     * 开启人脸识别
     */
    void startFaceRecognition();

    /**
     * 开启扫码功能
     */
    void startQrSacn();

    /**
     * 调用摄像机拍摄照片或者视频
     *
     * @param deviceParams
     * @param mediaParams
     */
    void showCamera(String deviceParams, String mediaParams);

    /**
     * 获取状态栏信息
     *
     * @param deviceParams
     */
    void getStatusBarInfo(String deviceParams);

    /**
     * 打开通迅录
     */
    void startShowContacts(String startCall, String endCall);

    /**
     * 下载文件
     *
     * @param deviceParams
     */
    void downLoadFile(String deviceParams);

    /**
     * 打开附件
     *
     * @param filePath
     */
    void showFile(String filePath);

    /**
     * 分享消息
     *
     * @param deviceParams
     */
    void startShare(String deviceParams);

    /**
     * 删除文件
     *
     * @param filePaths
     */
    void fileDelete(String filePaths, String params);

    /**
     * 存储文件
     *
     * @param filePaths
     */
    void fileSave(String filePaths, String params);

    /**
     * 读取北佳设备
     *
     * @param filePaths
     */
    void readBeijiaDevice(String filePaths, String params);

    /**
     * 设置屏幕旋转
     */
    void setDeviceRotation(String deviceParams);
}
