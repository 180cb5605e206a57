package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
import ma.maznet.eladan.coran.ListPlayerActivity;
import ma.maznet.eladan.coran.ListSuratAdapter;
import ma.maznet.eladan.coran.MainActivityCoran;
import ma.maznet.eladan.coran.reader.MainMushaf;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.prochesmosquees.NearbyMosque;
import ma.maznet.eladan.prochesmosquees.ShowMaps;
import ma.maznet.eladan.qibla.QiblaActivity;
import ma.maznet.eladan.qibla.QiblaOnMap;
import ma.maznet.eladan.qibla.dialog_info;
import ma.maznet.eladan.utils.Utils;

/**
 * The screens, each driven from where the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stand.servers();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
    }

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
    public void job3_cityFromTheListThenFromTheLocation() throws Exception {
        main.findViewById(R.id.accueil_nomville).performClick();
        SelectionVille ville = Robolectric.buildActivity(SelectionVille.class, next(SelectionVille.class)).setup().get();
        ListView lv = (ListView) ville.findViewById(R.id.listville);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("Rabat".equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("nomville_fr"))) lv.setItemChecked(i, true);
        }
        ville.findViewById(R.id.ok_ville).performClick();
        assertEquals("Rabat", SettingAdan.getPerString(app, "nomville_fr"));

        // near Meknes; the stand-in geocoder's nearest locality is Fes
        Stand.locate(33.90, -5.55);
        final SelectionVille auto = Robolectric.buildActivity(SelectionVille.class).setup().get();
        auto.findViewById(R.id.rb_ville_auto).performClick();
        final String fes = ArabicUtilities.reshapeSentence("فاس");
        Stand.until(() -> text(auto, R.id.tv_ville_auto_city).equals(fes));
        assertEquals(fes, text(auto, R.id.tv_ville_auto_city));
        auto.findViewById(R.id.ok_ville).performClick();
        assertEquals("Meknes", SettingAdan.getPerString(app, "nomville_fr"));
        assertTrue(SettingAdan.getPerBoolean(app, "auto_location"));
    }

    @Test
    public void job8_muezzinChosenFromTheBundledList() {
        ListMoadinActivity moadin = Robolectric.buildActivity(ListMoadinActivity.class).setup().get();
        ListView lv = (ListView) moadin.findViewById(R.id.listmoadin);
        lv.setItemChecked(0, true);
        moadin.findViewById(R.id.ok_moadin).performClick();
        assertEquals("azan1", SettingAdan.getPerString(app, "adan_moadin"));
    }

    @Test
    public void job13_adkarCategoryOpensItsDikrPages() {
        main.findViewById(R.id.menus_adkar).performClick();
        AdkarActivity adkar = Robolectric.buildActivity(AdkarActivity.class, next(AdkarActivity.class)).setup().get();
        ListView lv = (ListView) adkar.findViewById(R.id.listadkar);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent dikr = next(DikarActivity.class);
        DikarActivity pages = Robolectric.buildActivity(DikarActivity.class, dikr).setup().get();
        assertTrue(((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount() > 1);
        assertEquals("1/" + ((ViewPager) pages.findViewById(R.id.pager)).getAdapter().getCount(), text(pages, R.id.tv_adkar_num));
    }

    @Test
    public void job14_adkarReminderIsSetAndItsNotificationOpensTheAdkar() {
        AdkarAlarm_Activity setting = Robolectric.buildActivity(AdkarAlarm_Activity.class).setup().get();
        setting.findViewById(R.id.ok_adkar_alarm).performClick();
        Intent it = new Intent(AlarmService.RECEIVER_NAME).setClass(app, AlarmReceiver.class);
        assertNotNull(android.app.PendingIntent.getBroadcast(app, 39898, it, android.app.PendingIntent.FLAG_NO_CREATE));

        it.putExtra(AlarmService.RECEIVER_ACTION, AlarmService.RECEIVER_ADKAR);
        it.putExtra("titre", "الصباح");
        it.putExtra("id_cat", "3");
        it.putExtra("time", System.currentTimeMillis());
        it.putExtra("sound_type", 1);
        Robolectric.buildIntentService(AlarmService.class, it.setAction(AlarmService.RECEIVER_NAME)).create().handleIntent();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(60);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DikarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id_cat"));
    }

    @Test
    public void job15_calendarHas48MonthsFromTheCurrentOne() {
        main.findViewById(R.id.menus_calendrier).performClick();
        CalendarPrayer calendar = Robolectric.buildActivity(CalendarPrayer.class, next(CalendarPrayer.class)).setup().get();
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.pager);
        assertEquals(48, pager.getAdapter().getCount());
        assertEquals(CalendarPrayer.THIS_MONTH_PAGES, pager.getCurrentItem());
    }

    @Test
    public void job16_qiblaBearingInfoAndMap() {
        Stand.locate(33.5731, -7.5898);
        main.findViewById(R.id.menus_qibla).performClick();
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class, next(QiblaActivity.class)).setup().get();
        assertTrue(text(qibla, R.id.tv_qibla_deg_ville), text(qibla, R.id.tv_qibla_deg_ville).contains("93"));
        qibla.findViewById(R.id.btn_info_qibla_message).performClick();
        Robolectric.buildActivity(dialog_info.class, next(dialog_info.class)).setup();
        qibla.findViewById(R.id.imgbtn_showmap_qibla).performClick();
        QiblaOnMap map = Robolectric.buildActivity(QiblaOnMap.class, next(QiblaOnMap.class)).setup().get();
        assertTrue(text(map, R.id.tv_map_titre).contains("93"));
    }

    @Test
    public void job17_nearbyMosquesNearestFirstThenOneOnTheMap() throws Exception {
        Stand.locate(33.6050, -7.6300);
        main.findViewById(R.id.menus_mosquees).performClick();
        NearbyMosque mosques = Robolectric.buildActivity(NearbyMosque.class, next(NearbyMosque.class)).setup().get();
        mosques.findViewById(R.id.imageButton_mosuqee_search).performClick();
        final ListView lv = (ListView) mosques.findViewById(R.id.listmosquees);
        Stand.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("مسجد الحسن الثاني", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("name"));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ShowMaps map = Robolectric.buildActivity(ShowMaps.class, next(ShowMaps.class)).setup().get();
        assertTrue(text(map, R.id.tv_map_titre).startsWith(ArabicUtilities.reshapeSentence("مسجد الحسن الثاني")));
    }

    @Test
    public void job18_adanRecordingStreams() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.menus_download_adan).performClick();
        AdanDownloader list = Robolectric.buildActivity(AdanDownloader.class, next(AdanDownloader.class)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listView_downloader);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent play = next(AudioPlayer.class);
        String url = play.getStringExtra("url");
        assertEquals(Utils.getAdan() + "1330868.mp3", url);
        HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, stream.getResponseCode());
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, play).setup().get();
        assertEquals(ArabicUtilities.reshapeSentence("أحمد فخرو"), text(player, R.id.tv_player_titre));
    }

    @Test
    public void job19_reciterSurahPlaysThenNext() {
        main.findViewById(R.id.menus_coran).performClick();
        MainActivityCoran coran = Robolectric.buildActivity(MainActivityCoran.class, next(MainActivityCoran.class)).setup().get();
        coran.findViewById(R.id.imgbtn_quran_audio).performClick();
        CoranRecitersList reciters = Robolectric.buildActivity(CoranRecitersList.class, next(CoranRecitersList.class)).setup().get();
        ListView lv = (ListView) reciters.findViewById(R.id.list_reciters);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent player = next(ListPlayerActivity.class);
        assertTrue(player.getStringExtra("link").startsWith(Utils.getMedia() + "coran/"));
        ListPlayerActivity surahs = Robolectric.buildActivity(ListPlayerActivity.class, player).setup().get();
        ListView list = (ListView) surahs.findViewById(R.id.list_player);
        assertEquals(114, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(0, ListSuratAdapter.select_pos);
        surahs.findViewById(R.id.btn_ff).performClick();
        assertEquals(1, ListSuratAdapter.select_pos);
    }

    @Test
    public void job20_mushafPages() {
        MainActivityCoran coran = Robolectric.buildActivity(MainActivityCoran.class).setup().get();
        coran.findViewById(R.id.imgbtn_mushaf).performClick();
        MainMushaf mushaf = Robolectric.buildActivity(MainMushaf.class, next(MainMushaf.class)).setup().get();
        assertEquals(4, ((ViewPager) mushaf.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void job22_settingsMenuReachesEachScreen() {
        main.findViewById(R.id.menusetting).performClick();
        SettingMenu menu = Robolectric.buildActivity(SettingMenu.class, next(SettingMenu.class)).setup().get();
        int[] rows = {R.id.selectionville, R.id.selectionmoadin, R.id.selectionadan, R.id.selection_alert, R.id.selection_silence,
                R.id.setting_adkar_menu, R.id.adan_volume, R.id.adan_notification, R.id.selection_ete_time, R.id.selection_adan_time_setting};
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity>[] screens = new Class[]{SelectionVille.class, ListMoadinActivity.class, ListAdanActivity.class, AlertAvantAdanActivity.class,
                ListSilenceActivity.class, AdkarAlarm_Activity.class, VolumActivity.class, NotificationAdanTimes.class,
                EteTimeActivity.class, AdanTimeSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            Robolectric.buildActivity(screens[i], next(screens[i])).setup();
        }
    }

    @Test
    public void job23_newAppNoticeOpensAndCloses() {
        main.findViewById(R.id.menu_new_app).performClick();
        NewApp notice = Robolectric.buildActivity(NewApp.class, next(NewApp.class)).setup().get();
        notice.findViewById(R.id.close_new_app).performClick();
        assertTrue(notice.isFinishing());
    }
}
