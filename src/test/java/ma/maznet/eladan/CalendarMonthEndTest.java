/*
 * Checks the prayer calendar on the last day of a 31-day month. The calendar screen builds its
 * pages in fragments, each loading an HTML table into a WebView, and the test collects that HTML
 * by page position. It then checks that the next month's page has exactly February's day count and
 * its own first-day isha time, and that the current month's page marks the 31st as today.
 */
package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.calendar.CalendarPrayer;
import ma.maznet.eladan.calendar.CalendarSlidePageFragment;
import ma.maznet.eladan.utils.Heure;

/**
 * Runs in a JVM whose clock starts on 31 January 2027 (the month-end execution in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarMonthEndTest {

    @Test
    public void onThe31stEachPageShowsItsOwnMonthAndTodayIsMarked() throws Exception {
        // Fails at once if the clock is not on the 31st, because none of the later checks would
        // then exercise the month-end case.
        assertEquals(31, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // The main screen is only built to give a context, used below to open the database and
        // read the summer-hour preference.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CalendarPrayer calendar = Robolectric.buildActivity(CalendarPrayer.class).setup().get();
        // Keyed by fragment position, so a page seen again on a later pass overwrites itself and
        // never counts twice.
        final Map<Integer, String> pages = new HashMap<>();
        Stand.until(() -> {
            for (Fragment f : calendar.getSupportFragmentManager().getFragments()) {
                // Reads the HTML that the WebView last loaded through Robolectric's shadow; it
                // stays null until the fragment has rendered its table.
                WebView web = (WebView) f.getView().findViewById(R.id.calendar_webview);
                if (shadowOf(web).getLastLoadData() != null) {
                    pages.put(((CalendarSlidePageFragment) f).getPosition(), shadowOf(web).getLastLoadData().data);
                }
            }
            // True only once three different positions have HTML, the current month's page and one
            // page on either side.
            return pages.size() == 3;
        });

        // The page after THIS_MONTH_PAGES is February 2027, which has 28 days, so its table must
        // end with a row for day 28 and have none for day 29.
        String february = pages.get(CalendarPrayer.THIS_MONTH_PAGES + 1);
        assertTrue(february.contains("<td>28</td></tr>"));
        assertFalse(february.contains("<td>29</td></tr>"));
        MyDatabase db = new MyDatabase(main);
        Cursor first = db.getTimeAthan("01/02", "Casablanca");
        // Builds the expected time the way the screen does: the raw isha string for 01/02 in
        // Casablanca, the saved summer-hour flag and a zero offset.
        Heure isha = new Heure(first.getString(first.getColumnIndexOrThrow("isha")), "isha", "", SettingAdan.getPerBoolean(main, "ete_time"), 0);
        first.close();
        db.close();
        // The February page must hold an odd row whose first cell is that isha time.
        assertTrue(february.contains("<tr class='odd'><td>" + isha + "</td>"));

        String january = pages.get(CalendarPrayer.THIS_MONTH_PAGES);
        // On the current month's page the first row with class 'even' is the one checked as
        // today's row; its last cell before the row closes must be 31.
        String today = january.substring(january.indexOf("<tr class='even'>"));
        assertTrue(today.substring(0, today.indexOf("</tr>")).endsWith("<td>31</td>"));
    }
}
