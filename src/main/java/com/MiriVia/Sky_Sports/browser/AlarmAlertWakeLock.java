package com.MiriVia.Sky_Sports.browser;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one screen wake lock for the whole app while ESPN_Browser auto-refreshes.
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sScreenWakeLock;

	/**
	 * Keeps the screen on. Asking again while the lock is held does nothing.
	 */
	static void acquireScreenWakeLock(Context context) {
		if (sScreenWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sScreenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Sky_Sports:AutoRefresh");
		sScreenWakeLock.acquire();
	}

	/**
	 * Lets the screen turn off again; does nothing when no lock is held.
	 */
	static void release() {
		if (sScreenWakeLock != null) {
			sScreenWakeLock.release();
			sScreenWakeLock = null;
		}
	}
}
