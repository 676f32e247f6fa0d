/*
 * Keeps a process-wide Android Context and its package name in static fields, plus a singleton
 * that carries an IMeeting reference. setContext has to run before the getters are useful. Until
 * then getContext and getPackageName return null, getDefaultPreferencePath yields
 * "null_preferences", and the two meta-data readers return false or 0. Both readers look up the
 * application's manifest meta-data through the PackageManager, using the stored package name.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yuntongxun.ecsdk.core.IMeeting;
import com.yuntongxun.ecsdk.core.debug.ECLogger;


public class YuntxApplicationContext {
	
	public static final String TAG = ECLogger.getLogger(YuntxApplicationContext.class);
	
	private static Context mContext;
	private static String mPackageName;
	
	/**
	 * Created eagerly when the class loads, so getsInatance never returns null; the IMeeting it
	 * holds stays null until setiMeeting is called.
	 */
	private static YuntxApplicationContext sInatance = new YuntxApplicationContext();
	
	private IMeeting iMeeting;
	
	
	public static YuntxApplicationContext getsInatance() {
		return sInatance;
	}

	public IMeeting getiMeeting() {
		return iMeeting;
	}

	public void setiMeeting(IMeeting iMeeting) {
		this.iMeeting = iMeeting;
	}

	public static void setContext(Context context) {
		// A null context clears mContext but keeps the previous package name, so getPackageName
		// can still return the old value.
		mContext = context;
		if(mContext == null) {
			return;
		}
		mPackageName = context.getPackageName();
		ECLogger.d(TAG, "setup application context for package: " + mPackageName);
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static String getPackageName() {
		return mPackageName;
	}
	
	/**
	 * Builds the name by plain concatenation, e.g. package "com.example.app" gives
	 * "com.example.app_preferences".
	 */
	public static String getDefaultPreferencePath() {
		return mPackageName + "_preferences";
	}

	/**
	 * Reads the boolean meta-data entry "DEBUG_LOG". A missing entry, a missing meta-data bundle
	 * or an unknown package all give false.
	 */
	public static boolean getLoggingSwitch() {
		if(mContext == null) {
			return false;
		}
        try {  
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(YuntxApplicationContext.getPackageName(), PackageManager.GET_META_DATA);  
            if(appInfo != null && appInfo.metaData != null) {
            	return appInfo.metaData.getBoolean("DEBUG_LOG");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  
        } 
		return false;
	}
	
	/**
	 * Returns the int meta-data value stored under key; a missing key reads as 0 through
	 * Bundle.getInt, as does a missing bundle or package.
	 */
	public static int getJAVALogLevel(String key) {
		if(mContext == null) {
			return 0;
		}
        try {  
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(YuntxApplicationContext.getPackageName(), PackageManager.GET_META_DATA);  
            if(appInfo != null && appInfo.metaData != null) {
            	return Integer.parseInt("" + appInfo.metaData.getInt(key));
            } 
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  
        } 
		return 0;
	}
	
}
