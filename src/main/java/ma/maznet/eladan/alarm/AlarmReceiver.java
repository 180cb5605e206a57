/*
 * Broadcast receiver whose handler only reads the current system time into a local value and does
 * nothing else with it.
 */
package ma.maznet.eladan.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Long t = System.currentTimeMillis();
    }
}
