/*
 * Handles an alarm broadcast. It opens ShowAdanActivity with the "titre" extra only when the
 * current time falls near the scheduled time carried in the "time" extra.
 */
package ma.maznet.eladan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Calendar;

import ma.maznet.eladan.utils.Utils;

public class AdanReceiver extends BroadcastReceiver {

    private static PowerManager.WakeLock wakeLock;


    @Override
    public void onReceive(Context context, Intent intent) {



        Utils.log("Adan:"+Utils.getTimeNow());
        Long time_cons = System.currentTimeMillis();
        // A missing "time" extra gives 0, and then the window check below fails.
        Long time = intent.getLongExtra("time", 0);
        String title = intent.getStringExtra("titre");
        int secondes = Calendar.getInstance().get(Calendar.SECOND);

        // only show the adan if the alarm fires from 1 min before to 15 min after its time
        if (time - 60000 < time_cons && time_cons < time + 900000) {


            // For a time of 12:00:00, the screen opens only strictly between 11:59:00 and
            // 12:15:00.
            Intent i = new Intent(context, ShowAdanActivity.class);
            i.putExtra("titre", title);
            // NEW_TASK is needed to start an activity from a receiver's context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);




        }
    }


}
