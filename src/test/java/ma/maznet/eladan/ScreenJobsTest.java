/*
 * Drives each screen of the app the way a user reaches it, mostly by clicking on the main screen
 * and building whatever activity that click started. next pops and checks each started intent, so
 * every test follows one chain of screens. Media players are tracked through a create listener,
 * downloads through the DownloadManager shadow with LegacyStorageRequest in place, and location,
 * network and waiting go through Stand. Results are checked in saved preferences, on-screen text,
 * player states, notifications and download requests.
 */
package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import ma.maznet.eladan.adanboot.AlarmReceiver;
import ma.maznet.eladan.adanboot.AlarmService;
import ma.maznet.eladan.adandownloader.AdanDownloader;
import ma.maznet.eladan.adandownloader.AudioPlayer;
import ma.maznet.eladan.adkar.AdkarActivity;
import ma.maznet.eladan.adkar.DikarActivity;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.calendar.CalendarPrayer;
import ma.maznet.eladan.coran.CoranRecitersList;
import ma.maznet.eladan.coran.DownloadListActivity;
import ma.maznet.eladan.coran.ListPlayerActivity;
import ma.maznet.eladan.coran.ListSuratAdapter;
import ma.maznet.eladan.coran.ListSuratDownAdapter;
import ma.maznet.eladan.coran.MainActivityCoran;
import ma.maznet.eladan.coran.reader.MainMushaf;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.prochesmosquees.NearbyMosque;
import ma.maznet.eladan.prochesmosquees.ShowMaps;
import ma.maznet.eladan.qibla.QiblaActivity;
import ma.maznet.eladan.qibla.QiblaDirectionCalculator;
import ma.maznet.eladan.qibla.QiblaOnMap;
import ma.maznet.eladan.qibla.dialog_info;
import ma.maznet.eladan.utils.Utils;

/**
 * The screens, each driven from where the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class ScreenJobsTest {

    /**
     * The application whose shadow records every started activity, granted permission and saved
     * preference the tests check.
     */
    private Application app;
    /**
     * A fresh main screen is built for each test in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Called before the main screen is built, so what it prepares is in place for that
        // screen's first onCreate.
        Stand.phone();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the activities the main screen started during setup, so next sees only what the
        // test itself starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * The MediaPlayer created last, and what it plays.
     */
    private ShadowMediaPlayer player;

    /**
     * Must be called before the action that creates a player; from then on player always holds the
     * shadow of the newest MediaPlayer.
     */
    private void followPlayers() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    /**
     * Idles the main looper first so that a prepare and start posted to it have run before the
     * state is read.
     */
    private void assertPlaying(String url) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(url)), player.getDataSource());
    }

    /**
     * Returns the intent so the caller can build the started activity with the same extras the app
     * put on it.
     */
    private Intent next(Class<?> expected) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hijriCorrectionFromTheMainScreen() {
        main.findViewById(R.id.hijri_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking item 4 and confirming must store offset 2, as the next assertion shows.
        dialog.getListView().setItemChecked(4, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SettingAdan.getPerInt(app, "offset_hijri"));
        HijriCalendar h = new HijriCalendar(Calendar.getInstance(), 2);
        // The shown Hijri day is the two-digit, zero-padded day of a HijriCalendar built with the
        // stored offset 2.
        assertEquals(String.format(Locale.ROOT, "%02d", h.get(Calendar.DATE)), text(main, R.id.textdate_3_hijri));
    }

    @Test
    public void cityFromTheListThenFromTheLocation() throws Exception {
        main.findViewById(R.id.accueil_nomville).performClick();
        SelectionVille ville = Robolectric.buildActivity(SelectionVille.class, next(SelectionVille.class)).setup().get();
        ListView lv = (ListView) ville.findViewById(R.id.listville);
        // Rows are maps; the row whose nomville_fr is Rabat is checked, and any duplicate would be
        // checked as well.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("Rabat".equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("nomville_fr"))) lv.setItemChecked(i, true);
        }
        ville.findViewById(R.id.ok_ville).performClick();
        assertEquals("Rabat", SettingAdan.getPerString(app, "nomville_fr"));

        // near Meknes; the stand-in geocoder's nearest locality is Fes
        Stand.locate(33.90, -5.55);
        final SelectionVille auto = Robolectric.buildActivity(SelectionVille.class).setup().get();
        // the lookup that onResume started ends first; the click then shows the database's
        // nearest city, and the next lookup, 10 s on, the geocoder's locality
        Stand.until(() -> !auto.waiting_Geo);
        auto.findViewById(R.id.rb_ville_auto).performClick();
        // Advances the looper 10 s so the second lookup runs and replaces the nearest city with
        // the geocoder's locality.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        final String fes = ArabicUtilities.reshapeSentence("فاس");
        Stand.until(() -> text(auto, R.id.tv_ville_auto_city).equals(fes));
        assertEquals(fes, text(auto, R.id.tv_ville_auto_city));
        auto.findViewById(R.id.ok_ville).performClick();
        // The saved name is Meknes although the label shows Fes, so the saved value comes from the
        // database's nearest city and not from the shown locality.
        assertEquals("Meknes", SettingAdan.getPerString(app, "nomville_fr"));
        // Choosing the location button also turns on auto_location.
        assertTrue(SettingAdan.getPerBoolean(app, "auto_location"));
    }

    @Test
    public void mainScreenShowsTheLocalityOfTheLocation() throws Exception {
        // Set before the screen is built, so its first start already looks up the location.
        SettingAdan.setPerBoolean(app, "auto_location", true);
        Stand.locate(31.63, -7.99);
        final MainActivity located = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String marrakech = ArabicUtilities.reshapeSentence("مراكش");
        // The label becomes the reshaped Arabic locality name once the lookup ends.
        Stand.until(() -> text(located, R.id.accueil_nomville).equals(marrakech));
        assertEquals(marrakech, text(located, R.id.accueil_nomville));
    }

    @Test
    public void pausedMainScreenLooksUpNoMore() throws Exception {
        Stand.locate(31.63, -7.99);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // paused while its first lookup is on its way
        screen.pause();
        final MainActivity paused = screen.get();
        final String marrakech = ArabicUtilities.reshapeSentence("مراكش");
        Stand.until(() -> text(paused, R.id.accueil_nomville).equals(marrakech));
        // The location moves to near Meknes and 11 s pass, past the 10 s between lookups, but the
        // label must still show Marrakech.
        Stand.locate(33.90, -5.55);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Waits for any lookup in progress to end before checking that none has updated the paused
        // screen.
        Stand.until(() -> !paused.waiting_Geo);
        assertEquals(marrakech, text(paused, R.id.accueil_nomville));
    }

    @Test
    public void muezzinChosenFromTheBundledList() {
        ListMoadinActivity moadin = Robolectric.buildActivity(ListMoadinActivity.class).setup().get();
        ListView lv = (ListView) moadin.findViewById(R.id.listmoadin);
        followPlayers();
        // The first row's preview creates a player that is kept to check below.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShadowMediaPlayer first = player;
        // a sound the player cannot open is skipped, and the previous preview is freed
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://ma.maznet.eladan/raw/azan2")), new IOException());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // Even though the second sound fails to open, the first preview player must be fully
        // released.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        lv.setItemChecked(0, true);
        moadin.findViewById(R.id.ok_moadin).performClick();
        // The checked row 0 is saved as the muezzin name azan1.
        assertEquals("azan1", SettingAdan.getPerString(app, "adan_moadin"));
    }

    @Test
    public void adkarCategoryOpensItsDikrPages() {
        main.findViewById(R.id.menus_adkar).performClick();
        AdkarActivity adkar = Robolectric.buildActivity(AdkarActivity.class, next(AdkarActivity.class)).setup().get();
        ListView lv = (ListView) adkar.findViewById(R.id.listadkar);
        // The first category starts DikarActivity; the intent carries what that screen needs to
        // build its pages.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent dikr = next(DikarActivity.class);
        DikarActivity pages = Robolectric.buildActivity(DikarActivity.class, dikr).setup().get();
        assertTrue(((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount() > 1);
        // The counter starts at the first page out of the pager's page count.
        assertEquals("1/" + ((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount(), text(pages, R.id.tv_adkar_num));
    }

    @Test
    public void adkarReminderIsSetAndItsNotificationOpensTheAdkar() {
        AdkarAlarm_Activity setting = Robolectric.buildActivity(AdkarAlarm_Activity.class).setup().get();
        setting.findViewById(R.id.ok_adkar_alarm).performClick();
        Intent it = new Intent(AlarmService.RECEIVER_NAME).setClass(app, AlarmReceiver.class);
        // FLAG_NO_CREATE makes getBroadcast return null when no matching pending intent exists, so
        // a non-null result proves the OK click set the reminder with request code 39898.
        assertNotNull(android.app.PendingIntent.getBroadcast(app, 39898, it, android.app.PendingIntent.FLAG_NO_CREATE));

        // Fills in the extras the alarm would carry for an adkar reminder and runs AlarmService
        // directly on that intent.
        it.putExtra(AlarmService.RECEIVER_ACTION, AlarmService.RECEIVER_ADKAR);
        it.putExtra("titre", "الصباح");
        it.putExtra("id_cat", "3");
        it.putExtra("time", System.currentTimeMillis());
        it.putExtra("sound_type", 1);
        Robolectric.buildIntentService(AlarmService.class, it.setAction(AlarmService.RECEIVER_NAME)).create().handleIntent();
        // The reminder is posted with notification id 60.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(60);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DikarActivity.class.getName(), open.getComponent().getClassName());
        // The notification's intent opens DikarActivity and passes the category id through
        // unchanged.
        assertEquals("3", open.getStringExtra("id_cat"));
    }

    @Test
    public void calendarHas48MonthsFromTheCurrentOne() {
        main.findViewById(R.id.menus_calendrier).performClick();
        CalendarPrayer calendar = Robolectric.buildActivity(CalendarPrayer.class, next(CalendarPrayer.class)).setup().get();
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.pager);
        // The pager holds 48 month pages and opens on index THIS_MONTH_PAGES, the current month.
        assertEquals(48, pager.getAdapter().getCount());
        assertEquals(CalendarPrayer.THIS_MONTH_PAGES, pager.getCurrentItem());
    }

    @Test
    public void qiblaBearingInfoAndMap() {
        // The location is set before the qibla screen starts, so its bearing comes from
        // Casablanca.
        Stand.locate(33.5731, -7.5898);
        main.findViewById(R.id.menus_qibla).performClick();
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class, next(QiblaActivity.class)).setup().get();
        // The label is passed as the failure message, so a failing run shows what the screen
        // wrote.
        assertTrue(text(qibla, R.id.tv_qibla_deg_ville), text(qibla, R.id.tv_qibla_deg_ville).contains("93"));
        qibla.findViewById(R.id.btn_info_qibla_message).performClick();
        // The info screen is only built, to check that the intent it was started with sets it up.
        Robolectric.buildActivity(dialog_info.class, next(dialog_info.class)).setup();
        qibla.findViewById(R.id.imgbtn_showmap_qibla).performClick();
        QiblaOnMap map = Robolectric.buildActivity(QiblaOnMap.class, next(QiblaOnMap.class)).setup().get();
        assertTrue(text(map, R.id.tv_map_titre).contains("93"));
    }

    @Test
    public void qiblaTakesAFixThatComesLate() throws Exception {
        final QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        // No location is known for the first 6 s; the fix arrives only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Stand.locate(34.0209, -6.8416);
        // Another 11 s let the screen retry and pick up the late fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The label writes the latitude with a comma as decimal separator, so 34.0209 shows as
        // 34,02.
        Stand.until(() -> text(qibla, R.id.tv_qibla_lat).contains("34,02"));
        assertTrue(text(qibla, R.id.tv_qibla_lat), text(qibla, R.id.tv_qibla_lat).contains("34,02"));
    }

    @Test
    public void compassTurnsGreenWhenTheHeadingMeetsTheQibla() throws Exception {
        Stand.locate(33.5731, -7.5898);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the screen is built so that it finds them when it
        // registers its listeners.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        // turn the upright phone until the screen's own heading reads the qibla's degree
        SensorEvent upright = SensorEventBuilder.newBuilder(gravity, new float[]{0, 9.81f, 0}).build();
        int degree = (int) QiblaDirectionCalculator.getQiblaDirectionFromNorth(33.5731, -7.5898);
        // A separate instance that is never set up, used only to compute the same heading the
        // screen will compute from these events.
        QiblaActivity probe = new QiblaActivity();
        probe.northdegree(upright);
        SensorEvent field = null;
        // Turns the field in half-degree steps, up to 720 steps or one full turn, and stops at the
        // first sample whose integer heading equals the qibla degree; field keeps that sample.
        for (int t = 0; t < 720 && (field == null || (int) probe.northdegree(field) != degree); t++) {
            double angle = Math.toRadians(t / 2.0);
            // The horizontal parts rotate with the angle while the vertical part stays at -30.
            field = SensorEventBuilder.newBuilder(magnetic, new float[]{(float) (30 * Math.sin(angle)), -30, (float) (30 * Math.cos(angle))}).build();
        }
        shadowOf(sensors).sendSensorEventToListeners(upright);
        // the compass redraws at most every 30 ms of the wall clock
        Thread.sleep(50);
        shadowOf(sensors).sendSensorEventToListeners(field);
        shadowOf(Looper.getMainLooper()).idle();
        // When the heading meets the qibla, the yellow layer is hidden and the arrow image is the
        // green one.
        assertEquals(View.INVISIBLE, qibla.findViewById(R.id.layout_layer_jaun).getVisibility());
        assertEquals(R.drawable.compass_arrow_vert,
                shadowOf(((ImageView) qibla.findViewById(R.id.image_qibla)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nearbyMosquesNearestFirstThenOneOnTheMap() throws Exception {
        Stand.locate(33.6050, -7.6300);
        main.findViewById(R.id.menus_mosquees).performClick();
        NearbyMosque mosques = Robolectric.buildActivity(NearbyMosque.class, next(NearbyMosque.class)).setup().get();
        mosques.findViewById(R.id.imageButton_mosuqee_search).performClick();
        final ListView lv = (ListView) mosques.findViewById(R.id.listmosquees);
        // The search result arrives later, so the wait is on the adapter existing and holding both
        // nearby mosques.
        Stand.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(2, lv.getAdapter().getCount());
        // The nearest mosque comes first.
        assertEquals("مسجد الحسن الثاني", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("name"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShowMaps map = Robolectric.buildActivity(ShowMaps.class, next(ShowMaps.class)).setup().get();
        // The map title begins with the reshaped name of the chosen mosque.
        assertTrue(text(map, R.id.tv_map_titre).startsWith(ArabicUtilities.reshapeSentence("مسجد الحسن الثاني")));
        // a second search far from any mosque empties the list on screen
        Stand.locate(30.0, -5.0);
        mosques.findViewById(R.id.imageButton_mosuqee_search).performClick();
        Stand.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The list already on screen now shows no rows.
        assertEquals(0, lv.getCount());
    }

    @Test
    public void noMosqueWithinTheRadiusListsNone() throws Exception {
        Stand.locate(30.0, -5.0);
        NearbyMosque mosques = Robolectric.buildActivity(NearbyMosque.class).setup().get();
        mosques.findViewById(R.id.imageButton_mosuqee_search).performClick();
        Stand.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With nothing found on the first search, no adapter is ever set on the list.
        assertNull(((ListView) mosques.findViewById(R.id.listmosquees)).getAdapter());
    }

    @Test
    public void adanRecordingStreams() throws Exception {
        // The storage permission is granted before the list opens, so the download below can go
        // ahead.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.menus_download_adan).performClick();
        AdanDownloader list = Robolectric.buildActivity(AdanDownloader.class, next(AdanDownloader.class)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView_downloader);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent play = next(AudioPlayer.class);
        String url = play.getStringExtra("url");
        // The first recording's URL is the adan base from Utils plus its file name.
        assertEquals(Utils.getAdan() + "1330868.mp3", url);
        HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
        // The stream must answer HTTP 200 before the player is built.
        assertEquals(200, stream.getResponseCode());
        followPlayers();
        AudioPlayer audio = Robolectric.buildActivity(AudioPlayer.class, play).setup().get();
        assertEquals(ArabicUtilities.reshapeSentence("أحمد فخرو"), text(audio, R.id.tv_player_titre));
        assertPlaying(url);
        audio.findViewById(R.id.btn_player_download).performClick();
        DownloadManager.Request request = lastDownload();
        assertEquals(url, shadowOf(request).getUri().toString());
        // The file goes to the AdanMaroc folder of external storage, a destination
        // LegacyStorageRequest accepts.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/AdanMaroc/ahmedfakhor.mp3"));
    }

    @Test
    public void offlineWithoutTheFileShowsTheInternetDialog() {
        // With the network off and no file on the phone, clicking a recording must open no player.
        Stand.online(false);
        AdanDownloader list = Robolectric.buildActivity(AdanDownloader.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView_downloader);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Scans request ids 0 through the request count inclusive and returns the request with the
     * highest id found, or null if none was made.
     */
    private DownloadManager.Request lastDownload() {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request last = null;
        for (long id = 0; id <= shadowOf(dm).getRequestCount(); id++) {
            if (shadowOf(dm).getRequest(id) != null) last = shadowOf(dm).getRequest(id);
        }
        return last;
    }

    @Test
    public void reciterSurahPlaysThenNext() {
        main.findViewById(R.id.menus_coran).performClick();
        MainActivityCoran coran = Robolectric.buildActivity(MainActivityCoran.class, next(MainActivityCoran.class)).setup().get();
        coran.findViewById(R.id.imgbtn_quran_audio).performClick();
        CoranRecitersList reciters = Robolectric.buildActivity(CoranRecitersList.class, next(CoranRecitersList.class)).setup().get();
        ListView lv = (ListView) reciters.findViewById(R.id.list_reciters);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent reciter = next(ListPlayerActivity.class);
        // Each reciter's link lies under the media base's coran folder.
        assertTrue(reciter.getStringExtra("link").startsWith(Utils.getMedia() + "coran/"));
        followPlayers();
        ListPlayerActivity surahs = Robolectric.buildActivity(ListPlayerActivity.class, reciter).setup().get();
        ListView list = (ListView) surahs.findViewById(R.id.list_player);
        // One row for each of the 114 surahs.
        assertEquals(114, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // select_pos is static and marks the playing row.
        assertEquals(0, ListSuratAdapter.select_pos);
        // The file is the reciter's link plus the three-digit, zero-padded surah number.
        assertPlaying(reciter.getStringExtra("link") + "001.mp3");
        // The forward button moves the selection to the next row and plays surah 002.
        surahs.findViewById(R.id.btn_ff).performClick();
        assertEquals(1, ListSuratAdapter.select_pos);
        assertPlaying(reciter.getStringExtra("link") + "002.mp3");
    }

    @Test
    public void playerOpenedWithoutItsExtrasClosesAndTheQuranScreenAsksOnce() {
        ActivityController<ListPlayerActivity> bare = Robolectric.buildActivity(ListPlayerActivity.class).create();
        // Without the extras it needs, the player screen finishes during onCreate.
        assertTrue(bare.get().isFinishing());
        bare.destroy();
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivityCoran> coran = Robolectric.buildActivity(MainActivityCoran.class).setup();
        // The screen asks for the denied storage permission once at start.
        Object asked = shadowOf(coran.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // refused: the screen comes back without asking again
        coran.pause().resume();
        // Compared by reference: the same request object means no new request was made when the
        // screen came back.
        assertTrue(asked == shadowOf(coran.get()).getLastRequestedPermission());
    }

    @Test
    public void surahDownloadsThenShowsInTheDownloadedList() throws Exception {
        // The extras that the reciters list would pass for reciter 4.
        Intent intent = new Intent(app, ListPlayerActivity.class).putExtra("link", Utils.getMedia() + "coran/4/")
                .putExtra("id", "4").putExtra("name_eng", "Omar Al Qazabri").putExtra("name_ar", "عمر القزابري");
        ListPlayerActivity surahs = Robolectric.buildActivity(ListPlayerActivity.class, intent).setup().get();
        ListView list = (ListView) surahs.findViewById(R.id.list_player);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        surahs.findViewById(R.id.btn_player_download).performClick();
        DownloadManager.Request request = lastDownload();
        assertEquals(Utils.getMedia() + "coran/4/001.mp3", shadowOf(request).getUri().toString());
        // The file name joins the surah name, the reciter's English name with underscores, the
        // reciter id and 0.
        String name = "Al-Fatiha.Omar_Al_Qazabri.4.0.mp3";
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/QuranElKarim/" + name));

        // Once the file exists, the same download click opens the downloaded list instead of
        // making a new request.
        File file = new File(Environment.getExternalStorageDirectory(), "QuranElKarim/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        surahs.findViewById(R.id.btn_player_download).performClick();
        Intent downloaded = next(DownloadListActivity.class);
        assertEquals(name, downloaded.getStringExtra("file_extra"));
        DownloadListActivity listed = Robolectric.buildActivity(DownloadListActivity.class, downloaded).setup().get();
        ListView rows = (ListView) listed.findViewById(R.id.list_download);
        assertEquals(1, rows.getAdapter().getCount());
        // The row of the file named in file_extra is the selected one.
        assertEquals(0, ListSuratDownAdapter.select_pos);
        // The Arabic reciter name is stored reshaped in the row map.
        assertEquals(ArabicUtilities.reshapeSentence("عمر القزابري"), ((Map<?, ?>) rows.getAdapter().getItem(0)).get("qari_ar"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    }

    @Test
    public void alertScreensFreeTheirPreviewsAndAGoneFileGivesTheBundledSound() {
        SettingAdan.setPerInt(app, "alert_salat_from", 1);
        // Points the alert at a phone file that was never created.
        SettingAdan.setPerString(app, "alert_salat_from_phone_path", new File(app.getFilesDir(), "gone.mp3").getAbsolutePath());
        followPlayers();
        ActivityController<AlertAvantAdanActivity> alert = Robolectric.buildActivity(AlertAvantAdanActivity.class).setup();
        // The missing file falls back to the bundled beep3 sound.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://ma.maznet.eladan/raw/beep3")), player.getDataSource());
        ShadowMediaPlayer preview = player;
        alert.pause();
        // Pausing the alert screen releases its preview player.
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());

        ActivityController<ListSoundAlert> sounds = Robolectric.buildActivity(ListSoundAlert.class).setup();
        ListView lv = (ListView) sounds.get().findViewById(R.id.list_sound_alert);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShadowMediaPlayer first = player;
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // A new preview releases the one before it.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        sounds.get().findViewById(R.id.ok__sound_alert).performClick();
        sounds.pause().stop().destroy();
        // Destroying the screen releases the last preview as well.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void alertSoundPickedFromAFileOfThePhone() throws Exception {
        File sound = new File(Environment.getExternalStorageDirectory(), "Music/adhan.mp3");
        sound.getParentFile().mkdirs();
        // An empty file is enough for the explorer to list it.
        sound.createNewFile();
        ListSoundAlert alert = Robolectric.buildActivity(ListSoundAlert.class).setup().get();
        alert.findViewById(R.id.btn_alert_sound_find).performClick();
        Intent browse = next(ListFileExplorer.class);
        ListFileExplorer explorer = Robolectric.buildActivity(ListFileExplorer.class, browse).setup().get();
        ListView files = (ListView) explorer.findViewById(R.id.list_files);
        // Opens the Music folder, then clicks the file inside it.
        click(files, "Music/");
        click(files, "adhan.mp3");
        Intent dialog = next(AudioPlayerDialog.class);
        // The preview dialog receives the absolute path of the chosen file.
        assertEquals(sound.getAbsolutePath(), dialog.getStringExtra("path"));
        AudioPlayerDialog preview = Robolectric.buildActivity(AudioPlayerDialog.class, dialog).setup().get();
        preview.findViewById(R.id.ok_audio_player).performClick();
        assertEquals(sound.getAbsolutePath(), SettingAdan.getPerString(app, "alert_salat_from_phone_path"));
        // The dialog saves the path and returns RESULTCODE.
        assertEquals(ListSoundAlert.RESULTCODE, shadowOf(preview).getResultCode());
        shadowOf(explorer).receiveResult(dialog, ListSoundAlert.RESULTCODE, null);
        // On receiving that result the explorer closes itself.
        assertTrue(explorer.isFinishing());
    }

    /**
     * Matches rows by equal string and clicks the first match; an AssertionError names the entry
     * if no row matches.
     */
    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void mushafPages() {
        MainActivityCoran coran = Robolectric.buildActivity(MainActivityCoran.class).setup().get();
        coran.findViewById(R.id.imgbtn_mushaf).performClick();
        MainMushaf mushaf = Robolectric.buildActivity(MainMushaf.class, next(MainMushaf.class)).setup().get();
        // The mushaf pager holds four pages.
        assertEquals(4, ((ViewPager) mushaf.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void settingsMenuReachesEachScreen() {
        main.findViewById(R.id.menusetting).performClick();
        SettingMenu menu = Robolectric.buildActivity(SettingMenu.class, next(SettingMenu.class)).setup().get();
        // Kept in the same order as screens: row i must start screens[i], and next fails if any
        // row opens another screen.
        int[] rows = {R.id.selectionville, R.id.selectionmoadin, R.id.selectionadan, R.id.selection_alert, R.id.selection_silence,
                R.id.setting_adkar_menu, R.id.adan_volume, R.id.adan_notification, R.id.selection_ete_time, R.id.selection_adan_time_setting};
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity>[] screens = new Class[]{SelectionVille.class, ListMoadinActivity.class, ListAdanActivity.class, AlertAvantAdanActivity.class,
                ListSilenceActivity.class, AdkarAlarm_Activity.class, VolumActivity.class, NotificationAdanTimes.class,
                EteTimeActivity.class, AdanTimeSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // Each started screen is built with its intent and run through setup.
            Robolectric.buildActivity(screens[i], next(screens[i])).setup();
        }
    }

    @Test
    public void newAppNoticeOpensAndCloses() {
        main.findViewById(R.id.menu_new_app).performClick();
        NewApp notice = Robolectric.buildActivity(NewApp.class, next(NewApp.class)).setup().get();
        notice.findViewById(R.id.close_new_app).performClick();
        // The close button finishes the notice screen.
        assertTrue(notice.isFinishing());
    }
}
