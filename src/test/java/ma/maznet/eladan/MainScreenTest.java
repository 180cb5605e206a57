/*
 * Checks the main screen against the database and its countdown threads. One test compares the
 * times shown for Casablanca, the saved city and the day of month with values read through UtilsDB
 * and Utils. The other sets the next prayer to the current minute, calls updateRestTime, and then
 * requires the polling thread to end on pause and the time thread to end on destroy.
 */
package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import ma.maznet.eladan.adandb.UtilsDB;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsTodaysTimesForCasablanca() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected times come from the same lookup the screen uses, so this test holds for any
        // day without hard-coded times.
        HeureAdan adan = UtilsDB.getAthanTime(activity, "Casablanca");
        assertEquals(adan.getSobh().toString(), ((TextView) activity.findViewById(R.id.timesobh)).getText().toString());
        assertEquals(adan.getIsha().toString(), ((TextView) activity.findViewById(R.id.timeisha)).getText().toString());
        // The city checked here is the one the lookup above was asked for, so both rest on
        // Casablanca being the saved city after setup.
        assertEquals("Casablanca", SettingAdan.getPerString(activity, "nomville_fr"));
        assertEquals(Utils.getDayofMonth(), ((TextView) activity.findViewById(R.id.textdate_3)).getText().toString());
    }

    @Test
    public void countdownTakesTheNextPrayerOnceTheShownOneComesAndItsThreadsEnd() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Set before the pause and resume so that the resumed screen runs with location turned on.
        SettingAdan.setPerBoolean(screen.get(), "auto_location", true);
        screen.pause().resume();
        MainActivity activity = screen.get();
        Calendar now = Calendar.getInstance();
        // A prayer at the current hour and minute has already come, so the countdown must move on
        // from it.
        Heure come = new Heure(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "dohr", "");
        activity.nextsalet = come;
        activity.updateRestTime();
        // Checks identity, not equality: updateRestTime must put a different Heure object into
        // nextsalet.
        assertNotSame(come, activity.nextsalet);

        // The private field th is read by reflection and cast to Thread so its life can be checked
        // after pause.
        java.lang.reflect.Field polling = MainActivity.class.getDeclaredField("th");
        polling.setAccessible(true);
        Thread th = (Thread) polling.get(activity);
        screen.pause();
        // The join waits at most 2 s; the assertion then fails if the thread is still running.
        th.join(2000);
        assertFalse(th.isAlive());
        screen.stop().destroy();
        // timeThread is only required to end after stop and destroy, not after pause.
        activity.timeThread.join(2000);
        assertFalse(activity.timeThread.isAlive());
    }
}
