/*
 * Forwards an alarm broadcast, with all its extras, to AdanWakefulService through
 * startWakefulService, between its own WakeLocker acquire and release calls.
 */
package ma.maznet.eladan;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AdanWakefulReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        WakeLocker.acquire(context, "wake");

        Intent it = new Intent(context ,AdanWakefulService.class) ;
        it.putExtras(intent)  ;
        startWakefulService(context ,it);
        WakeLocker.release();

    }

}
