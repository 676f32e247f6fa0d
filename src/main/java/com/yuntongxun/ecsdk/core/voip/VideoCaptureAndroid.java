/*
 * Adapts a VideoCaptureStub for capture control. Start, stop, rotation and release are forwarded
 * to the stub, and a RemoteException is logged instead of thrown. Start and stop return -1 when
 * that happens. Camera frames passed to onCameraFrame go unchanged to the native
 * ProvideCameraFrame.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.service.VideoCaptureStub;

public class VideoCaptureAndroid {

	private static final String TAG = ECLogger.getLogger(VideoCaptureAndroid.class);
	
	private VideoCaptureStub mService = null;

	private static void DeleteVideoCaptureAndroid(VideoCaptureAndroid captureAndroid)
	{
		Logger.w(TAG, "DeleteVideoCaptureAndroid");
		
		ECLogger.d(TAG,"voip:DeleteVideoCaptureAndroid");
		if(captureAndroid != null){
			// Capture is stopped before the stub is released. A RemoteException in StopCapture is
			// caught, so release still runs.
			captureAndroid.StopCapture();
			captureAndroid.release();
		}
		
	}
	public VideoCaptureAndroid(VideoCaptureStub service){
		mService = service;
	}
	
	private int StartCapture(int width, int height, int frameRate){
		Logger.w(TAG, "StartCapture");
		try {
			ECLogger.d(TAG,"voip:StartCapture width %d , height %d , frameRate %d " 
						, width,height,frameRate);
			// The stub's own result is returned, and only a RemoteException turns it into -1.
			return mService.startCapture(width, height, frameRate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	private int StopCapture(){
		try {
			Logger.w(TAG, "stopCapture");
			ECLogger.d(TAG,"voip:StopCapture");
			return mService.stopCapture();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * No value is returned, so a failed release shows only in the printed stack trace.
	 */
	public void release(){
		try {
			ECLogger.w(TAG,"release");
			mService.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void onCameraFrame(byte[] data, int length, long timeStamp) {
		ProvideCameraFrame(data, length, timeStamp);
	}
	
	/**
	 * 调用本地ProvideCameraFrame函数，将摄像头捕捉的数据传递到本地SDK层 
	 * @param data 摄像头产生的数据
	 * @param length 数据的长度
	 * @param timeStamp 帧数据的时间戳
	 */
	native void ProvideCameraFrame(byte[] data, int length, long timeStamp);
	
	private void SetPreviewRotation(int rotation){
		
		try {
			Logger.w(TAG, "setPreviewRotation");
			ECLogger.d(TAG,"voip:SetPreviewRotation rotation %d ",rotation );
			// A failed rotation change is logged and dropped, and the caller gets no error signal.
			mService.setPreviewRotation(rotation);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
