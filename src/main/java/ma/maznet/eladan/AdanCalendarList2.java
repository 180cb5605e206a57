/*
 * Shows one month of prayer times as an HTML table in a WebView, with a Hijri date column, and
 * lets the user step forward or back by month. onCreate reads the saved city and the current month
 * and starts PrayerTimeAsy. The month buttons change offset_mois and start the task again. The
 * task shows the progress bar, runs setPrayerTime on the UI thread, and then hides the bar.
 * setPrayerTime reads each day's times from MyDatabase, works out the Hijri day, and writes the
 * table rows.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.utils.Utils;

public class AdanCalendarList2 extends Activity {
    /**
     * Holds this activity. It is set in onCreate.
     */
    private AdanCalendarList2 context;
    MyDatabase db;
    HijriCalendar hijriCalendar;
    DecimalFormat decimalFormat;

    private int comp;
    private int mois, mois_hijri, jour_hijri;
    private String style;
    String villeFr, villeAR;
    private int offset;
    int day = 0;
    /**
     * Reused for every day in setPrayerTime. The six strings below hold the times of the day whose
     * row is being built.
     */
    Cursor TimeAthan;
    String sobh, shourouk, dohr, asr, maghrib, isha;
    TextView time;
    TextView cal_titre_sobh;
    TextView cal_titre_chourouk;
    TextView cal_titre_dohr;
    TextView cal_titre_asr;
    TextView cal_titre_maghrib;
    TextView cal_titre_isha;
    TextView cal_titre_hijri;
    TextView cal_titre_jour_mois;
    TextView cal_titre_jour_name;

    TextView cal_mois;


    private WebView webView;
    ProgressBar prog_waiting;
    ImageButton next_month, pre_month;

    /**
     * The number of months away from mois. It has no bound, and Calendar.add carries it across
     * year boundaries.
     */
    private int offset_mois = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adan_calendar_list2);

        webView = (WebView) findViewById(R.id.webview_calendar);
        prog_waiting = (ProgressBar) findViewById(R.id.cal_prog_bar);
        cal_mois = (TextView) findViewById(R.id.cal_mois);


        context = this;
        db = new MyDatabase(this);
        decimalFormat = new java.text.DecimalFormat("00");

        Calendar maintenant = Calendar.getInstance();
        // The French city name is the key used for the database queries, and villeAR is not used
        // in this code.
        villeFr = SettingAdan.getPerString(this, "nomville_fr");
        villeAR = SettingAdan.getPerString(this, "nomville_ar");
        // The month is 0-based here, as Calendar gives it, and it stays fixed. Navigation changes
        // only offset_mois.
        mois = maintenant.get(Calendar.MONTH);


        new PrayerTimeAsy().execute();


        // A visible progress bar is also the busy flag that the month buttons check.
        prog_waiting.setVisibility(View.VISIBLE);


        next_month = (ImageButton) findViewById(R.id.cal_next_month);
        next_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are ignored while a month is still loading, so two builds never overlap.
                if (prog_waiting.getVisibility() == View.VISIBLE)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves one month forward and rebuilds the table.
                        offset_mois++;
                        new PrayerTimeAsy().execute();


                    }
                });
            }
        });
        pre_month = (ImageButton) findViewById(R.id.cal_pre_month);
        pre_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prog_waiting.getVisibility() == View.VISIBLE)
                    return;


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Moves one month back and rebuilds the table.
                        offset_mois--;
                        new PrayerTimeAsy().execute();


                    }
                });

            }
        });

        // Row classes assigned in setPrayerTime: even for today, friday for Fridays, and odd for
        // the other days.
        style = "<head><style> table, th, td { border:0px solid #A3500c;border-collapse: collapse;text-align: center;}.vide{background: #A3500c;}th {\tbackground: #5e2d05;\tcolor: #FFF; font-weight: bold;}tr.even { background: #FF9800; }tr.odd{ background: #fff0e4; }tr.friday{background: #ffe4cf;}</style><head>";


    }


    /**
     * Rebuilds the whole table for the month moi_ref + offset_mois. It changes views, so it must
     * run on the UI thread. For example, moi_ref 11 (December) with offset 2 gives cal_m 1
     * (February) of the next year. Only the shown month of the shown year can highlight today.
     */
    public synchronized void setPrayerTime(final int moi_ref, final String ville, final int offset_mois) {
        int cal_m;
        int mois_courant;
        int mois_affiche;

        int jour_courant;
        int annee_courant;

        int max_day_month;

        Calendar maintenant = Calendar.getInstance();
        jour_courant = maintenant.get(Calendar.DAY_OF_MONTH);


        mois_courant = maintenant.get(Calendar.MONTH);
        annee_courant = maintenant.get(Calendar.YEAR);

        maintenant.set(Calendar.MONTH, moi_ref);
        maintenant.add(Calendar.MONTH, offset_mois);
        cal_m = maintenant.get(Calendar.MONTH);
        int year = maintenant.get(Calendar.YEAR);

        // The month name is looked up from the 1-based month number, followed by the year of the
        // shown month.
        ArabicUtilities.setTextArabicCenter(AdanCalendarList2.this, cal_mois, Utils.moisArabe(cal_m + 1) + "  " + year);


        // The number of rows to write, for example 29 for February in a leap year.
        max_day_month = maintenant.getActualMaximum(Calendar.DAY_OF_MONTH);

        StringBuilder sauvdate = new StringBuilder();
        sauvdate.append("<html>" + style + "<body><table width='100%'>");
        // Headers run from isha down to the day number, the same order as the cells in each row,
        // so they read right to left.
        String head = "<tr><th>" + ArabicUtilities.reshapeSentence("العشاء") + "</th><th>" + ArabicUtilities.reshapeSentence("المغرب") + "</th><th>" + ArabicUtilities.reshapeSentence("العصر") + "</th><th>" + ArabicUtilities.reshapeSentence("االظهر") + "</th><th>" + ArabicUtilities.reshapeSentence("الشروق") + "</th><th>" + ArabicUtilities.reshapeSentence("الصبح") + "</th><th>" + ArabicUtilities.reshapeSentence("الهجري") + "</th><th style='text-align: right;'>" + ArabicUtilities.reshapeSentence("الأيام") + "</th><th ></th></tr>";
        sauvdate.append(head);
        maintenant.set(Calendar.MONTH, cal_m);
     // day is a field, so after the loop it is left at max_day_month + 1.
     for (day = 1; day <= max_day_month; day++) {
            boolean day_now;
            // Only the row for today's date in the current month and year gets the today marking.
            if (cal_m == mois_courant && year == annee_courant && day == jour_courant)
                day_now = true;
            else
                day_now = false;


         //recuperer le temps dans  la base de donnée

            TimeAthan = db.getTimeAthan(String.format(new Locale("fr"), "%02d/%02d", day, cal_m + 1), ville);

            // The query key is a dd/MM string, so day 5 of March gives "05/03" and has no year.
            // The finally block closes the cursor even if a missing column makes
            // getColumnIndexOrThrow throw.
            try {
                sobh = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("sobh"));
                shourouk = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("shourouk"));
                dohr = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("dohr"));
                asr = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("asr"));
                maghrib = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("maghrib"));
                isha = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("isha"));
            } finally {
                if (TimeAthan != null) {
                    TimeAthan.close();
                }
            }

            // The Hijri date is computed from this Gregorian day. The user's Hijri offset is read
            // again for each day.
            maintenant.set(Calendar.DAY_OF_MONTH, day);
            offset = SettingAdan.getPerInt(getApplicationContext(), "offset_hijri");
            hijriCalendar = new HijriCalendar(maintenant, offset);
            mois_hijri = hijriCalendar.get(Calendar.MONTH);
            jour_hijri = hijriCalendar.get(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). It selects both the Friday row
            // style and the weekday name.
            int jours_semaine = (maintenant.get(Calendar.DAY_OF_WEEK));

            String affichage_jour_mois = Utils.moisHijri(mois_hijri);


            affichage_jour_mois = ArabicUtilities.reshapeSentence(affichage_jour_mois);

            // The Hijri cell shows the month name only on the first day of a Hijri month. Every
            // other day shows just the day number, for example "14".
            if (jour_hijri != 1) {
                affichage_jour_mois = Integer.toString(jour_hijri);
            }


            // Today's row is marked even, whatever its weekday.
            if (day_now) {

                sauvdate.append("<tr class='even'>");
            } else if (jours_semaine == Calendar.FRIDAY) {
                sauvdate.append("<tr class='friday'>");
            } else {
                sauvdate.append("<tr class='odd'>");
            }

            // Cells follow the header order: the five times and sunrise, the Hijri cell, the
            // weekday, and the Gregorian day.
            String londL = "<td>" + isha + "</td><td>" + maghrib + "</td><td>" + asr + "</td><td>" + dohr + "</td><td>" + shourouk + "</td><td>" + sobh + "</td><td >" + affichage_jour_mois + "</td><td style='text-align: right;'>" + ArabicUtilities.reshapeSentence(Utils.jourArabe(jours_semaine)) + "</td><td>" + day + "</td></tr>";
            sauvdate.append(londL);

        }
        StringBuilder append = sauvdate.append("</table></body></html>");
        webView.setBackgroundColor(Color.parseColor("#AA6600"));
        // The UTF-8 charset is declared so that the reshaped Arabic text displays correctly.
        webView.loadData(append.toString(), "text/html; charset=utf-8", "UTF-8");
        webView.reload();


    }



    /**
     * Wraps a month rebuild. onPreExecute shows the progress bar, and onPostExecute hides it.
     */
    class PrayerTimeAsy extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prog_waiting.setVisibility(View.VISIBLE);

                }
            });


        }


        @Override
        protected Void doInBackground(Integer... params) {
            // setPrayerTime is posted to the UI thread because it changes views. It is queued
            // before the task's result, so it runs before onPostExecute hides the progress bar.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setPrayerTime(mois, villeFr, offset_mois);

                }
            });


            return null;
        }

        protected void onPostExecute(Void v) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Hiding the bar makes the month buttons respond again.
                    prog_waiting.setVisibility(View.INVISIBLE);


                }
            });

        }
    }

}
