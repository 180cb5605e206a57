package ma.maznet.eladan.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * One prayer time of the day, with its French key and Arabic name. The summer hour and the
 * minute offset are applied once, in the constructor, so every getter gives the adjusted time.
 */
public class Heure {

    private int heure;
    private int minute;
    private String titre_fr;
    private String titre_ar;

    /**
     * time is "HH:MM" as stored in the Adan table. ete adds one hour and offset adds minutes; the
     * sum carries over the hour and wraps around midnight.
     */
    public Heure(String time, String titre_fr, String titre_ar, boolean ete, int offset) {
        String[] hm = time.trim().split(":");
        int total = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + (ete ? 60 : 0) + offset;
        total = ((total % 1440) + 1440) % 1440;
        this.heure = total / 60;
        this.minute = total % 60;
        this.titre_fr = titre_fr;
        this.titre_ar = titre_ar;
    }

    public Heure(int heure, int minute, String titre_fr, String titre_ar) {
        this.heure = heure;
        this.minute = minute;
        this.titre_fr = titre_fr;
        this.titre_ar = titre_ar;
    }

    public int getHeure() {
        return heure;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Today at this time, seconds and milliseconds zeroed.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, heure);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public String getTitre_fr() {
        return titre_fr;
    }

    public String getTitre_ar() {
        return titre_ar;
    }

    @Override
    public String toString() {
        return String.format(new Locale("fr"), "%02d:%02d", heure, minute);
    }
}
