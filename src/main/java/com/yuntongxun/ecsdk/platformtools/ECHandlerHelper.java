/*
 * Posts Runnables either to the main looper, through one lazily created shared Handler, or to a
 * HandlerThread that each instance starts in its constructor. A null Runnable is ignored, and the
 * post methods then return false.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to the UI thread (static methods) or to a worker thread of its own (instances).
 */
public class ECHandlerHelper {

	private static Handler sUIHandler;

	private final HandlerThread mThread;
	private final Handler mHandler;

	public ECHandlerHelper() {
		// The thread is started before its looper is fetched; HandlerThread.getLooper waits until
		// the thread has prepared one.
		mThread = new HandlerThread("ECHandlerHelper");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	/**
	 * synchronized so that concurrent first calls create only one main-looper Handler.
	 */
	private static synchronized Handler getUIHandler() {
		if (sUIHandler == null) {
			sUIHandler = new Handler(Looper.getMainLooper());
		}
		return sUIHandler;
	}

	public static boolean postRunnOnUI(Runnable r) {
		// Short-circuits on null, so a null Runnable returns false without touching the Handler.
		return r != null && getUIHandler().post(r);
	}

	public static boolean postDelayedRunnOnUI(Runnable r, long delayMillis) {
		return r != null && getUIHandler().postDelayed(r, delayMillis);
	}

	public static void removeCallbacksRunnOnUI(Runnable r) {
		if (r != null) {
			getUIHandler().removeCallbacks(r);
		}
	}

	public Looper getLooper() {
		return mThread.getLooper();
	}

	public boolean postRunnOnThead(Runnable r) {
		return r != null && mHandler.post(r);
	}
}
