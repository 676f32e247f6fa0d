/*
 * Keeps shared-preference settings for the client service and starts that service on demand.
 * checkService reads the fully-exited flag written by exit and, when the flag is clear, starts
 * ECClientService and may prompt a reconnect; the receivers use its boolean result to decide
 * whether to keep their alarms. The login account is stored DES-encrypted behind a six-character
 * prefix, written by setUserid and read back by getLoginAccount, which also encrypts any plain
 * value it finds.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxAutoAuth;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.DES;
import com.yuntongxun.ecsdk.core.platformtools.NetStatusUtil;

public class CoreServiceHelper {
	public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";
	public static final String SETTINGS_FULLY_EXIT = "settings_fully_exit";
	
	private static final String TAG = ECLogger
			.getLogger(CoreServiceHelper.class);
	public static boolean checkService(Context context, String type) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		// The default is true, so until exit(context, false) has been called the flag reads as
		// exited and no service is started.
		final boolean isExit = sharedPreferences
				.getBoolean(SETTINGS_FULLY_EXIT, true);
		if (isExit) {
			ECLogger.d(TAG, "no need to start service");
			return false;
		}

		ECLogger.d(TAG, "ensure service running, type=" + type);
		Intent service = new Intent(context, ECClientService.class);
		
		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// On Android 8.0 (O) and later, a service started from the background must go through
			// startForegroundService.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				context.startService(service);
			} else {
				context.startForegroundService(service);
			}
		} catch (Exception e) {
			// A refused start is only logged; the method still returns true.
			ECLogger.d(TAG, "start service failed: " + e);
		}
		
		// reconnect if the last attempt failed for lack of network and the network is back
		if (YuntxPushCore.connectCode == YuntxAutoAuth.ERR_SERVICE_CORE_MAX_RELOGIN_TIME_OUT) {

			if (NetStatusUtil.isConnected(context)
					&& ECClientService.getCoreService() != null) {
				ECClientService.getCoreService().notifyConnectChanged();
			}

		}
		return true;
	}
	
	public static void bindService(Context context) {
	}
	
	public static void exit(Context context, boolean exit) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean(SETTINGS_FULLY_EXIT, exit).commit();
		// A full exit also clears the stored account to an empty string.
		if (exit) {
			setUserid(context, "");
		}
	}
	
	public static void setSandbox(Context context, boolean dev) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("sandbox_type", dev).commit();
	}
	
	public static void setUserid(Context context, String userid) {
		
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		
		final String key = "KEY_HERE";
		
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Only a non-empty id is encrypted and prefixed; an empty one is written unchanged.
		if(!TextUtils.isEmpty(userid)) {
			userid = "lh***s"+DES.encryptDES(userid, key);
			edit.putString("login_account", userid).commit();
		}else{
			edit.putString("login_account", userid).commit();
		}
	}
	
	public static String getLoginAccount(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		final String key = "KEY_HERE";
		String userid = sharedPreferences.getString("login_account", null);
		if(TextUtils.isEmpty(userid)) {
			return userid;
		}
		
		// a value stored in plain text is encrypted in place
		if(!userid.startsWith("lh***s")) {
			String encryptDES = DES.encryptDES(userid, key);
			sharedPreferences.edit().putString("login_account", "lh***s"+encryptDES).commit();
			// The caller gets the plain value it read; only the stored copy is rewritten in
			// encrypted form.
			return userid;
		}
		
		// The six-character prefix is stripped before decrypting.
		String encryptDES = userid.substring(6);
		return DES.decryptDES(encryptDES, key);
	}

	public static void setProcessId(Context context, int pid) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("process_id", pid).commit();
	}
	
	public static int getProcessId(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(SYSTEM_CONFIG_PREFS, getSpMode());
		// 0 means that no pid has been stored.
		return sharedPreferences.getInt("process_id", 0);
	}
	
	
	public static int getSpMode() {
		// Above API 11, MODE_MULTI_PROCESS makes getSharedPreferences reload the file when it
		// changed on disk, so a flag written in one process is seen in another.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
	}

}
