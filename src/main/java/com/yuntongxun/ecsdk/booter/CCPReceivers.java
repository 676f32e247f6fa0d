/*
 * Three broadcast receivers keep the client service running and its connection current. Each
 * onReceive first calls CoreServiceHelper.checkService, which starts the service unless the user
 * has fully exited; when it returns false, the repeating awaker alarm is cancelled so it stops
 * waking the app. ConnectionReceiver then tells the running core service that the network changed.
 * AlarmReceiver owns two alarms, a five-minute repeating awaker and a one-shot bumper whose delay
 * comes from ECAlarmHandler.fire(). The two alarms are told apart by PendingIntent request code (0
 * and 1), so cancelling one leaves the other armed.
 */
package com.yuntongxun.ecsdk.booter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.platformtools.ECAlarmHandler;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

public class CCPReceivers {

	public static class ConnectionReceiver extends BroadcastReceiver {
		public static final String TAG = ECLogger.getLogger(ConnectionReceiver.class);

		public ConnectionReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null) {
				ECLogger.d(TAG, "[onReceive] context is null");
				return;
			}
			

			ECLogger.i(TAG, "onReceive threadID: " +  Thread.currentThread().getId());
			if (!CoreServiceHelper.checkService(context, "auto")) {
				AlarmReceiver.stopAwaker(context);
				return;
			}

			ECLogger.i(TAG, "notify network changed");
			
			ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			try {
				final NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
				// This is only logged; notifyConnectChanged is still called below, so the core
				// service hears about drops as well as reconnects.
				if(networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
					ECLogger.i(TAG, "NetworkAvailable: false");
				}
				
				// The core service may not exist yet, for example just after checkService started
				// it; the change is then dropped rather than kept for later.
				if(ECClientService.getCoreService() != null) {
					ECLogger.i(TAG, "CoreService is not null");
					ECClientService
							.getCoreService().notifyConnectChanged();
				} else {
					ECLogger.i(TAG, "CoreService is  null");
				}
				
			} catch (Exception e) {
				// Any failure while reading the network state or notifying is logged, so the
				// broadcast still returns normally.
				ECLogger.printErrStackTrace(TAG, e, "");
			}
		}
	}

	public static class BootReceiver extends BroadcastReceiver {
		public static final String TAG = ECLogger.getLogger(BootReceiver.class);

		public BootReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null) {
				return;
			}
			ECLogger.d(TAG, "system booted, pid=" + android.os.Process.myPid());

			// Boot only makes sure the service is running; no alarm is armed here.
			if (!CoreServiceHelper.checkService(context, "auto")) {
				AlarmReceiver.stopAwaker(context);
				return;
			}
		}
	}

	public static class AlarmReceiver extends BroadcastReceiver {
		public static final String TAG = ECLogger.getLogger(AlarmReceiver.class);
		public static final String EXTRA_BUMP = "com.yuntongxun.ecsdk.CCPBoot_Bump";
		public static final String CHECK_TYPE = "alarm";

		public static void startBumper(Context context) {
			if (context == null) {
				ECLogger.d(TAG, "[startBumper] ctx is null");
				return;
			}

			long next = ECAlarmHandler.fire();
			ECLogger.d(TAG, "[startBumper] Bumper comes, next=" + next);

			// nothing to bump within the next six hours
			if (next > 6 * 3600 * 1000) {
				return;
			}

			// The value from fire() is used as a delay in milliseconds from now. With the six-hour
			// cap above (21,600,000 ms), a result of 25,000,000 arms nothing, 1,200 or any
			// negative value becomes 3,000, and 60,000 is used unchanged.
			if (next < 3000) {
				next = 3000;
			}

			ECLogger.d(TAG, "[startBumper] reset bumper, interval=" + next);
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am == null) {
				ECLogger.e(TAG, "[stopBumper] keep bumper failed, null am");
				return;
			}

			PendingIntent pi = null;
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra(EXTRA_BUMP, true);
			// Request code 1 with FLAG_CANCEL_CURRENT replaces an earlier bumper instead of adding
			// a second one; the extra marks the broadcast as a bump for onReceive.
			pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			// This is a one-shot alarm; it is armed again only when it fires and onReceive calls
			// startBumper.
			am.set(AlarmManager.RTC_WAKEUP, next + System.currentTimeMillis(), pi);
		}

		public static void stopBumper(Context context) {
			if (context == null) {
				ECLogger.d(TAG, "[stopBumper] ctx is null");
				return;
			}

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am == null) {
				ECLogger.e(TAG, "[stopBumper] stop bumper failed, null am");
				return;
			}

			PendingIntent pi = null;
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra(EXTRA_BUMP, true);
			// FLAG_NO_CREATE gives null when no bumper PendingIntent exists, so there is nothing
			// to cancel.
			pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_NO_CREATE);

			if (pi == null) {
				return;
			}
			// Both the alarm and the PendingIntent are cancelled, so a later FLAG_NO_CREATE lookup
			// finds nothing.
			am.cancel(pi);
			pi.cancel();
		}

		public static void keepAwaker(Context context) {
			if (context == null) {
				ECLogger.d(TAG, "[keepAwaker] ctx is null");
				return;
			}

			ECLogger.d(TAG, "keep awaker");
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am == null) {
				ECLogger.e(TAG, "[keepAwaker] keep awaker failed, null am");
				return;
			}

			// Request code 0 with no extra keeps the awaker separate from the bumper, and
			// FLAG_CANCEL_CURRENT replaces any earlier awaker.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0,
					new Intent(context, AlarmReceiver.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
			// 300000 ms is five minutes; the first wake-up comes five minutes from now and then
			// repeats at that spacing.
			long interval = 300000;
			am.setRepeating(AlarmManager.RTC_WAKEUP, interval + ECSDKUtils.nowMilliSecond(), interval, pi);
		}

		public static void reKeepAwaker(Context context) {
			stopAwaker(context);
			keepAwaker(context);
		}

		public static void stopAwaker(Context context) {
			if (context == null) {
				ECLogger.d(TAG, "[stopAwaker] ctx is null");
				return;
			}

			ECLogger.d(TAG, "stop awaker");

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am == null) {
				ECLogger.e(TAG, "[keepAwaker] keep awaker failed, null am");
				return;
			}

			PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
					PendingIntent.FLAG_NO_CREATE);
			if (pi == null) {
				return;
			}

			am.cancel(pi);
			pi.cancel();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}

			// Either alarm firing restarts the service through checkService; when it reports a
			// full exit, the awaker is cancelled.
			if (!CoreServiceHelper.checkService(context, CHECK_TYPE)) {
				stopAwaker(context);
				return;
			}

			final boolean isBump = intent.getBooleanExtra(EXTRA_BUMP, false);
			ECLogger.d(TAG, "[ALARM NOTIFICATION] bump:" + isBump);
			// Only the bumper carries EXTRA_BUMP, so the five-minute awaker never schedules a
			// bump; each bump re-arms itself with the next delay.
			if (isBump)
				startBumper(context);
		}

	}
}
