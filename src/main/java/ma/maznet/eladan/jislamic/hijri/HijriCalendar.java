package ma.maznet.eladan.jislamic.hijri;

import java.util.Calendar;

/**
 * The Hijri date of a Gregorian day, by the tabular (arithmetic) Islamic calendar, shifted by a
 * number of days to follow the local sighting. MONTH is 0-based, as in java.util.Calendar.
 */
public class HijriCalendar {

    private int day;
    private int month;
    private int year;

    public HijriCalendar(Calendar calendar, int offset) {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Julian day number of the Gregorian date
        int a = (14 - m) / 12;
        int yy = y + 4800 - a;
        int mm = m + 12 * a - 3;
        int jd = d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045 + offset;
        // 30-year cycles of 10631 days from the epoch, 16 July 622
        int l = jd - 1948440 + 10632;
        int n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        int j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        month = (24 * l) / 709 - 1;
        day = l - (709 * (month + 1)) / 24;
        year = 30 * n + j - 30;
    }

    public int get(int field) {
        switch (field) {
            case Calendar.MONTH:
                return month;
            case Calendar.YEAR:
                return year;
            default:
                return day;
        }
    }
}
