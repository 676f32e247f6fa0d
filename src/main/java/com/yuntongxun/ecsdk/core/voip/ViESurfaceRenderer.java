/*
 * Displays one user's remote video frames by handing them to the call service stub. The
 * constructor registers the renderer with YuntxPushCore under the user key and fetches the stub.
 * Frame memory is a direct ByteBuffer sized for RGB_565 pixels plus a Bitmap of the same size.
 * Both are rebuilt only when the frame size changes. CreateByteBuffer must run before
 * DrawByteBuffer, which copies the buffer into the Bitmap and passes it to the stub with the
 * source rectangle.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.yuntongxun.ecsdk.Logger;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.service.VoIPServiceStub;

import java.nio.ByteBuffer;

public class ViESurfaceRenderer {

	
	private static final String TAG = ECLogger.getLogger(ViESurfaceRenderer.class);
	
	private String mCaptureUser = null; 
	
	private Bitmap bitmap = null;
	private ByteBuffer byteBuffer = null;
	
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	
	private int mLastWidth = 0;
	private int mLastHeight = 0;
	
	
	
	private VoIPServiceStub mServiceStub;
	
	@SuppressWarnings("unused")
	public ViESurfaceRenderer(String user)
	{	
	    ECLogger.w(TAG, "viesurfacerender init called");
		this.mCaptureUser = user;
		
		// With a null user nothing is registered and mServiceStub stays null, so every later stub
		// call on this instance does nothing.
		if(mCaptureUser == null) {
			ECLogger.e(TAG,"Remote SurfaceView is null...");
			return;
		}
		ECLogger.d(TAG, "init Render for %s " , mCaptureUser);
		YuntxPushCore.setSurfaceRenderer(mCaptureUser, this);
		mServiceStub = YuntxPushCore.getCallServiceStub();
		if(mServiceStub != null) {
			mServiceStub.onInitSurfaceView(mCaptureUser);
	    }
    }
	
	public void changeDestRect(Rect r)
	{
		// The Rect is kept by reference, and CreateBitmap later overwrites its bottom and right,
		// so the caller's object is changed.
		dstRect = r;
	}
	
	@SuppressWarnings("unused")
	private Bitmap CreateBitmap(int width, int height)
	{
		Logger.w(TAG, "createbitmap  called");
		
		ECLogger.d(TAG,"CreateByteBitmap " + width + ":" + height + " ,  " + mCaptureUser);
		
		// The calling thread's priority is raised only when the first bitmap is created, not when
		// it is rebuilt on a size change.
		if( bitmap == null){
			try {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			}
			catch (Exception e) 
			{
				ECLogger.printErrStackTrace(TAG,e,"get Exception on setThreadPriority");
			}
		}		
		
		// RGB_565 stores 2 bytes per pixel, which is why the buffer below is width*height*2 bytes.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		srcRect.left = 0;
		srcRect.top = 0; 
		srcRect.bottom = height;
		srcRect.right = width;
			
		
		dstRect.bottom = height;
		dstRect.right = width;
		
		return bitmap;
	}
	
	@SuppressWarnings("unused")
	private ByteBuffer CreateByteBuffer(int width, int height)
	{
		Logger.w(TAG, "createbytebuffer  called");
		
		ECLogger.d(TAG,"voip: CreateByteBuffer " + width + ":" + height + " ,  " + mCaptureUser);
		
		// A 640x480 frame allocates 614400 bytes. A second 640x480 request reuses the same buffer
		// and bitmap, while 320x240 rebuilds both.
		if(bitmap == null || isChange(width, height))	
		{
			bitmap = CreateBitmap(width, height);
			byteBuffer = ByteBuffer.allocateDirect(width*height*2);
	
		}
		mLastWidth = width;
		mLastHeight = height;
		return byteBuffer;
	}
	
	@SuppressWarnings("unused")
	private void SetCoordinates(float left, float top, float right, float bottom)
	{
		Logger.w(TAG, "setcoordinates  called");
		ECLogger.d(TAG,"voip: SetCoordinates " + left + "," + top + ":" + right + "," + bottom + " ,  " + mCaptureUser);
		if(mServiceStub != null) {
			mServiceStub.setCoordinates(mCaptureUser,left, top, right, bottom);
		}
	}
	
	@SuppressWarnings("unused")
	private void DrawByteBuffer()
	{
		Logger.w(TAG, "drawbytebuffer called");
		
		if(byteBuffer == null)
			return;
		
		// copyPixelsFromBuffer reads from the buffer's current position, so rewinding makes the
		// copy start at the first pixel.
		byteBuffer.rewind();
		bitmap.copyPixelsFromBuffer(byteBuffer);
		DrawBitmap();
	}
	
	@SuppressWarnings("unused")
	private void DrawBitmap()
	{
		Logger.w(TAG, "drawbitmap called");
		if(mServiceStub != null) {
			// The source rectangle is sent here, not dstRect.
			mServiceStub.onDrawBitmap(mCaptureUser, bitmap, srcRect);
		}
		
	}
	
	@SuppressWarnings("unused")
	public void deleteRender() {
		Logger.w(TAG, "deleterender  called");
		if(mServiceStub !=null) {
			mServiceStub.deleteRender(mCaptureUser);
		}
	}
	
	
	private boolean isChange(int targetWidth ,int targetHeight) {
		Logger.w(TAG, "ischange called");
		// Until a positive size has been recorded, every size counts as changed, which forces the
		// first allocation.
		if(mLastWidth > 0 && mLastHeight >0){
			if(mLastWidth == targetWidth && mLastHeight == targetHeight){
				return  false;
			}
		}
		return true;
	}
}
