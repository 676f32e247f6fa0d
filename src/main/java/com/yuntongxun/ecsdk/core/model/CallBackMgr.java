package com.yuntongxun.ecsdk.core.model;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each pending request's listener under the serial number the service gave it, until the
 * result with that serial number arrives.
 */
public class CallBackMgr {

	private static final String TAG = ECLogger.getLogger(CallBackMgr.class);

	private static final ConcurrentHashMap<Integer, ServiceCallbackEntry> sCallbacks = new ConcurrentHashMap<Integer, ServiceCallbackEntry>();
	private static final Set<Integer> sDelayed = new HashSet<Integer>();

	public static void putServiceCallback(RetValueSerialNumber number, ServiceCallbackEntry entry) {
		if (number == null || entry == null) {
			return;
		}
		ECLogger.d(TAG, "put callback serialNum %d", number.getSerialNum());
		sCallbacks.put(number.getSerialNum(), entry);
	}

	public static ServiceCallbackEntry getServiceCallback(int serialNum) {
		return getServiceCallback(serialNum, true);
	}

	public static synchronized ServiceCallbackEntry getServiceCallback(int serialNum, boolean remove) {
		return remove ? sCallbacks.remove(serialNum) : sCallbacks.get(serialNum);
	}

	/**
	 * The entry of the serial number when its listener is of the type, else null.
	 */
	public static ServiceCallbackEntry getServiceCallback(int serialNum, Class<?> type) {
		ServiceCallbackEntry entry = getServiceCallback(serialNum);
		if (entry == null || !type.isInstance(entry.listener)) {
			ECLogger.e(TAG, "no %s for result %d", type.getSimpleName(), serialNum);
			return null;
		}
		return entry;
	}

	/**
	 * A request to a service; its answer is "retvalue:R, serialNum:S".
	 */
	public interface Request {
		String send() throws RemoteException;
	}

	/**
	 * Sends the request and, when the service takes it, files obj and listener under its serial
	 * number and gives 0; else gives the error code, 170013 when the service can't be reached.
	 * Sending and filing hold the lock the lookup takes, so that an answer that comes at once
	 * still finds its entry.
	 */
	public static synchronized int request(Object obj, Object listener, Request request) {
		try {
			RetValueSerialNumber number = RetValueSerialNumber.from(request.send());
			if (number.isRetTrue()) {
				putServiceCallback(number, new ServiceCallbackEntry(obj, listener));
				return 0;
			}
			return number.getRetvalue();
		} catch (RemoteException e) {
			ECLogger.printErrStackTrace(TAG, e, "get RemoteException on request");
			return 170013;
		}
	}

	/**
	 * true when delayPut marked the serial number, so its entry goes with this result; the mark is
	 * cleared. false for a first result, whose entry stays for the next one.
	 */
	public static boolean delayDelete(int serialNum) {
		synchronized (sDelayed) {
			return sDelayed.remove(serialNum);
		}
	}

	public static void delayPut(int serialNum) {
		synchronized (sDelayed) {
			sDelayed.add(serialNum);
		}
	}

	public static void release() {
		sCallbacks.clear();
		synchronized (sDelayed) {
			sDelayed.clear();
		}
	}

	public static class ServiceCallbackEntry {
		public Object obj;
		public Object listener;
		/** obj when it is text, such as the room a join was for. */
		public String arg;

		public ServiceCallbackEntry(Object obj, Object listener) {
			this.obj = obj;
			this.listener = listener;
			this.arg = obj instanceof String ? (String) obj : null;
		}
	}
}
