/*
 * Forwards an alarm broadcast to AlarmService with the same action and extras, after logging the
 * current time and the alarm's "time" extra (-1 if missing). From Android O onward it uses
 * startForegroundService.
 */
package ma.maznet.eladan.adanboot;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import ma.maznet.eladan.utils.Utils;

public class AlarmReceiver extends WakefulBroadcastReceiver {

	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(context, AlarmService.class);

		String action = intent.getAction();
		
		Utils.writeToFile(Utils.MillsToHMS(System.currentTimeMillis())+":"+Utils.MillsToHMS(intent.getLongExtra("time", -1)));

		service.setAction(intent.getAction());
		service.putExtras(intent);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(service);
			} else {
				context.startService(service);
			}
	}

}
