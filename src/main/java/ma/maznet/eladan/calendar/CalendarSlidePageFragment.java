/*
 * One page of the prayer calendar: it builds an HTML table of a month's daily prayer times and
 * Hijri dates and loads it into a WebView. onCreateView works out the page's month and year from
 * its pager position relative to CalendarPrayer.THIS_MONTH_PAGES, reads the city names through
 * SettingAdan and starts PrayerTimeAsy. That task's background step does nothing; its
 * onPostExecute calls setPrayerTime on the UI thread. setPrayerTime queries MyDatabase for the
 * month's rows and turns each stored time into a Heure with the summer-time flag and per-prayer
 * offsets. It then converts each day to the Hijri calendar and appends a row.
 */
package ma.maznet.eladan.calendar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import ma.maznet.eladan.HeureAdan;
import ma.maznet.eladan.R;
import ma.maznet.eladan.SettingAdan;
import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.utils.Utils;

public class CalendarSlidePageFragment extends Fragment {
    TextView cal_titre_asr, cal_titre_chourouk, cal_titre_dohr, cal_titre_hijri, cal_titre_jour_mois, cal_titre_jour_name, cal_titre_maghrib, cal_titre_sobh, cal_titre_isha;
    Context context;
    TextView time;
    String sobh, shourouk, dohr, asr, maghrib, isha;
    int i = 0;
    DecimalFormat decimalFormat;
    private WebView webView;
    ProgressBar progress_wait_calendar;
    ProgressBar prog_waiting;
    ImageButton next_month, pre_month;
    private String style;
    Cursor TimeAthan;
    MyDatabase db;
    String villeFr, villeAR;
    private int mois;
    HijriCalendar hijriCalendar;
    private int mois_hijri, jour_hijri, offset;

    /**
     * Placeholder only; onCreateView overwrites it with the page's year before the task runs.
     */
    int year = 2019;
    private int comp;
    /**
     * Passed as the month shift comp and stays 0 here, so the table shows exactly the month
     * computed in onCreateView.
     */
    private int offset_mois = 0;

    public CalendarSlidePageFragment() {

    }

    /**
     * Keeps the position in the arguments Bundle, so a page that FragmentStatePagerAdapter
     * re-creates still knows its month; getPosition reads it back.
     */
    public static CalendarSlidePageFragment newInstance(int page) {
        CalendarSlidePageFragment pageFragment = new CalendarSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.calendar_webview, container, false);

        webView = (WebView) rootView.findViewById(R.id.calendar_webview);
        progress_wait_calendar = (ProgressBar) rootView.findViewById(R.id.progress_wait_calendar);
        db = new MyDatabase(getContext());
        decimalFormat = new DecimalFormat("00");
        Calendar calendar = Calendar.getInstance();
        // month shown on this page
        calendar.add(Calendar.MONTH, getPosition() - CalendarPrayer.THIS_MONTH_PAGES);

        villeFr = SettingAdan.getPerString(getContext(), "nomville_fr");
        villeAR = SettingAdan.getPerString(getContext(), "nomville_ar");

        mois = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // Row classes used below: "even" marks today, "friday" marks Fridays, and "odd" marks
        // every other day.
        style =
                "<head><style> table, th, td {" +
                        " border:0px solid #A3500c;" +
                        "border-collapse: collapse;" +
                        "text-align: center;" +
                        "}" +
                        ".vide{background: #A3500c;}" +
                        "th {" +
                        "\tbackground: #5e2d05;" +
                        "\tcolor: #FFF; font-weight: bold;" +
                        "}" +
                        "tr.even { background: #FF9800; }" +
                        "tr.odd{ background: #fff0e4; }" +
                        "tr.friday{background: #ffe4cf;}" +
                        "</style><head>";
        webView.setBackgroundColor(Color.parseColor("#a8a8a8"));

        // The progress bar appears in onPreExecute, and the table is built later in onPostExecute.
        new PrayerTimeAsy().execute();

        return rootView;
    }

    public int getPosition() {
        return getArguments().getInt("position");
    }

    /**
     * mois_offset is a 0-based month; jour, mois and year_curr describe today and are used only to
     * decide which row gets the highlight.
     */
    public synchronized void setPrayerTime(final int mois_offset, final int year, String ville_fr, final int comp) {
        Calendar calendar = Calendar.getInstance();
        int jour = calendar.get(Calendar.DAY_OF_MONTH);
        int mois = calendar.get(Calendar.MONTH);
        int year_curr = calendar.get(Calendar.YEAR);

        context = getContext();

        // Example: mois_offset 10 (November) with comp 3 gives February. Any year carried by add
        // is overwritten by the year argument.
        // From the 1st, so that a shorter month does not roll over into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, mois_offset);
        calendar.add(Calendar.MONTH, comp);
        // The resulting 0-based month drives the day count, the database query and the today check
        // below.
        int mois_2 = calendar.get(Calendar.MONTH);

        System.out.println("==> Year:" + year + "  " + comp);
        StringBuilder result = new StringBuilder();
        result.append("<html>" + this.style + "<body><table width='100%'>");
        // Header cells run from Isha to the day number, so read right to left they give day,
        // weekday name, Hijri date, then Sobh through Isha; each data row below keeps the same
        // order.
        result.append("<tr><th>" + ArabicUtilities.reshapeSentence("العشاء") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("المغرب") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("العصر") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("الظهر") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("الشروق") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("الصبح") + "</th>" +
                "<th>" + ArabicUtilities.reshapeSentence("الهجري") + "</th>" +
                "<th style='text-align: right;'>" + ArabicUtilities.reshapeSentence("الأيام") + "</th>" +
                "<th ></th></tr>");


        // The day of month is still 1, so getActualMaximum gives the real length of that month in
        // the requested year, for example 29 for February 2024.
        calendar.set(Calendar.MONTH, mois_2);
        calendar.set(Calendar.YEAR, year);
        int day_max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The month goes to the query as a 1-based two-digit string, "02" for February; the loop
        // then takes the p-th cursor row as day p, so the query must return at least day_max rows
        // in day order.
        TimeAthan = db.getTimeAthanMonth(String.format(new Locale("fr"), "%02d", (mois_2 + 1)), ville_fr);


        for (int p = 1; p <= day_max; p++) {
            TimeAthan.moveToNext();
            String condition = "";
            // True only for today's row, and only when the month and the year both match.
            boolean current_date = (mois_2 == mois) && p == jour && (year == year_curr);
            if (current_date) {
                condition = "<tr class='even'>";
            }
            sobh = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("sobh"));
            shourouk = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("shourouk"));
            dohr = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("dohr"));
            asr = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("asr"));
            maghrib = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("maghrib"));
            isha = TimeAthan.getString(TimeAthan.getColumnIndexOrThrow("isha"));

            // Settings are read again for every day; Heure is given the raw database string, the
            // summer-time flag and that prayer's offset, and its toString is what the table shows.
            HeureAdan heurePrayers = new HeureAdan();
            boolean ete = SettingAdan.getPerBoolean(context, "ete_time");
            int sobh_offset = SettingAdan.getPerInt(context, "offset_sobh");
            int shourouk_offset = SettingAdan.getPerInt(context, "offset_shorok");
            int dohr_offset = SettingAdan.getPerInt(context, "offset_dohr");
            int asr_offset = SettingAdan.getPerInt(context, "offset_asr");
            int maghrib_offset = SettingAdan.getPerInt(context, "offset_maghrib");
            int isha_offset = SettingAdan.getPerInt(context, "offset_isha");
            heurePrayers.setSobh(new Heure(sobh, "sobh", "الصبح", ete, sobh_offset));
            heurePrayers.setShourouk(new Heure(shourouk, "shourouk", "الشروق", ete, shourouk_offset));
            heurePrayers.setDohr(new Heure(dohr, "dohr", "الظهر", ete, dohr_offset));
            heurePrayers.setAsr(new Heure(asr, "asr", "العصر", ete, asr_offset));
            heurePrayers.setMaghrib(new Heure(maghrib, "maghrib", "المغرب", ete, maghrib_offset));
            heurePrayers.setIsha(new Heure(isha, "isha", "العشاء", ete, isha_offset));

            sobh = heurePrayers.getSobh().toString();
            shourouk = heurePrayers.getShourouk().toString();
            dohr = heurePrayers.getDohr().toString();
            asr = heurePrayers.getAsr().toString();
            maghrib = heurePrayers.getMaghrib().toString();
            isha = heurePrayers.getIsha().toString();
            //////////////////////////////Conversion hijri/////////////////////////
            calendar.set(Calendar.DAY_OF_MONTH, p);

            offset = SettingAdan.getPerInt(getContext(), "offset_hijri");
            // The user's offset_hijri setting is passed to HijriCalendar along with the Gregorian
            // date.
            hijriCalendar = new HijriCalendar(calendar,offset);

            mois_hijri = hijriCalendar.get(Calendar.MONTH);
            jour_hijri = hijriCalendar.get(Calendar.DAY_OF_MONTH);
            int jour_week = calendar.get(Calendar.DAY_OF_WEEK);
            String jour_hijri_txt1 = ArabicUtilities.reshapeSentence(Utils.moisHijri(mois_hijri));
            String jour_hijri_txt2 = Integer.toString(jour_hijri);
            // On the first day of a Hijri month the cell shows the reshaped month name, and on
            // other days it shows the number, for example 1 gives the name and 15 gives "15".
            jour_hijri_txt1 = (jour_hijri == 1) ? jour_hijri_txt1 : jour_hijri_txt2;
            if (jour_week == Calendar.FRIDAY) {
                result.append("<tr class='friday'>");
            } else {
                result.append("<tr class='odd'>");
            }
            if (current_date) {
                result.append(condition);
            }
            result.append("<td>" + isha + "</td>" +
                    "<td>" + maghrib + "</td>" +
                    "<td>" + asr + "</td>" +
                    "<td>" + dohr + "</td>" +
                    "<td>" + shourouk + "</td>" +
                    "<td>" + sobh + "</td>" +
                    "<td >" + jour_hijri_txt1 + "</td>" +
                    "<td style='text-align: right;'>" + ArabicUtilities.reshapeSentence(Utils.jourArabe(jour_week)) + "</td>" +
                    "<td>" + p + "</td></tr>");
        }
        // Closes the cursor once all rows are rendered; the next call to setPrayerTime runs a
        // fresh query.
        if (TimeAthan != null) TimeAthan.close();
        result.append("</table></body></html>");
        webView.setBackgroundColor(Color.parseColor("#AA6600"));
        // The whole table is rendered from a single string, with an explicit UTF-8 charset so the
        // Arabic text displays.
        webView.loadData(result.toString(), "text/html; charset=utf-8", "UTF-8");

    }

    /**
     * All the work, including the database query, runs in onPostExecute on the UI thread;
     * doInBackground only returns null, so the task mainly orders the progress bar around the
     * table build.
     */
    class PrayerTimeAsy extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_wait_calendar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Uses the month and year fields set in onCreateView, and villeFr as the query's city.
            setPrayerTime(mois, year, villeFr, offset_mois);
            progress_wait_calendar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            return null;
        }

    }
}
