/*
 * Holds the six prayer times of one day as Heure values, plus the day of the year, each set and
 * read through plain accessors. Nothing here computes or checks them, so any time whose setter was
 * never called stays null and day_year stays 0.
 */
package ma.maznet.eladan;

import ma.maznet.eladan.utils.Heure;

/**
 * The six times of one day, as UtilsDB and the calendar build them.
 */
public class HeureAdan {

    /**
     * Ordered as the day runs, from dawn and sunrise through midday, afternoon and sunset to
     * night; setting one does not touch the others.
     */
    private Heure sobh, shourouk, dohr, asr, maghrib, isha;
    private int day_year;

    public Heure getSobh() {
        return sobh;
    }

    public void setSobh(Heure sobh) {
        this.sobh = sobh;
    }

    public Heure getShourouk() {
        return shourouk;
    }

    public void setShourouk(Heure shourouk) {
        this.shourouk = shourouk;
    }

    public Heure getDohr() {
        return dohr;
    }

    public void setDohr(Heure dohr) {
        this.dohr = dohr;
    }

    public Heure getAsr() {
        return asr;
    }

    public void setAsr(Heure asr) {
        this.asr = asr;
    }

    public Heure getMaghrib() {
        return maghrib;
    }

    public void setMaghrib(Heure maghrib) {
        this.maghrib = maghrib;
    }

    public Heure getIsha() {
        return isha;
    }

    public void setIsha(Heure isha) {
        this.isha = isha;
    }

    public void setDay_year(int day_year) {
        this.day_year = day_year;
    }
}
