/*
 * Checks the plain rules the screens compute with, without building any activity. Heure applies
 * the summer hour and minute offsets with carries across the hour and midnight. HijriCalendar
 * converts known Gregorian days with and without a day offset. ArabicReshaper picks contextual
 * letter forms, and the qibla bearing is checked from Casablanca.
 */
package ma.maznet.eladan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ma.maznet.eladan.arabic.ArabicReshaper;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.qibla.QiblaDirectionCalculator;
import ma.maznet.eladan.utils.Heure;

/**
 * The rules the screens rest on: summer hour and offsets, the Hijri date, Arabic joining, the qibla.
 */
public class RulesTest {

    @Test
    public void summerHourAndOffsetCarryOverTheHourAndMidnight() {
        // 12:55 plus 10 minutes is 12:65, which carries into the hour and gives 13:05.
        assertEquals("13:05", new Heure("12:55", "dohr", "", false, 10).toString());
        // The summer flag adds an hour: 22:50 becomes 23:50, then plus 15 minutes gives 24:05,
        // which wraps to 00:05.
        assertEquals("00:05", new Heure("22:50", "isha", "", true, 15).toString());
        // A negative offset borrows from the hour: 06:05 minus 10 minutes gives 05:55.
        assertEquals("05:55", new Heure("06:05", "sobh", "", false, -10).toString());
        // After wrapping, getHeure returns 0, not 24.
        assertEquals(0, new Heure("22:50", "isha", "", true, 15).getHeure());
    }

    @Test
    public void hijriDatesOfKnownDaysAndTheOffset() {
        // Offset 0 gives the plain conversion; MONTH is zero-based, so 8 is the ninth month,
        // Ramadan 1445.
        HijriCalendar ramadan = new HijriCalendar(new GregorianCalendar(2024, Calendar.MARCH, 11), 0);
        assertEquals(1, ramadan.get(Calendar.DATE));
        assertEquals(8, ramadan.get(Calendar.MONTH));
        assertEquals(1445, ramadan.get(Calendar.YEAR));
        // Here the offset argument is 1, and 18 July 2023 must come out as day 1 of month 0, the
        // first month of 1445.
        HijriCalendar newYear = new HijriCalendar(new GregorianCalendar(2023, Calendar.JULY, 18), 1);
        assertEquals(1, newYear.get(Calendar.DATE));
        assertEquals(0, newYear.get(Calendar.MONTH));
        assertEquals(1445, newYear.get(Calendar.YEAR));
    }

    @Test
    public void lettersJoinAndLamAlefBecomesOneLigature() {
        // seen initial, lam-alef final, meem isolated
        assertEquals("\uFEB3\uFEFC\uFEE1", new ArabicReshaper("سلام").getReshapedWord());
        // beh initial, yeh medial, teh final
        assertEquals("\uFE91\uFEF4\uFE96", new ArabicReshaper("بيت").getReshapedWord());
        // A lam followed by an alef, with nothing else, must become the single ligature code
        // point.
        assertEquals("\uFEFB", new ArabicReshaper("لا").getReshapedWord());
        // Digits have no joining forms and pass through unchanged.
        assertEquals("2024", new ArabicReshaper("2024").getReshapedWord());
    }

    @Test
    public void qiblaFromCasablancaIsAboutEastSouthEast() {
        // Casablanca's coordinates must give about 93 degrees from north, within one degree.
        assertEquals(93, QiblaDirectionCalculator.getQiblaDirectionFromNorth(33.5731, -7.5898), 1);
        // A bearing of 0 means the target lies straight north of this point at latitude 10, to
        // within 0.001 degree.
        assertEquals(0, QiblaDirectionCalculator.getQiblaDirectionFromNorth(10, 39.8262), 0.001);
    }
}
