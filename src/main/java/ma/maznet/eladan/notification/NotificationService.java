/*
 * Keeps a status-bar notification that lists six prayer names with their times and highlights the
 * next prayer. onCreate builds the notification once, choosing a builder by SDK level, attaches a
 * custom RemoteViews layout holding the Arabic titles, and posts it under STATUS_BAR_NOTIFICATION.
 * Each start command then runs updateNotification, which writes the times from AdanUpdate into
 * that same layout, moves the highlight, reposts under the same id and stops the service. The noti
 * and nm fields carry state from onCreate to later updates, so onCreate must have run before
 * updateNotification.
 */
package ma.maznet.eladan.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import ma.maznet.eladan.AdanUpdate;
import ma.maznet.eladan.HeureAdan;
import ma.maznet.eladan.MainActivity;
import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.Heure;

public class NotificationService extends Service {
    /**
     * Fixed id for every notify call here, so each post replaces the earlier notification instead
     * of adding another one.
     */
    public static final int STATUS_BAR_NOTIFICATION = 12335;
    private NotificationManager nm;
    /**
     * Built in onCreate and changed in place by updateNotification; its contentView is the
     * RemoteViews set in onCreate.
     */
    private Notification noti;
    private boolean mRun = true;
    int cmpt = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On API 26 and above the "default3" channel has to exist before the notification from
        // makeNotificationSDK26OrHigher, which names that channel, is posted below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        // Intent that opens the main activity.
        Intent intent = new Intent(this, MainActivity.class);
        // The same PendingIntent is passed to the builder and set again on noti.contentIntent
        // after the layout is attached.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Create notification to be displayed while the service runs
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each branch uses the newest builder API its level supports: 26 and up, 16 to 25, 11
            // to 15, and below 11.
            noti = makeNotificationSDK26OrHigher(this, pIntent, R.drawable.icon_app_notif);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noti = makeNotificationSDK16OrHigher(this, pIntent, R.drawable.icon_app_notif);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            noti = makeNotificationSDK11OrHigher(this, pIntent, R.drawable.icon_app_notif);
        } else {
            noti = makeNotificationSDKLessThan11(this, pIntent, R.drawable.icon_app_notif);
        }

        // Customize the layout...
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.item_notification);
        // Only the titles are set here; the time views stay empty until updateNotification fills
        // them.
        contentView.setTextViewText(R.id.wgt_tv_titre_sobh, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.sobh));
        contentView.setTextViewText(R.id.wgt_tv_titre_chrouk, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.shourouk));
        contentView.setTextViewText(R.id.wgt_tv_titre_dohr, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.dohr));
        contentView.setTextViewText(R.id.wgt_tv_titre_assr, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.asr));
        contentView.setTextViewText(R.id.wgt_tv_titre_maghrib, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.maghrib));
        contentView.setTextViewText(R.id.wgt_tv_titre_isha, ArabicUtilities.getTextArabicRessource(getApplicationContext(), R.string.isha));
        // Replacing contentView makes the custom layout, not the builder's default content, the
        // thing shown; updateNotification later edits this same object.
        noti.contentView = contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above the expanded form uses the same RemoteViews, so the collapsed
            // and expanded states look alike.
            noti.bigContentView = contentView;
        }


        noti.contentIntent = pIntent;

        // Send the notification.
        nm.notify(STATUS_BAR_NOTIFICATION, noti);
    }

    /**
     * Creates a silent "my_channel_22" channel with IMPORTANCE_NONE and no lights or vibration,
     * then starts and at once removes a foreground notification with id 801; below API 26 it only
     * creates the builder.
     */
    private void startMyOwnForegroundx() {
        // Create notification builder.
        Notification.Builder builder = new Notification.Builder(this);

        //Construction de la notif
        builder.setSmallIcon(R.drawable.icon_app_notif);
        builder.setOnlyAlertOnce(true);

        String NOTIFICATION_CHANNEL_ID = "my_channel_22";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_NONE);

                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0L});
                notificationManager.createNotificationChannel(notificationChannel);
                // channel has to be set for build API >= 26
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            } else {
                // With a null manager no channel is created and the notification is built without
                // a channel id.
                Log.e("MAZDEV", "Unable to retrieve notification Manager service");
            }
            // Liaison Service et la notification
            startForeground(801, builder.build());
            stopForeground(true);
        }
    }

    /**
     * Creates the "default3" channel with IMPORTANCE_MIN, under which its notifications show. The foreground notification with id 2
     * is removed again right away by stopForeground(true), so only the channel outlasts this call.
     */
    @SuppressLint("NewApi")
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "default3";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon_app_notif)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
        stopForeground(true);
    }

    /**
     * Fills in the six times, clears every row's background, then gives only the next prayer's row
     * the border drawable, and reposts under STATUS_BAR_NOTIFICATION. Relies on noti having been
     * built in onCreate.
     */
    public void updateNotification() {
        Log.d("MAZDEV", "NotificationService: updateNotification()");
        AdanUpdate update = new AdanUpdate(this);

        HeureAdan hadan = update.getHeureAdan();
        Heure nextSalat = update.getNextSalat();

        // Each Heure is shown through its toString, so that method decides the displayed text.
        noti.contentView.setTextViewText(R.id.wgt_tv_time_sobh, hadan.getSobh().toString());
        noti.contentView.setTextViewText(R.id.wgt_tv_time_chrouk, hadan.getShourouk().toString());
        noti.contentView.setTextViewText(R.id.wgt_tv_time_dohr, hadan.getDohr().toString());
        noti.contentView.setTextViewText(R.id.wgt_tv_time_assr, hadan.getAsr().toString());
        noti.contentView.setTextViewText(R.id.wgt_tv_time_maghrib, hadan.getMaghrib().toString());
        noti.contentView.setTextViewText(R.id.wgt_tv_time_isha, hadan.getIsha().toString());

        // RemoteViews keep earlier actions, so the previous update's highlight would stay on its
        // row; setting every background to 0, a fully transparent color, clears it before the
        // single new highlight is applied.
        noti.contentView.setInt(R.id.wgt_layout_sobh, "setBackgroundColor", 0);
        noti.contentView.setInt(R.id.wgt_layout_chrouk, "setBackgroundColor", 0);
        noti.contentView.setInt(R.id.wgt_layout_dohr, "setBackgroundColor", 0);
        noti.contentView.setInt(R.id.wgt_layout_assr, "setBackgroundColor", 0);
        noti.contentView.setInt(R.id.wgt_layout_maghrib, "setBackgroundColor", 0);
        noti.contentView.setInt(R.id.wgt_layout_icha, "setBackgroundColor", 0);
        // Matching is on exact French titles; the Shourouk row has no branch here, so it is
        // cleared above but never highlighted, and a title matching none of these leaves every row
        // plain.
        if (nextSalat.getTitre_fr().equals("sobh")) {
            noti.contentView.setInt(R.id.wgt_layout_sobh, "setBackgroundResource", R.drawable.border_widget);
        }
        if (nextSalat.getTitre_fr().equals("dohr")) {
            noti.contentView.setInt(R.id.wgt_layout_dohr, "setBackgroundResource", R.drawable.border_widget);
        }
        if (nextSalat.getTitre_fr().equals("asr")) {
            noti.contentView.setInt(R.id.wgt_layout_assr, "setBackgroundResource", R.drawable.border_widget);
        }
        if (nextSalat.getTitre_fr().equals("maghrib")) {
            noti.contentView.setInt(R.id.wgt_layout_maghrib, "setBackgroundResource", R.drawable.border_widget);
        }
        if (nextSalat.getTitre_fr().equals("isha")) {
            noti.contentView.setInt(R.id.wgt_layout_icha, "setBackgroundResource", R.drawable.border_widget);
        }
        // Send the notification.
        nm.notify(STATUS_BAR_NOTIFICATION, noti);
    }

    /**
     * Each start request refreshes the posted notification and then stops the service; the
     * notification remains because it was posted through notify rather than tied to a foreground
     * service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mRun = false;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Notification makeNotificationSDKLessThan11(Context ctx, PendingIntent pIntent, int iconResId) {
        // getNotification is the older name for build, used here for the lowest API levels.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx).setSmallIcon(iconResId).setWhen(System.currentTimeMillis()).setContentIntent(pIntent);
        return nb.getNotification();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Notification makeNotificationSDK11OrHigher(Context ctx, PendingIntent pIntent, int iconResId) {
        Notification.Builder nb = new Notification.Builder(ctx).setSmallIcon(iconResId).setWhen(System.currentTimeMillis()).setContentIntent(pIntent);
        return nb.getNotification();
    }

    @SuppressLint({"NewApi"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification makeNotificationSDK16OrHigher(Context ctx, PendingIntent pIntent, int iconResId) {
        // Same as the API 11 builder except that it calls build, available from API 16.
        Notification.Builder nb = new Notification.Builder(ctx).setSmallIcon(iconResId).setWhen(System.currentTimeMillis()).setContentIntent(pIntent);
        return nb.build();
    }

    /**
     * Uses this service and the fixed app icon rather than its ctx and iconResId arguments, and
     * must name "default3", the channel created in startMyOwnForeground, or on API 26 and above
     * the post would not show. The result is ongoing and auto-cancel, at maximum priority, alerts
     * only once, and is the summary of group "groupe_adan".
     */
    private Notification makeNotificationSDK26OrHigher(Context ctx, PendingIntent pIntent, int iconResId) {
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "default3");
        nb.setSmallIcon(R.drawable.icon_app_notif);
        nb.setWhen(System.currentTimeMillis());
        nb.setContentIntent(pIntent);
        nb.setAutoCancel(true);
        nb.setOngoing(true);
        nb.setPriority(NotificationCompat.PRIORITY_MAX);
        nb.setOnlyAlertOnce(true);
        nb.setGroupSummary(true);
        nb.setGroup("groupe_adan");

        return nb.build();
    }


}
