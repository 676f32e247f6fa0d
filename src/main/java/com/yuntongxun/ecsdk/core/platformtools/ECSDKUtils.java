/*
 * Small helpers for the SDK core: null-to-default conversions, building ECError objects, lenient
 * number parsing, bounded random numbers, clamping enum values, joining strings, and looking up
 * the device's IP address and model.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.os.Build;

import com.yuntongxun.ecsdk.ECError;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;

public class ECSDKUtils {

	/**
	 * One Random instance shared by every call, instead of a new generator per call.
	 */
	private static final Random sRandom = new Random();

	public static String nullAsNil(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Unboxes the value, with null giving 0.
	 */
	public static int nullAsNil(Integer i) {
		return i == null ? 0 : i;
	}

	public static boolean isNullOrNil(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrNil(String[] s) {
		return s == null || s.length == 0;
	}

	/**
	 * Same as the two-argument form with an empty message.
	 */
	public static ECError buildError(int code) {
		return buildError(code, "");
	}

	public static ECError buildError(int code, String msg) {
		ECError error = new ECError();
		error.errorCode = code;
		error.errorMsg = msg;
		return error;
	}

	public static long nowMilliSecond() {
		return System.currentTimeMillis();
	}

	/**
	 * Any parse failure, null included, returns def: "42" gives 42, while "12a" or null gives def.
	 */
	public static int getInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	public static long getLong(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static int getIntRandom(int max, int min) {
		// The argument order is max then min, and max must be at least min, or nextInt gets a
		// bound of zero or less and throws. getIntRandom(5, 3) draws nextInt(3), which gives 0 to
		// 2, then adds 3, giving 3 to 5.
		return sRandom.nextInt(max - min + 1) + min;
	}

	/**
	 * A one-based enum value, or 1 when it lies outside 1..count.
	 */
	public static int getEnumValue(int count, int value) {
		// getEnumValue(3, 2) gives 2, while getEnumValue(3, 0) and getEnumValue(3, 4) both give 1.
		return (value < 1 || value > count) ? 1 : value;
	}

	public static String arrayToString(String[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		if (array != null) {
			// A null or empty array gives "". A null element shows up as the text "null". For
			// {"a","b"} with "," the result is "a,b".
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The device's first non-loopback IPv4 address, or "" when it has none.
	 */
	public static String getHostIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when the device has no interfaces, hence the
			// null check. The first match in enumeration order wins, so with several networks up
			// the result depends on that order.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no address to report
		}
		return "";
	}

	public static String buildSubDevice() {
		// Gives "" when the build reports no model.
		return nullAsNil(Build.MODEL);
	}
}
