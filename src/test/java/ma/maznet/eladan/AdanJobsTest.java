/*
 * Robolectric tests that drive the adan features end to end. Each test starts MainActivity once so
 * that the default settings and alarms exist. A test then delivers broadcasts to AlarmReceiver,
 * runs the AlarmService that the receiver starts, and checks the started activities,
 * notifications, audio state, scheduled alarms and stored settings. Alarms are detected by asking
 * for a PendingIntent with FLAG_NO_CREATE, which returns one only when a matching intent is still
 * registered.
 */
package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ma.maznet.eladan.adanboot.AlarmReceiver;
import ma.maznet.eladan.adanboot.AlarmService;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.adandb.UtilsDB;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.notification.NotificationService;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.widget.AthanWidgetService;

/**
 * The adan and what sets it: alarms, the adan screen, silence, alerts, the settings behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdanJobsTest {

    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // Stand is called before anything else in each test, since setUp continues immediately
        // with the application and MainActivity.
        Stand.phone();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the first start writes the defaults
        Robolectric.buildActivity(MainActivity.class).setup();
        // The queue of started activities is cleared here, so each test's getNextStartedActivity
        // sees only what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * This builds the same broadcast that AlarmReceiver receives for a scheduled alarm: an action
     * extra, the French prayer key and the alarm's due time in milliseconds.
     */
    private Intent alarm(String receiverAction, String titre, long time) {
        Intent it = new Intent(AlarmService.RECEIVER_NAME).setClass(app, AlarmReceiver.class);
        it.putExtra(AlarmService.RECEIVER_ACTION, receiverAction);
        it.putExtra("titre", titre);
        it.putExtra("time", time);
        return it;
    }

    /**
     * Delivers a broadcast to adanboot.AlarmReceiver and runs the AlarmService it starts.
     */
    private void deliver(Intent broadcast) {
        // Clearing the started services first guarantees that the next started service is the one
        // started by this receiver call.
        shadowOf(app).clearStartedServices();
        new AlarmReceiver().onReceive(app, broadcast);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the IntentService's work synchronously on the test thread, so its
        // effects can be asserted right after deliver returns.
        Robolectric.buildIntentService(AlarmService.class, service).create().handleIntent();
    }

    private PendingIntent pending(int id) {
        Intent it = new Intent(AlarmService.RECEIVER_NAME).setClass(app, AlarmReceiver.class);
        // The request code alone decides which alarm is checked; null means no pending broadcast
        // with that code is still registered.
        return PendingIntent.getBroadcast(app, id, it, PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void adanAlarmOpensShowAdanWhichPlaysTheChosenAdanAtItsVolume() {
        // These settings are written before delivery because ShowAdanActivity reads them when it
        // starts.
        SettingAdan.setPerInt(app, "volume_adan", 7);
        SettingAdan.setPerString(app, "adan_moadin", "azan1");
        SettingAdan.setPerBoolean(app, "chk_volume_up", false);
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The listener records the shadow of the next MediaPlayer created, so the test can check
        // its state and data source afterwards.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // The code 150301 is the isha alarm that the setUp start is expected to have registered.
        assertNotNull("AdanUpdate set the isha alarm", pending(150301));
        // A due time equal to now counts as on time, so the adan screen is expected to open.
        deliver(alarm(AlarmService.RECEIVER_SHOWATHAN, "isha", System.currentTimeMillis()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAdanActivity.class.getName(), started.getComponent().getClassName());

        ShowAdanActivity adan = Robolectric.buildActivity(ShowAdanActivity.class, started).setup().get();
        assertEquals(ArabicUtilities.reshapeSentence("أذان العشاء"), ((TextView) adan.findViewById(R.id.tv_adan_titre)).getText().toString());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // chk_volume_up is false here, so the stored volume of 7 is applied directly to the music
        // stream.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The chosen adan, azan1, is expected to play from the app's raw resources.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://ma.maznet.eladan/raw/azan1")), player[0].getDataSource());
        adan.findViewById(R.id.stop_adan).performClick();
        assertTrue(adan.isFinishing());
    }

    @Test
    public void alarmLongAfterItsTimeOpensNothing() {
        // A due time one hour (3600000 ms) in the past is treated as stale, so no activity starts.
        deliver(alarm(AlarmService.RECEIVER_SHOWATHAN, "asr", System.currentTimeMillis() - 3600000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void untickedPrayerLosesItsAlarm() {
        // Code 13001 is the asr alarm and 14001 is the jomuaa alarm; confirming with OK must
        // cancel the first and register the second.
        assertNotNull(pending(13001));
        ListAdanActivity list = Robolectric.buildActivity(ListAdanActivity.class).setup().get();
        ((CheckBox) list.findViewById(R.id.checkBox_adan_asr)).setChecked(false);
        ((CheckBox) list.findViewById(R.id.checkBox_adan_jomuaa)).setChecked(true);
        list.findViewById(R.id.ok_adan).performClick();
        assertFalse(SettingAdan.getPerBoolean(app, "check_asr"));
        assertTrue(SettingAdan.getPerBoolean(app, "check_jomuaa"));
        assertNull(pending(13001));
        assertNotNull(pending(14001));
    }

    @Test
    public void silenceAlarmsAfterTheAdanThenVibrateMode() {
        long time = System.currentTimeMillis();
        SettingAdan.setPerBoolean(app, "check_silence_maghrib", true);
        SettingAdan.setPerInt(app, "silence_minutes", 10);
        SettingAdan.setPerInt(app, "silence_minutes_off", 15);
        Intent intent = alarm(AlarmService.RECEIVER_SHOWATHAN, "maghrib", time);
        Robolectric.buildActivity(ShowAdanActivity.class, intent).setup();

        Intent on = new Intent(AlarmService.RECEIVER_NAME).setClass(app, AlarmReceiver.class);
        PendingIntent pOn = PendingIntent.getBroadcast(app, SettingAdan.INTENT_SILENCE_ON, on, PendingIntent.FLAG_NO_CREATE);
        assertNotNull(pOn);
        boolean found = false;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (a.operation.equals(pOn)) {
                // silence_minutes of 10 puts the silence-on alarm 600000 ms after the adan time;
                // the delta of 1000 ms absorbs the delay between reading time and scheduling.
                assertEquals(time + 600000, a.triggerAtTime, 1000);
                found = true;
            }
        }
        assertTrue(found);
        // Replaying the saved intent of the pending alarm runs exactly what the alarm would
        // deliver.
        Intent silence = shadowOf(pOn).getSavedIntent();
        deliver(silence);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void alertBeforeTheAdanPostsItsNotificationThatOpensTheAdan() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 5 first, so the test can prove the alert leaves it unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Intent alert = alarm(AlarmService.RECEIVER_ALERT, "dohr", System.currentTimeMillis());
        // sound_type 2 means no sound plays, as the assertion at the end of the test shows by the
        // unchanged volume.
        alert.putExtra("sound_type", 2);
        alert.putExtra("beep", "beep3");
        alert.putExtra("path", "");
        deliver(alert);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1102 is the notification id the alert is expected to use; the older AlertReceiver below
        // uses the same id.
        Notification n = shadowOf(nm).getNotification(1102);
        assertNotNull(n);
        assertEquals(ArabicUtilities.reshapeSentence("اذان الظهر بعد قليل"), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        // vibrate only: nothing plays, so the music volume is put back at once
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void alertPlaysThePhoneFileAndFallsBackToTheBeepWhenItIsGone() throws Exception {
        // An empty file is enough, since the shadow player only records the data source it is
        // given.
        java.io.File file = new java.io.File(app.getFilesDir(), "alert.mp3");
        file.createNewFile();
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        Intent alert = alarm(AlarmService.RECEIVER_ALERT, "asr", System.currentTimeMillis());
        alert.putExtra("beep", "beep2");
        alert.putExtra("path", file.getAbsolutePath());
        deliver(alert);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(file.getAbsolutePath())), player[0].getDataSource());

        file.delete();
        // With the file deleted, the same intent must fall back to the beep resource named in the
        // intent.
        deliver(alert);
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://ma.maznet.eladan/raw/beep2")), player[0].getDataSource());
        // the older receiver of the same alert
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cancelled first, so notification 1102 found afterwards must come
        // from AlertReceiver alone.
        nm.cancelAll();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        new AlertReceiver().onReceive(app, alert);
        assertTrue(shadowOf(shadowOf(nm).getNotification(1102).contentIntent).isActivityIntent());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeScreenSavesVolumeAndRisingVolume() {
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // The controller is kept so the screen can later be paused, stopped and destroyed, which
        // should release its preview player.
        org.robolectric.android.controller.ActivityController<VolumActivity> screen = Robolectric.buildActivity(VolumActivity.class).setup();
        VolumActivity volum = screen.get();
        ((SeekBar) volum.findViewById(R.id.seekBar_volume_adan)).setProgress(4);
        ((CheckBox) volum.findViewById(R.id.checkBox_volume_up)).setChecked(true);
        volum.findViewById(R.id.ok_volume).performClick();
        assertEquals(4, SettingAdan.getPerInt(app, "volume_adan"));
        assertTrue(SettingAdan.getPerBoolean(app, "chk_volume_up"));
        screen.pause().stop().destroy();
        // State END shows that the player was released when the screen was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void offsetsAndSummerHourMoveTheTimes() {
        // The sobh time is taken before any change, so the expected value below can be derived
        // from it.
        String before = UtilsDB.getAthanTime(app, "Casablanca").getSobh().toString();
        AdanTimeSettingActivity setting = Robolectric.buildActivity(AdanTimeSettingActivity.class).setup().get();
        ((SeekBar) setting.findViewById(R.id.seekBar_adan_time_sobh)).setProgress(15);
        setting.findViewById(R.id.ok_time_setting_adan).performClick();
        // The test expects seekbar progress 15 to be stored as an offset of +5 minutes.
        assertEquals(5, SettingAdan.getPerInt(app, "offset_sobh"));
        EteTimeActivity ete = Robolectric.buildActivity(EteTimeActivity.class).setup().get();
        ((CheckBox) ete.findViewById(R.id.checkBox_ete_time)).setChecked(false);
        ete.findViewById(R.id.ok_ete_time).performClick();
        String[] b = before.split(":");
        // The summer hour is removed (-60 minutes) and the offset is added (+5 minutes), wrapped
        // to a day. For example, "05:30" becomes 330 - 60 + 5 = 275 minutes, which is "04:35".
        int expected = (Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1]) - 60 + 5 + 1440) % 1440;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A freshly built MainActivity reloads the settings, so its sobh text reflects both
        // changes.
        assertEquals(String.format("%02d:%02d", expected / 60, expected % 60), ((TextView) main.findViewById(R.id.timesobh)).getText().toString());
    }

    @Test
    public void timesNotificationIsPostedWhenTicked() {
        NotificationAdanTimes screen = Robolectric.buildActivity(NotificationAdanTimes.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkBox_noti_setting)).setChecked(true);
        // The started services are cleared just before the click, so the next started service is
        // the one the OK button starts.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.ok_noti).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(12335));
        // Channel default3 must have a visible importance, even though the widget service also
        // creates a channel under that id at IMPORTANCE_MIN.
        assertTrue(nm.getNotificationChannel("default3").getImportance() > NotificationManager.IMPORTANCE_NONE);
        // The setting is stored as the string "true", not as a boolean.
        assertEquals("true", SettingAdan.getPerString(app, "notification_times"));
    }

    @Test
    public void widgetShowsTheTimes() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Registering a widget instance gives updateAppWidget an id to draw into.
        int id = shadowOf(manager).createWidget(ma.maznet.eladan.widget.AthanWidget.class, R.layout.item_notification);
        // startCommand runs the service's whole refresh synchronously.
        Robolectric.buildService(AthanWidgetService.class).create().startCommand(0, 1);
        android.view.View view = shadowOf(manager).getViewFor(id);
        assertEquals(UtilsDB.getAthanTime(app, "Casablanca").getAsr().toString(),
                ((TextView) view.findViewById(R.id.wgt_tv_time_assr)).getText().toString());
    }

    @Test
    public void nextPrayerAfterIshaIsTomorrowsSobh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every time is set to 00:00, so all six prayers have already passed whenever the test
        // runs.
        HeureAdan passed = new HeureAdan();
        String[] keys = {"sobh", "shourouk", "dohr", "asr", "maghrib", "isha"};
        passed.setSobh(new Heure(0, 0, keys[0], "الصبح"));
        passed.setShourouk(new Heure(0, 0, keys[1], ""));
        passed.setDohr(new Heure(0, 0, keys[2], ""));
        passed.setAsr(new Heure(0, 0, keys[3], ""));
        passed.setMaghrib(new Heure(0, 0, keys[4], ""));
        passed.setIsha(new Heure(0, 0, keys[5], ""));
        // With all six prayers passed, the next prayer is expected to be tomorrow's sobh, and its
        // marker should become visible.
        assertEquals("sobh", main.getNextSalat(passed).getTitre_fr());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.img_this_sobh_left).getVisibility());
    }

    @Test
    public void hourlyUpdateMovesAnAutomaticCityToTheNearestOne() {
        SettingAdan.setPerBoolean(app, "auto_location", true);
        Stand.locate(34.01, -6.83);
        // The update alarm carries a null prayer key; only the action selects the hourly update.
        deliver(alarm(AlarmService.RECEIVER_UPDATE, null, System.currentTimeMillis()));
        // Latitude 34.01, longitude -6.83 is expected to be nearest to the Rabat row.
        assertEquals("Rabat", SettingAdan.getPerString(app, "nomville_fr"));
    }

    @Test
    public void cityWithNoRowFallsBackToCasablanca() {
        // The stored city is changed too, so the test can check that the fallback rewrites both
        // names.
        SettingAdan.setPerString(app, "nomville_fr", "Atlantis");
        HeureAdan adan = UtilsDB.getAthanTime(app, "Atlantis");
        assertEquals(UtilsDB.getAthanTime(app, "Casablanca").getDohr().toString(), adan.getDohr().toString());
        assertEquals("Casablanca", SettingAdan.getPerString(app, "nomville_fr"));
        assertEquals("الدار البيضاء", SettingAdan.getPerString(app, "nomville_ar"));
    }

    @Test
    public void eachCityHasItsTimesAndEachMonthItsDaysInOrder() {
        HeureAdan casablanca = UtilsDB.getAthanTime(app, "Casablanca");
        HeureAdan oujda = UtilsDB.getAthanTime(app, "Oujda");
        // Oujda lies 5.7 degrees east: its noon comes about 23 minutes earlier
        long earlier = casablanca.getDohr().getCalendar().getTimeInMillis() - oujda.getDohr().getCalendar().getTimeInMillis();
        // 5.7 degrees at 4 minutes per degree is about 22.8 minutes, so 23 minutes is expected,
        // with a 2-minute tolerance.
        assertEquals(23 * 60000, earlier, 2 * 60000);
        MyDatabase db = new MyDatabase(app);
        Cursor february = db.getTimeAthanMonth("02", "Casablanca");
        // February has 29 rows, so the table also covers the 29th.
        assertEquals(29, february.getCount());
        for (int day = 1; february.moveToNext(); day++) {
            // Rows must arrive in day order with dd/MM keys, from 01/02 to 29/02.
            assertEquals(String.format("%02d/02", day), february.getString(february.getColumnIndexOrThrow("dateadan")));
        }
        february.close();
        db.close();
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        // Both the alarm and its PendingIntent are cancelled, so that FLAG_NO_CREATE can then
        // return null.
        alarms.cancel(pending(11001));
        pending(11001).cancel();
        assertNull(pending(11001));
        // The boot broadcast goes through the same receiver-and-service path and must register
        // code 11001 again.
        deliver(new Intent(AlarmService.BOOT_COMPLETED).setClass(app, AlarmReceiver.class));
        assertNotNull(pending(11001));
        new AdanBootReceiver().onReceive(app, new Intent());
        // Request code 23321 is the AdanBoot broadcast expected after AdanBootReceiver runs.
        assertNotNull(PendingIntent.getBroadcast(app, 23321, new Intent(app, ma.maznet.eladan.adanboot.AdanBoot.class), PendingIntent.FLAG_NO_CREATE));
    }
}
