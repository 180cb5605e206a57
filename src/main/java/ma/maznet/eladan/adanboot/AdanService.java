/*
 * Service that runs AdanUpdate's upDateAdan each time it is started and then stops itself. On
 * Android O and later it first enters the foreground with a minimal notification and leaves it
 * right away, because the platform requires startForeground from services started with
 * startForegroundService.
 */
package ma.maznet.eladan.adanboot;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import ma.maznet.eladan.AdanUpdate;
import ma.maznet.eladan.R;
import ma.maznet.eladan.utils.Utils;

public class AdanService extends Service {

    public void startUpdate() {
        new AdanUpdate(this).upDateAdan();
        Utils.log("boot AdanService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }

        // The update runs synchronously on the main thread inside onStartCommand.
        startUpdate();
        // The update is done, so the service ends here and is not restarted.
        stopSelf(startId);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Suppressed because the caller invokes this only on API 26 and later.
     */
    @SuppressLint("NewApi")
    private void startMyOwnForeground() {
        // A fixed channel id means later starts reuse the same channel instead of creating another
        // one.
        String NOTIFICATION_CHANNEL_ID = "default3";
        String channelName = "My Background Service";
        int NOTIFICATION_ID = 2;
        // IMPORTANCE_MIN keeps this channel silent; a foreground service needs more than NONE.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_MIN);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon_app_notif)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        this.startForeground(NOTIFICATION_ID, notification);
        // Removing the notification right after startForeground means it is only shown briefly.
        this.stopForeground(true);

    }
}
