/*
 * Holds at most one static wake lock shared by all callers; acquire replaces any held lock and
 * turns the screen on, and release drops it and clears the reference.
 */
package ma.maznet.eladan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	@SuppressLint("InvalidWakeLockTag")
	public static void acquire(Context context, String tag) {
		// Releasing first keeps a second acquire from leaving the earlier lock held.
		if (wakeLock != null) {
			wakeLock.release();
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tag);
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;

	}

}
