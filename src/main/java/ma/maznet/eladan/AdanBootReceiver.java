/*
 * Whenever it receives a broadcast, it schedules a repeating wakeup alarm that sends a broadcast
 * to AdanBoot, first at the next quarter hour and then every hour.
 */
package ma.maznet.eladan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import ma.maznet.eladan.adanboot.AdanBoot;
import ma.maznet.eladan.utils.Utils;

public class AdanBootReceiver extends BroadcastReceiver {

    String completed = "android.intent.action.BOOT_COMPLETED";



    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.log("AdanBootReceiver");
        AlarmManager alarmManagerBoot = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so calling setRepeating again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntentBoot = PendingIntent.getBroadcast(context, 23321, new Intent(context, AdanBoot.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // first run at the next quarter hour, then every hour
        int minutes = c.get(Calendar.MINUTE);
        int mod = minutes % 15;
        // At minute 37, mod is 7 and the result is 45. At minute 45 the result is 60, which the
        // lenient Calendar rolls to minute 0 of the next hour. Seconds are left as they are.
        minutes = minutes - mod + 15;
        c.set(Calendar.MINUTE, minutes);
        alarmManagerBoot.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntentBoot);

    }


}
