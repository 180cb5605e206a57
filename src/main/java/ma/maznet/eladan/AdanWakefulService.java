/*
 * Handles a forwarded adan broadcast on a worker thread. It opens ShowAdanActivity in a new task
 * with the prayer title, then releases the wake lock taken by startWakefulService.
 */
package ma.maznet.eladan;

import android.app.IntentService;
import android.content.Intent;

import java.util.Calendar;

public class AdanWakefulService extends IntentService {

    public AdanWakefulService() {
        super("AdanWakefulService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Long time_adan = intent.getLongExtra("time",0) ;

        String titre = intent.getStringExtra("titre");
        Calendar cal =Calendar.getInstance();

        Long timenow = System.currentTimeMillis();

        Intent it = new Intent(getApplicationContext(),ShowAdanActivity.class);
        it.putExtra("titre",titre);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP removes
        // activities above an existing ShowAdanActivity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getApplication().startActivity(it);
        
        AdanWakefulReceiver.completeWakefulIntent(intent);


    }
}
