/*
 * Handles the app's alarm and system broadcasts on a background worker thread. On API 26 and
 * higher, onStartCommand briefly enters the foreground, then IntentService passes each intent to
 * onHandleIntent. That method dispatches on the action and, for alarm-receiver intents, on a
 * "receiver_action" extra. The handlers show the athan screen, play an alert with a notification,
 * post an adkar notification, switch the ringer mode, or refresh the location and recompute the
 * times. Every handler reaches the platform through mContext, which onHandleIntent assigns first.
 * Windows around each intent's "time" extra drop deliveries that arrive too early or too late.
 */
package ma.maznet.eladan.adanboot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import ma.maznet.eladan.AdanUpdate;
import ma.maznet.eladan.R;
import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.ShowAdanActivity;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.adkar.DikarActivity;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.notification.NotificationService;
import ma.maznet.eladan.utils.GpsHelper;
import ma.maznet.eladan.utils.Utils;
import ma.maznet.eladan.widget.AthanWidgetService;

/**
 * IntentService runs one intent at a time on its worker thread, so the instance fields below are
 * shared by successive intents handled by the same instance.
 */
public class AlarmService extends IntentService {
    /**
     * Set to the service itself at the top of onHandleIntent; showAthan, AlertAthan, ShowAdkar,
     * ModeSilence and the location methods all dereference it, so they must only run after that
     * assignment.
     */
    Context mContext = null;

    Uri sound;

    /**
     * Reassigned on every alert; AlertAthan and its completion listener release it, so it is never
     * reused across alerts.
     */
    MediaPlayer mp;
    AudioManager AUDIOMANAGER;
    /**
     * Keeps the last resolved file path; only the storage branch of AlertAthan writes it.
     */
    String url_alert = "";

    /**
     * System broadcast actions compared against the incoming intent's action in onHandleIntent.
     */
    public static String DATE_CHANGED = "android.intent.action.DATE_CHANGED";
    public static String TIME_SET = "android.intent.action.TIME_SET";
    public static String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    /**
     * Action carried by alarm intents whose RECEIVER_ACTION extra selects the handler.
     */
    public static String RECEIVER_NAME = "ma.maznet.eladan.adanreceiver.alarmReceiver.action";

    /**
     * Makes onHandleIntent restart or stop the notification and widget services.
     */
    public static final String ACTION_UPDATE_NOTIFICATION = "action_update_notification";
    public static final String RECEIVER_ACTION = "receiver_action";
    public static final String RECEIVER_ADKAR = "receiver_adkar";
    public static final String RECEIVER_UPDATE = "receiver_update";
    public static final String RECEIVER_SHOWATHAN = "receiver_showathan";
    public static final String RECEIVER_ALERT = "receiver_alert";
    public static final String RECEIVER_SILENCE = "receiver_silence";

    /**
     * Written only by ShowAdkar; AlertAthan reads a local variable of the same name instead.
     */
    private int sound_type;

    /**
     * Coordinates from the last accepted fix; zero means no usable fix. They stay set between
     * intents, and getLastKnownLocation resets them only when a fix is too old.
     */
    private double latitude = 0;
    private double longitude = 0;
    NotificationManager notificationManager;

    File path_file;
    /**
     * Music-stream volume saved before an alert plays; the completion listener and the end of
     * AlertAthan both restore it.
     */
    int originalVolume;
    /**
     * IntentService uses the given name for its worker thread.
     */
    public AlarmService() {
        super("AlarmService");
    }

    public AlarmService(String name) {
        super(name);
    }

    /**
     * On API 26 and higher the service may be launched with startForegroundService, which requires
     * a startForeground call, so that is done before delegating. The superclass then queues the
     * intent for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates its own low-importance channel, posts the foreground notification and removes it at
     * once, so the start requirement is met without leaving an ongoing notification visible.
     */
    @SuppressLint("NewApi")
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "default3";
        String channelName = "My Background Service";
        // IMPORTANCE_MIN keeps this service channel silent; a foreground service needs more than NONE.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon_app_notif)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Id 2 is separate from the 60 and 1102 used by the adkar and athan notifications.
        startForeground(2, notification);
        stopForeground(true);
    }

    /**
     * The action blocks below are separate ifs rather than else-ifs, but their action strings
     * differ, so at most one of them runs per intent.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        mContext = this;

        if(workIntent == null) {
            return;
        }
        String action = workIntent.getAction();
        if(action == null)
            return;

        // A missing "time" extra becomes -1 and is logged as such next to the current time.
        long timeAlertSent = workIntent.getLongExtra("time",-1);
        Utils.writeToFile(Utils.MillsToHMS(System.currentTimeMillis())+":"+Utils.MillsToHMS(timeAlertSent)+" - Service");

        // A clock or date change shifts every scheduled alarm, so the prayer times are recomputed.
        if(action.equals(TIME_SET) || action.equals(DATE_CHANGED)){
            new AdanUpdate(mContext).upDateAdan();
        }
        // After a reboot the times are recomputed, and AdanUpdate.repeatUpdate sets up the
        // repeating update.
        if(action.equals(BOOT_COMPLETED)){
            Utils.log("action boot: "+ "booot");
            new AdanUpdate(mContext).upDateAdan();
            AdanUpdate.repeatUpdate(mContext);
        }
        // The NotificationService is started when the "notification_times" preference holds the
        // string "true" and stopped otherwise; the widget service is started in both cases.
        if(action.equals(ACTION_UPDATE_NOTIFICATION)){
            Log.d("MAZDEV", "AlarmService: ACTION_UPDATE_NOTIFICATION");
            // From API 26 on, services are launched with startForegroundService, since plain
            // background starts are restricted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                if(SettingAdan.getPerString(AlarmService.this, "notification_times").equals("true")) {
                    startForegroundService(new Intent(AlarmService.this, NotificationService.class));
                } else {
                    stopService(new Intent(AlarmService.this, NotificationService.class));
                }
                startForegroundService(new Intent(AlarmService.this, AthanWidgetService.class));
            } else {
                if(SettingAdan.getPerString(AlarmService.this, "notification_times").equals("true")) {
                    startService(new Intent(AlarmService.this, NotificationService.class));
                } else {
                    stopService(new Intent(AlarmService.this, NotificationService.class));
                }
                startService(new Intent(AlarmService.this, AthanWidgetService.class));
            }
        }
        // Routes alarm intents by their RECEIVER_ACTION extra; each comparison is independent, and
        // an unknown value matches none.
        if(action.equals(RECEIVER_NAME)){
            if(workIntent!=null){
                String receiver_action=workIntent.getStringExtra(RECEIVER_ACTION);
                if(receiver_action.equals(RECEIVER_SHOWATHAN)){
                    showAthan(workIntent);
                }
                if(receiver_action.equals(RECEIVER_ALERT)){
                    AlertAthan(workIntent);
                }
                if(receiver_action.equals(RECEIVER_ADKAR)){
                    ShowAdkar(workIntent);
                }
                if(receiver_action.equals(RECEIVER_SILENCE)){
                    ModeSilence(workIntent);
                    System.out.println(getClass().getName()+":receiver_silence");
                }
                // When auto location is on, the location lookup runs first, so any nearest city it
                // saves to preferences is already written when AdanUpdate runs.
                if(receiver_action.equals(RECEIVER_UPDATE)){
                    Log.d("MAZDEV", "RECEIVER_UPDATE");
                    if (SettingAdan.getPerBoolean(mContext, "auto_location")) {
                        getLastKnownLocation(mContext);
                    }

                    new AdanUpdate(mContext).upDateAdan();
                }
            }
        }
    }
    /**
     * Opens the athan screen only if the alarm is close to its target time. An intent with no
     * extras does nothing.
     */
    public void showAthan(Intent workIntent){
        Intent intent = new Intent(mContext,ShowAdanActivity.class);
        // getLong returns 0 when "time" is absent, which puts the difference far outside the
        // window.
        if (workIntent.getExtras() != null) {
            Long time = workIntent.getExtras().getLong("time");
            Long datenow = System.currentTimeMillis();
            System.out.println("time:" + time + " " + Math.abs(datenow - time));
            // 100 * 60 * 60 = 360000 ms. For example, with time = 1,000,000 the screen opens for
            // any now between 640,000 and 1,360,000 exclusive.
            if (Math.abs(datenow - time) < 100 * 60 * 60) { // 6min avant et après l'heure du alarme
                intent.putExtras(workIntent);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings
                // an existing ShowAdanActivity to the top instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Prepares a MediaPlayer, raises the music volume to the requested level, and, inside a short
     * window around "time", posts the alert notification and plays the sound. It returns the
     * volume and frees the player on whichever path ends playback.
     */
    public void AlertAthan(Intent workIntent){

        Long time=workIntent.getLongExtra("time",0);
        String titre = workIntent.getStringExtra("titre");

        String beep = workIntent.getStringExtra("beep");
        String path = workIntent.getStringExtra("path");

        Long datenow = System.currentTimeMillis();
        // Defaults to 1, so an intent without "sound_type" may play sound.
        int sound_type = workIntent.getIntExtra("sound_type", 1);   // 0:silence, 1:sonnerie, 2 vibration
        // Passed unchanged to setStreamVolume as an index on the music stream's own scale, not as
        // a percentage.
        int media_level = workIntent.getIntExtra("volume", 10);

        // An empty path, or one whose file is gone, selects the bundled raw resource named by
        // "beep", which MediaPlayer.create returns already prepared. Any other path is read from
        // storage and prepared before start.
        if(path.equals("") || !new File(path).exists()){
            String uri = "android.resource://" + mContext.getApplicationContext().getPackageName() + "/raw/" + beep;
            sound = Uri.parse(uri);
            mp = MediaPlayer.create(mContext, sound);
        }else {
            Utils.log("From phone");
            mp = new MediaPlayer();
            path_file = new File(path);
            // The condition above has checked that the file exists.
            if(path_file.exists())
                url_alert = path_file.getAbsolutePath();
            try {
                sound = Uri.parse(url_alert);
                mp.setDataSource(mContext,sound);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A file that cannot be read falls back to the bundled sound.
                mp.release();
                mp = MediaPlayer.create(mContext, Uri.parse("android.resource://" + mContext.getApplicationContext().getPackageName() + "/raw/" + beep));
            }
        }

        // Option depend media volume

        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AUDIOMANAGER = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The previous music volume is saved in a field. The completion listener below restores it
        // when playback reaches its end; when nothing plays, the end of this method does.
        originalVolume = AUDIOMANAGER.getStreamVolume(AudioManager.STREAM_MUSIC);
        AUDIOMANAGER.setStreamVolume(AudioManager.STREAM_MUSIC,media_level,0);

        // Runs only after a started playback reaches its end: it restores the saved volume and
        // frees the player.
        mp.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AUDIOMANAGER.setStreamVolume(AudioManager.STREAM_MUSIC,originalVolume,0);
                mediaPlayer.release();
            }
        });

        // 60 * 2000 = 120000 ms. With time = 1,000,000, the alert fires for now strictly between
        // 995,000 and 1,120,000; outside that range only the cleanup at the end runs.
        if( (time - 5000)< datenow && datenow < (time+(60*2000))) { // 5s avant et 2min après l'heure du alarme
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            //check if API 26 or higher
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("MAZDEV", "createNotification2");
                //create the channel
                int importance = NotificationManager.IMPORTANCE_LOW;
                // On API 26 and higher a notification needs a channel; this low-importance
                // "default" channel has vibration disabled. Recreating an existing channel with
                // the same id does not change its user-visible settings.
                NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", importance);
                //set the channel
                long[] noVibrate = {0L};
                notificationChannel.setVibrationPattern(noVibrate);
                notificationChannel.enableVibration(false);
                //create the notification channel
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent resultIntent = new Intent(mContext, ShowAdanActivity.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification      notification;
            //since this method requires API 16, we are sending  it to the proper constructor according to the current API version
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = makeNotificationSDK26OrHigherAlert(mContext, resultPendingIntent, R.drawable.icon_app_notif,
                        ArabicUtilities.reshapeSentence("اذان "+Utils.getJourAr(titre)+" بعد قليل"), "");
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = makeNotificationSDK16OrHigher(mContext, resultPendingIntent, R.drawable.icon_app_notif,
                        ArabicUtilities.reshapeSentence("اذان "+Utils.getJourAr(titre)+" بعد قليل"), "");
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = makeNotificationSDK11OrHigher(mContext, resultPendingIntent, R.drawable.icon_app_notif,
                        ArabicUtilities.reshapeSentence("اذان "+Utils.getJourAr(titre)+" بعد قليل"), "");
            } else {
                notification = makeNotificationSDKLessThan11(mContext, resultPendingIntent, R.drawable.icon_app_notif,
                        ArabicUtilities.reshapeSentence("اذان "+Utils.getJourAr(titre)+" بعد قليل"), "");
            }
            // Off/on timings in ms: wait 0, vibrate 400, pause 100, vibrate 200, pause 100,
            // vibrate 200, one second in total. On API 26 and higher, the channel's vibration
            // setting takes precedence over this field.
            long[] pattern = {0,400,100,200,100,200 };
            notification.vibrate = pattern;


            // check silence mode
            if(sound_type == 1
                    && AUDIOMANAGER.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
                    && AUDIOMANAGER.getRingerMode()!= AudioManager.RINGER_MODE_VIBRATE){
                // Sound plays only for sound_type 1 while the ringer is in normal mode, so a phone
                // set to silent or vibrate gets the notification without audio.
                mp.start();
            }
            // The fixed id 1102 makes each new athan alert replace the previous one.
            notificationManager.notify(1102, notification);
        }
        // Covers both an alert outside the window and a player that was never started: the volume
        // is put back and the player freed here, because the completion listener would never fire.
        if (!mp.isPlaying()) {
            AUDIOMANAGER.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            mp.release();
        }
    }
    /**
     * Posts an adkar reminder whose tap opens DikarActivity for the category in "id_cat", with
     * vibration and sound chosen by "sound_type".
     */
    public void ShowAdkar(Intent workIntent){

        Long time=workIntent.getLongExtra("time",0);
        String titre = workIntent.getStringExtra("titre");
        String id_cat = workIntent.getStringExtra("id_cat");
        // Defaults to -1 when absent; below, -1 still gets vibration, because only 0 turns it off.
        sound_type=workIntent.getIntExtra("sound_type",-1);   // 0:silence, 1:sonnerie, 2 vibration
        Utils.log("ReceiverAdkar: "+sound_type);
        int second=Calendar.getInstance().get(Calendar.SECOND);

        Long datenow = System.currentTimeMillis();

        // 60 * 15000 = 900000 ms. With time = 1,000,000, a reminder posts for now strictly between
        // 985,000 and 1,900,000.
        if( (time - 15000)< datenow && datenow < (time+(60*15000))) { // 15s avant et 15min après l'heure du alarme
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            //check if API 26 or higher
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("MAZDEV", "createNotification2");
                //create the channel
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", importance);
                //set the channel
                long[] noVibrate = {0L};
                notificationChannel.setVibrationPattern(noVibrate);
                notificationChannel.enableVibration(false);
                //create the notification channel
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // FLAG_UPDATE_CURRENT with request code 0 makes the latest reminder overwrite the
            // "id_cat" extra of any pending intent already made with the same request code.
            Intent resultIntent = new Intent(mContext, DikarActivity.class);
            resultIntent.putExtra("id_cat", id_cat);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification      notification;
            //since this method requires API 16, we are sending  it to the proper constructor according to the current API version
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = makeNotificationSDK26OrHigher(mContext, resultPendingIntent, R.drawable.icon_doaa,
                        ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "), ArabicUtilities.reshapeSentence("أذكار "+titre));
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = makeNotificationSDK16OrHigher(mContext, resultPendingIntent, R.drawable.icon_doaa,
                        ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "), ArabicUtilities.reshapeSentence("أذكار "+titre));
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = makeNotificationSDK11OrHigher(mContext, resultPendingIntent, R.drawable.icon_doaa,
                        ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "), ArabicUtilities.reshapeSentence("أذكار "+titre));
            } else {
                notification = makeNotificationSDKLessThan11(mContext, resultPendingIntent, R.drawable.icon_doaa,
                        ArabicUtilities.reshapeSentence("حان الآن موعد  قراءة الأذكار "), ArabicUtilities.reshapeSentence("أذكار "+titre));
            }

            // Every value except 0 (for example 1, 2 or the missing-extra -1) gets the same
            // one-second pattern used by the athan alert.
            if(sound_type!= 0){
                long[] pattern = {
                        0,400,100,200,100,200
                };
                notification.vibrate = pattern;
            }
            // Only the ring type adds the bundled on_time sound; on API 26 and higher the
            // channel's own settings take precedence over this field.
            if(sound_type == 1){
                notification.sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.on_time);
            }

            // Fixed id 60, so a newer adkar reminder replaces the one still shown.
            notificationManager.notify(60, notification);
        }
    }
    /**
     * Switches the ringer mode according to the "action_silence" extra.
     */
    public void ModeSilence(Intent workIntent){

        String action_silence=workIntent.getStringExtra("action_silence");
        Log.d("MAZDEV", "==> ModeSilence");
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // "action_silence_on" switches to vibrate; any other value restores normal mode.
        if(action_silence.equals("action_silence_on"))
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        else{
            // When the ringer is already fully silent it is left that way rather than forced to
            // normal.
            if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
    }


    /**
     * method that creates the notification before the API 11
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private Notification makeNotificationSDKLessThan11(Context sentContext, PendingIntent sentPendingIntent, int icon, String contentTitle, String contentText) {

        Notification notification;
        Bitmap bm = BitmapFactory.decodeResource(sentContext.getResources(),
                icon);

        // The compat builder without a channel id is used for the oldest API levels.
        notification = new NotificationCompat.Builder(sentContext)
                .setSmallIcon(icon)
                .setLargeIcon(bm)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(sentPendingIntent)
                .getNotification();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it; every builder in this
        // class sets it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }
    /**
     * method that creates the notification since the API 11
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Notification makeNotificationSDK11OrHigher(Context sentContext, PendingIntent sentPendingIntent, int icon, String contentTitle, String contentText) {

        Notification notification;
        Bitmap bm = BitmapFactory.decodeResource(sentContext.getResources(),
                icon);

        // Uses the platform builder, which exists from API 11.
        notification = new Notification.Builder(sentContext)
                .setSmallIcon(icon)
                .setLargeIcon(bm)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(sentPendingIntent)
                .getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }
    /**
     * method that creates the notification since the API 26 and higher
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.O)
    private Notification makeNotificationSDK26OrHigher(Context sentContext, PendingIntent sentPendingIntent, int icon, String contentTitle, String contentText) {

        // Builds on the "default" channel that AlertAthan and ShowAdkar create before calling
        // this. It uses the service as context instead of sentContext; every caller passes the
        // service, so the two are the same.
        Notification notification;
        //the following line is just to create a bitmap picture. you can also use your app icon as well
        Bitmap bm = BitmapFactory.decodeResource(sentContext.getResources(),
                icon);
        //create the notification
        notification = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(icon)
                .setLargeIcon(bm)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(sentPendingIntent)
                .setGroup("groupe_adkar")
                .build();
        // The group key lets the system bundle several of these notifications together.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }
    /**
     * method that creates the notification since the API 26 and higher
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.O)
    private Notification makeNotificationSDK26OrHigherAlert(Context sentContext, PendingIntent sentPendingIntent, int icon, String contentTitle, String contentText) {

        // Same construction as makeNotificationSDK26OrHigher, on the same "default" channel and
        // group; AlertAthan uses it for API 16 and higher.
        Notification notification;
        //the following line is just to create a bitmap picture. you can also use your app icon as well
        Bitmap bm = BitmapFactory.decodeResource(sentContext.getResources(),
                icon);
        //create the notification
        notification = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(icon)
                .setLargeIcon(bm)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(sentPendingIntent)
                .setGroup("groupe_adkar")
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }
    /**
     * method that creates the notification since the API 16
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification makeNotificationSDK16OrHigher(Context sentContext, PendingIntent sentPendingIntent, int icon, String contentTitle, String contentText) {

        // Unlike the other builders, it adds BigTextStyle, so a long content text can expand
        // instead of being cut to one line.
        Notification notification;
        //the following line is just to create a bitmap picture. you can also use your app icon as well
        Bitmap bm = BitmapFactory.decodeResource(sentContext.getResources(),
                icon);
        //create the notification
        notification = new Notification.Builder(sentContext)
                .setSmallIcon(icon)
                .setLargeIcon(bm)
                .setTicker(contentText)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(sentPendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(contentText))
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }


    /**
     * Takes the best fix from a GpsHelper and rejects it if its timestamp is more than six hours
     * away from now. For an accepted fix it stores the coordinates and saves the nearest city. It
     * returns the accepted fix, or null when there is none or it is stale.
     */
    public Location getLastKnownLocation(Context mContext) {
        GpsHelper gpsHelper = new GpsHelper(mContext);
        // The helper is started before it is read and stopped on both return paths.
        gpsHelper.start();

        Location bestLocation = null;
        // get current time
        Long currentTime = System.currentTimeMillis();

        Location currentLocation = gpsHelper.getCurrentBestLocation();
        if(currentLocation != null) {

            // check that the location is recent enough (6 hours = 21600000 ms)
            if(Math.abs(currentTime - currentLocation.getTime()) > 21600000){
                // A stale fix also clears the coordinate fields, so the city lookup below cannot
                // run with them.
                currentLocation = null;
                latitude = 0;
                longitude = 0;
                gpsHelper.stop();
                return currentLocation;
            }
            // get the best location from now and before
            bestLocation = currentLocation;
            // Stored in the fields that the zero check below reads.
            latitude = bestLocation.getLatitude();
            longitude = bestLocation.getLongitude();
        }

        // With no fix, this check reads coordinates kept from an earlier call on this instance. A
        // coordinate of exactly 0 on either axis also skips the city lookup.
        if((latitude!=0)&&(longitude!=0)){
            getVilleProche(mContext,latitude,longitude);
        }

        gpsHelper.stop();
        return bestLocation;
    }


    // Methode pour calculer le ville + proche par rapport à coordonné GPS
    public synchronized String getVilleProche(Context c, double lat, double lon) {

        // Linear nearest-neighbour search over every stored city, starting from the largest float
        // so the first city with coordinates always wins the first comparison.
        float best_distance=Float.MAX_VALUE;
        String ville_fr="";
        String ville_ar="";

        // The database is opened here and closed in the outer finally, together with the city
        // cursor, even if a query throws.
        MyDatabase db = new MyDatabase(c);
        Cursor cur = db.getAllVilles();
        try {
            // An empty city table skips the loop, leaves both names empty, and so nothing is saved
            // below.
            if (cur.moveToFirst()) {
                do {
                    String nomvillefr = cur.getString(cur.getColumnIndex("nom_ville_fr"));
                    String nomvillear = cur.getString(cur.getColumnIndex("nom_ville_ar"));
                    // One extra query per city, looked up by its French name; a city without a
                    // coordinate row is skipped.
                    Cursor cursGPS = db.getVilleGPS(nomvillefr);
                    try {
                        if(cursGPS.moveToFirst()) {
                            double latitude = cursGPS.getDouble(cursGPS.getColumnIndexOrThrow("Lat"));
                            double longitude = cursGPS.getDouble(cursGPS.getColumnIndexOrThrow("Long"));
                            // lat and lon are the caller's coordinates, while the locals latitude
                            // and longitude shadow the instance fields and hold this city's
                            // coordinates.
                            float distance=Utils.getDistance(latitude,longitude,lat,lon);
                            // The comparison is strict, so on a tie the earlier city is kept. For
                            // example, distances 12, 5 and 5 select the second city.
                            if(distance<best_distance){
                                best_distance=distance;
                                ville_fr=nomvillefr;
                                ville_ar=nomvillear;
                            }
                        }
                    } finally {
                        // Each per-city cursor is closed before the next iteration, so at most one
                        // is open at a time.
                        if (cursGPS != null)
                            cursGPS.close();
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null)
                cur.close();
            db.close();
        }
        // Both names are saved together only when some city was matched; otherwise the stored city
        // stays as it was.
        if(!ville_fr.equals("")){
            SettingAdan.setPerString(c,"nomville_fr",ville_fr);
            SettingAdan.setPerString(c,"nomville_ar",ville_ar);
        }
        // The French name is what callers get back; the Arabic name exists only in preferences.
        return ville_fr;
    }
}
