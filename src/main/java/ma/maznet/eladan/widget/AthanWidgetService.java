/*
 * Runs one widget refresh per start. onStartCommand enters the foreground when the API requires
 * it, then fills the layout with the six times from AdanUpdate and marks the next prayer. It
 * pushes the views to every instance of AthanWidget, then leaves the foreground and stops. The
 * whole refresh runs synchronously, so the service never stays running between updates.
 */
package ma.maznet.eladan.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import ma.maznet.eladan.AdanUpdate;
import ma.maznet.eladan.HeureAdan;
import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Heure;

/**
 * Fills the home-screen widget with today's six times, outlines the next prayer as
 * NotificationService does for its notification, then stops.
 */
public class AthanWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so it enters the foreground first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForeground must come before the work, because the system expects it soon after
            // startForegroundService.
            startMyOwnForeground();
        }
        updateWidget();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification posted by startMyOwnForeground.
            stopForeground(true);
        }
        stopSelf();
        // START_NOT_STICKY tells the system not to recreate the service if it is killed, so the
        // next refresh comes from the next start.
        return START_NOT_STICKY;
    }

    @SuppressLint("NewApi")
    private void startMyOwnForeground() {
        // IMPORTANCE_MIN keeps the required foreground notification as unobtrusive as the platform
        // allows. The channel id default3 is shared with NotificationService, and creating an
        // existing channel again does not change it.
        NotificationChannel chan = new NotificationChannel("default3", "My Background Service", NotificationManager.IMPORTANCE_MIN);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(chan);
        Notification notification = new NotificationCompat.Builder(this, "default3")
                .setSmallIcon(R.drawable.icon_app_notif)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // The id passed here must be non-zero for startForeground.
        startForeground(3, notification);
    }

    public void updateWidget() {
        AdanUpdate update = new AdanUpdate(this);
        // The day's times and the next prayer both come from the same AdanUpdate, so the
        // highlighted slot matches the times shown.
        HeureAdan hadan = update.getHeureAdan();
        Heure nextSalat = update.getNextSalat();

        // The widget uses the same item_notification layout as the times notification.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.item_notification);
        // The four id arrays, the name resources and heures are parallel; index i is the same
        // prayer in each, from sobh to isha, so their order must match.
        int[] titres = {R.id.wgt_tv_titre_sobh, R.id.wgt_tv_titre_chrouk, R.id.wgt_tv_titre_dohr,
                R.id.wgt_tv_titre_assr, R.id.wgt_tv_titre_maghrib, R.id.wgt_tv_titre_isha};
        int[] noms = {R.string.sobh, R.string.shourouk, R.string.dohr, R.string.asr, R.string.maghrib, R.string.isha};
        int[] times = {R.id.wgt_tv_time_sobh, R.id.wgt_tv_time_chrouk, R.id.wgt_tv_time_dohr,
                R.id.wgt_tv_time_assr, R.id.wgt_tv_time_maghrib, R.id.wgt_tv_time_isha};
        int[] layouts = {R.id.wgt_layout_sobh, R.id.wgt_layout_chrouk, R.id.wgt_layout_dohr,
                R.id.wgt_layout_assr, R.id.wgt_layout_maghrib, R.id.wgt_layout_icha};
        Heure[] heures = {hadan.getSobh(), hadan.getShourouk(), hadan.getDohr(), hadan.getAsr(), hadan.getMaghrib(), hadan.getIsha()};
        for (int i = 0; i < heures.length; i++) {
            views.setTextViewText(titres[i], ArabicUtilities.getTextArabicRessource(this, noms[i]));
            views.setTextViewText(times[i], heures[i].toString());
            // The next prayer is matched by its French key, and only that prayer's row gets the
            // border. Rows are never cleared here, because a new RemoteViews is built on every
            // update.
            if (heures[i].getTitre_fr().equals(nextSalat.getTitre_fr())) {
                views.setInt(layouts[i], "setBackgroundResource", R.drawable.border_widget);
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // Updating every id of AthanWidget reaches all placed copies of the widget; if none are
        // placed, the array is empty.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, AthanWidget.class)), views);
    }
}
