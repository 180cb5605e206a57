/*
 * Runs the app's home screen, which shows today's prayer times for the stored city, a Gregorian
 * date, a Hijri date, a live countdown to the next prayer and buttons that open the other screens.
 * upDate does the central refresh: it asks AdanUpdate for the day's times, picks the next prayer
 * with getNextSalat, keeps it in nextsalet and fills the labels. upDate runs on each resume, when
 * the city screen returns, after the Hijri offset is saved, and from the countdown once the shown
 * prayer's minute arrives. A thread started in onCreate posts updateRestTime to the UI thread
 * every second. While the screen is resumed, locationRunnable and, when auto location is on, a
 * polling thread pass positions to LocationTask, and its reverse-geocoded address can replace the
 * city label when its country code is MA.
 */
package ma.maznet.eladan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import ma.maznet.eladan.adandownloader.AdanDownloader;
import ma.maznet.eladan.adkar.AdkarActivity;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.calendar.CalendarPrayer;
import ma.maznet.eladan.coran.MainActivityCoran;
import ma.maznet.eladan.jislamic.hijri.HijriCalendar;
import ma.maznet.eladan.notification.NotificationService;
import ma.maznet.eladan.prochesmosquees.NearbyMosque;
import ma.maznet.eladan.qibla.QiblaActivity;
import ma.maznet.eladan.utils.GpsHelper;
import ma.maznet.eladan.utils.Heure;
import ma.maznet.eladan.utils.Utils;
import ma.maznet.eladan.widget.AthanWidgetService;

public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    MediaPlayer myMediaPlayer;
    /**
     * Self reference used inside the anonymous listeners and dialog callbacks, where this would
     * name the listener rather than the activity.
     */
    MainActivity context;
    TextView txtSobh, txtchrok, txtdohr, txtasr, txtmgharb, txtisha;
    TextView nomville, txtresttime;
    /**
     * Read once in onCreate and used only to choose between the Friday and ordinary labels for the
     * midday row.
     */
    private Calendar TimeNow;
    TextView txtnext_name;
    /**
     * Ticks the countdown. It is started in onCreate and interrupted only in onDestroy, so it
     * keeps running through pause and stop.
     */
    Thread timeThread;
    TextView txtnext_text;
    TextView txtDate_1, txtDate_2, txtDate_3, txtDate_4;
    TextView txtDate_1_hijri, txtDate_2_hijri, txtDate_3_hijri;

    ImageView img_this_sobh_left;
    ImageView img_this_sobh_right;
    ImageView img_this_chorouk_left;
    ImageView img_this_chorouk_right;
    ImageView img_this_dohr_left;
    ImageView img_this_dohr_right;
    ImageView img_this_asr_left;
    ImageView img_this_asr_right;
    ImageView img_this_maghrib_left;
    ImageView img_this_maghrib_right;
    ImageView img_this_icha_left;
    ImageView img_this_icha_right;
    private Boolean is_auto_location;
    /**
     * Five reshaped Hijri date strings for day offsets -2 to 2, built once in onCreate and offered
     * as the choices of the Hijri offset dialog.
     */
    private CharSequence[] items;

    /**
     * Last address returned by LocationTask. Once it is set, the polling thread waits 60 seconds
     * between rounds instead of 3.
     */
    public   Address myAddresse=null;
    /**
     * True from a LocationTask's onPreExecute until its onPostExecute. While it is true, the
     * polling thread starts no new lookup.
     */
    public boolean waiting_Geo = false;
    /**
     * Set by getLastKnownLocation only when a fix exists. The polling thread treats a zero in
     * either value as no fix yet.
     */
    double latitude = 0, longitude = 0;
    private GpsHelper gps;
    private Location lastlocation = null;
    /**
     * Prayer chosen by getNextSalat during upDate and read every second by updateRestTime.
     */
    Heure nextsalet;
    /**
     * Must stay equal to the literal case 16 in onRequestPermissionsResult.
     */
    private int REQUEST_LOCATION = 16;
    /**
     * Bound to the looper of the thread that builds the activity. locationRunnable runs there, and
     * LocationTask reposts it through this handler.
     */
    private final Handler handler = new Handler();
    ImageView menu_new_app;

    /**
     * Keeps the onResume polling loop going. It is set true in onResume and false in onStop.
     */
    private boolean on_thread;
    // The location polling thread of the last onResume, and whether the screen is resumed.
    private Thread th;
    private boolean is_resumed;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.accueil_activity);
        context = this;

        gps=new GpsHelper(this);
        txtSobh = (TextView) findViewById(R.id.timesobh);
        txtchrok = (TextView) findViewById(R.id.timeshourouk);
        txtdohr = (TextView) findViewById(R.id.timedohr);
        txtasr = (TextView) findViewById(R.id.timeasr);
        txtmgharb = (TextView) findViewById(R.id.timemaghrib);
        txtisha = (TextView) findViewById(R.id.timeisha);
        nomville = (TextView) findViewById(R.id.accueil_nomville);
        txtresttime = (TextView) findViewById(R.id.accueil_resttime);
        txtnext_name = (TextView) findViewById(R.id.text_next_salat_name);
        txtnext_text = (TextView) findViewById(R.id.text_next_salat_text);

        txtDate_1 = (TextView) findViewById(R.id.textdate_1);
        txtDate_2 = (TextView) findViewById(R.id.textdate_2);
        txtDate_3 = (TextView) findViewById(R.id.textdate_3);
        txtDate_4 = (TextView) findViewById(R.id.textdate_4);

        txtDate_1_hijri = (TextView) findViewById(R.id.textdate_1_hijri);
        txtDate_2_hijri = (TextView) findViewById(R.id.textdate_2_hijri);
        txtDate_3_hijri = (TextView) findViewById(R.id.textdate_3_hijri);

        nomville.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingPrayer = new Intent(context, SelectionVille.class);
                // Request code 10 makes onActivityResult call upDate when the city screen returns,
                // whatever result code it sends back.
                context.startActivityForResult(settingPrayer, 10);
            }
        });

        items = new CharSequence[5];
        for (int i = 0; i < 5; i++) {
            // i - 2 yields offsets -2, -1, 0, 1 and 2, so items[2] is the Hijri date with no
            // offset. The dialog maps a stored offset to its row by adding 2.
            HijriCalendar h = new HijriCalendar(Calendar.getInstance(), i - 2);
            items[i] = ArabicUtilities.reshape(h.get(Calendar.DATE) + " " + Utils.moisHijri(h.get(Calendar.MONTH)) + " " + h.get(Calendar.YEAR));
        }

        LinearLayout hijri_container = (LinearLayout) findViewById(R.id.hijri_layout);

        hijri_container.setOnClickListener(new View.OnClickListener() {
            private AlertDialog.Builder builder;

            @Override
            public void onClick(View v) {
                builder = new AlertDialog.Builder(context);
                builder.setTitle(ArabicUtilities.reshape("ضبط التاريخ الهجري"));
                // The stored offset selects the checked row. The default of -1 written on first
                // launch checks row 1.
                int offset_hijri = SettingAdan.getPerInt(getApplicationContext(), "offset_hijri");

                // A click here only moves the check. Nothing is saved until the positive button
                // reads the checked row.
                builder.setSingleChoiceItems(items, offset_hijri + 2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.setNegativeButton(ArabicUtilities.reshape("إلغاء"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.setPositiveButton(ArabicUtilities.reshape("حفظ"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The row is turned back into an offset. Choosing row 3 stores 1, the same
                        // offset used to build items[3], and upDate then redraws the Hijri date
                        // with it.
                        int SelectedIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                         SelectedIndex = SelectedIndex - 2;
                        SettingAdan.setPerInt(getApplicationContext(), "offset_hijri", SelectedIndex);
                        upDate();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();


            }

        });

        TextView txtSobh_ar = (TextView) findViewById(R.id.textsobh_ar);
        TextView txtchrok_ar = (TextView) findViewById(R.id.textshourouk_ar);
        TextView txtdohr_ar = (TextView) findViewById(R.id.textdohr_ar);
        TextView txtdohr_fr = (TextView) findViewById(R.id.textdohr_fr);
        TextView txtasr_ar = (TextView) findViewById(R.id.textasr_ar);
        TextView txtmgharb_ar = (TextView) findViewById(R.id.textmaghrib_ar);
        TextView txtisha_ar = (TextView) findViewById(R.id.textIsha_ar);

        img_this_sobh_left = (ImageView) findViewById(R.id.img_this_sobh_left);
        img_this_sobh_right = (ImageView) findViewById(R.id.img_this_sobh_right);

        img_this_chorouk_left = (ImageView) findViewById(R.id.img_this_chourouk_left);
        img_this_chorouk_right = (ImageView) findViewById(R.id.img_this_chourouk_right);

        img_this_dohr_left = (ImageView) findViewById(R.id.img_this_dohr_left);
        img_this_dohr_right = (ImageView) findViewById(R.id.img_this_dohr_right);

        img_this_asr_left = (ImageView) findViewById(R.id.img_this_asr_left);
        img_this_asr_right = (ImageView) findViewById(R.id.img_this_asr_right);

        img_this_maghrib_left = (ImageView) findViewById(R.id.img_this_maghrib_left);
        img_this_maghrib_right = (ImageView) findViewById(R.id.img_this_maghrib_right);

        img_this_icha_left = (ImageView) findViewById(R.id.img_this_icha_left);
        img_this_icha_right = (ImageView) findViewById(R.id.img_this_icha_right);

        TimeNow = Calendar.getInstance();
        ArabicUtilities.setTextArabicID(this, txtSobh_ar, R.string.sobh);
        ArabicUtilities.setTextArabicID(this, txtchrok_ar, R.string.shourouk);
        // Only on Friday is the midday row labelled as the Jumu'ah prayer. This is checked once
        // per onCreate, not on each refresh.
        if (TimeNow.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            ArabicUtilities.setTextArabicID(this, txtdohr_ar, R.string.jomuaa);
            txtdohr_fr.setText("Al-Jumea");
        } else {
            ArabicUtilities.setTextArabicID(this, txtdohr_ar, R.string.dohr);
        }
        ArabicUtilities.setTextArabicID(this, txtasr_ar, R.string.asr);
        ArabicUtilities.setTextArabicID(this, txtmgharb_ar, R.string.maghrib);
        ArabicUtilities.setTextArabicID(this, txtisha_ar, R.string.isha);


        AdanUpdate.repeatUpdate(this);

        //setup Menu
        ImageView menusetting = (ImageView) findViewById(R.id.menusetting);

        menusetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                startSetting();
            }
        });

        ImageView menu_qibla = (ImageView) findViewById(R.id.menus_qibla);


        PackageManager PM = getPackageManager();
        // On devices without a compass sensor the Qibla entry is removed from the layout (GONE),
        // so it cannot be tapped.
        boolean hasCompass = PM.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

        if (!hasCompass) {
            menu_qibla.setVisibility(View.GONE);
        }

        menu_qibla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent Qibla = new Intent(context, QiblaActivity.class);
                context.startActivity(Qibla);

            }
        });


        ImageView menu_adkar = (ImageView) findViewById(R.id.menus_adkar);

        menu_adkar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent Adkar = new Intent(context, AdkarActivity.class);
                context.startActivity(Adkar);

            }
        });

        ImageView menu_calendrier = (ImageView) findViewById(R.id.menus_calendrier);

        menu_calendrier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent Calendar = new Intent(context, CalendarPrayer.class);
                context.startActivity(Calendar);

            }
        });

        ImageView menu_download_adan = (ImageView) findViewById(R.id.menus_download_adan);
        menu_download_adan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // From Android 6.0, writing to external storage needs a runtime grant, so the
                // downloader opens only once checkPermissionStorge finds or obtains it. Older
                // versions grant the permission at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //check if storage permission is already granted
                    checkPermissionStorge();

                } else {
                    //start activity

                    openAdanDownloadActivity();
                }

            }
        });

        ImageView menu_mosquees = (ImageView) findViewById(R.id.menus_mosquees);

        menu_mosquees.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(context, NearbyMosque.class);
                context.startActivity(i);

            }
        });

        ImageView menu_coran = (ImageView) findViewById(R.id.menus_coran);

        menu_coran.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(context, MainActivityCoran.class);
                context.startActivity(i);

            }
        });


        menu_new_app = (ImageView) findViewById(R.id.menu_new_app);
        menu_new_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(context, NewApp.class);
                context.startActivity(i);

            }
        });

        // An interrupt during the sleep throws InterruptedException, which ends the loop. Each
        // tick is posted to the UI thread because updateRestTime changes a view. The first tick
        // comes about one second after start.
        timeThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateRestTime();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        timeThread.start();

        SettingAdan.setDefaultPrefBoolean(getApplicationContext(), "chk_volume_up", false);
        SettingAdan.setDefaultPrefBoolean(getApplicationContext(), "alarm_clock_key", false);

        // The block sets first_time true at its end, so later launches skip it and the user's
        // later changes to these keys survive.
        if (!SettingAdan.getPerBoolean(this, "first_time")) {
            SettingAdan.setPerBoolean(getApplicationContext(), "sow_new_app", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_sobh", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_dohr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_asr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_maghrib", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_isha", true);

            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_sobh", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_dohr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_asr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_maghrib", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_isha", true);
            SettingAdan.setPerInt(getApplicationContext(), "silence_minutes", 10);
            SettingAdan.setPerInt(getApplicationContext(), "silence_minutes_off", 15);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_sobh", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_dohr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_asr", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_maghrib", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_alert_isha", true);
            SettingAdan.setPerInt(getApplicationContext(), "alert_minutes", 5);
            SettingAdan.setPerBoolean(getApplicationContext(), "ete_time", true);
            SettingAdan.setPerBoolean(getApplicationContext(), "first_time", true);
            SettingAdan.setPerInt(getApplicationContext(), "offset_hijri", -1);
            SettingAdan.setPerInt(getApplicationContext(), "volume_adan", 10);
            SettingAdan.setPerBoolean(getApplicationContext(), "auto_location", false);



        }
        // A stored 0 is replaced with the 15-minute default. This check also covers installs that
        // skipped the first-time block.
        if (SettingAdan.getPerInt(getApplicationContext(), "silence_minutes_off") == 0) {
            SettingAdan.setPerInt(getApplicationContext(), "silence_minutes_off", 15);
        }
        String adan_moadin = SettingAdan.getPerString(this, "adan_moadin");
        if (adan_moadin.equals("")) {
            SettingAdan.setPerString(getApplicationContext(), "adan_moadin", "azan2");
            SettingAdan.setPerInt(getApplicationContext(), "adan_position", 1);

        }
        // An empty adan_moadin1 marks a store that has not passed this step. Here azan1 is moved
        // to azan2 and the Friday defaults are set, and writing adan_moadin1 keeps the step from
        // running again. adan_moadin holds the value read before the block above, and an empty
        // value there has already been replaced by azan2.
        String adan_moadin1 = SettingAdan.getPerString(this, "adan_moadin1");
        if (adan_moadin1.equals("")) {
            if (adan_moadin.equals("azan1")) {
                SettingAdan.setPerString(getApplicationContext(), "adan_moadin", "azan2");
                SettingAdan.setPerInt(getApplicationContext(), "adan_position", 1);

            }
            SettingAdan.setPerBoolean(getApplicationContext(), "check_jomuaa", false);
            SettingAdan.setPerBoolean(getApplicationContext(), "check_silence_jomuaa", true);
            SettingAdan.setPerString(getApplicationContext(), "adan_moadin1", "azan2");

        }

        // The flag is kept as the string "true", which testNotif compares against.
        String notification_times = SettingAdan.getPerString(getApplicationContext(), "notification_times");
        if (notification_times.equals("")) {
            SettingAdan.setPerString(getApplicationContext(), "notification_times", Boolean.toString(true));
        }
        // Both an empty sound and beep0 end up as beep3. The beep0 check uses the value read
        // before the first write, so the two cases never both apply.
        String alert_sound_salat = SettingAdan.getPerString(getApplicationContext(), "alert_salat_sound");
        if (alert_sound_salat.equals("")) {
            SettingAdan.setPerString(getApplicationContext(), "alert_salat_sound", "beep3");
        }
        if (alert_sound_salat.equals("beep0")) {
            SettingAdan.setPerString(getApplicationContext(), "alert_salat_sound", "beep3");
        }

        // The value NO only records that this block has run. The block also stores
        // adview_date_show as the current time in milliseconds.
        String active_adkar_first = SettingAdan.getPerString(getApplicationContext(), "active_adkar_first");
        if (active_adkar_first.equals("")) {
            SettingAdan.setPerString(getApplicationContext(), "active_adkar_first", "NO");
            SettingAdan.setPerBoolean(this, "active_adkar_sabah", true);
            SettingAdan.setPerBoolean(this, "active_adkar_almassa", true);
            SettingAdan.setPerBoolean(this, "active_adkar_istikad", true);
            SettingAdan.setPerBoolean(this, "active_adkar_nawm", true);
            SettingAdan.setPerBoolean(this, "active_adkar_istikad_sobh", true);
            SettingAdan.setPerInt(this, "active_adkar_sound", 1);
            SettingAdan.setPerInt(this, "active_adkar_sabah_time", 15);
            SettingAdan.setPerInt(this, "active_adkar_almassaa_time", 15);
            SettingAdan.setPerInt(this, "active_adkar_istikad_heure", 5);
            SettingAdan.setPerInt(this, "active_adkar_istikad_min", 0);
            SettingAdan.setPerInt(this, "active_adkar_nawm_heure", 22);
            SettingAdan.setPerInt(this, "active_adkar_nawm_min", 0);
            SettingAdan.setPerLong(this, "adview_date_show", Calendar.getInstance().getTimeInMillis());

        }

        // alert_minutes is read before any write, so each prayer's alert lead time starts from the
        // general setting. On a first launch that setting is 5, because the first-time block runs
        // earlier in this method.
        String active_alert_salat_first = SettingAdan.getPerString(getApplicationContext(), "active_alert_salat_first");
        if (active_alert_salat_first.equals("")) {
            int alert_minutes = SettingAdan.getPerInt(getApplicationContext(), "alert_minutes");
            SettingAdan.setPerString(getApplicationContext(), "active_alert_salat_first", "NO");
            SettingAdan.setPerInt(context, "active_adkar_sound", 1);
            SettingAdan.setPerInt(context, "alert_salat_volume", 8);
            SettingAdan.setPerBoolean(context, "active_alert_salat_sobh", true);
            SettingAdan.setPerBoolean(context, "active_alert_salat_dohr", true);
            SettingAdan.setPerBoolean(context, "active_alert_salat_asr", true);
            SettingAdan.setPerBoolean(context, "active_alert_salat_maghrib", true);
            SettingAdan.setPerBoolean(context, "active_alert_salat_isha", true);
            SettingAdan.setPerInt(context, "active_alert_salat_sobh_time", alert_minutes);
            SettingAdan.setPerInt(context, "active_alert_salat_dohr_time", alert_minutes);
            SettingAdan.setPerInt(context, "active_alert_salat_asr_time", alert_minutes);
            SettingAdan.setPerInt(context, "active_alert_salat_maghrib_time", alert_minutes);
            SettingAdan.setPerInt(context, "active_alert_salat_isha_time", alert_minutes);


        }

    }

    public void openAdanDownloadActivity(){
        Intent Adan_download = new Intent(context, AdanDownloader.class);
        context.startActivity(Adan_download);
    }

    /**
     * When the permission is missing, the answer arrives in onRequestPermissionsResult under
     * REQUEST_STORAGE, and the downloader opens there only if the permission is granted.
     */
    public void checkPermissionStorge() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);


        } else {
            openAdanDownloadActivity();
        }



    }

    /**
     * Declared below its use, but as an instance field it is set at construction, before any click
     * can read it. Case 10 in onRequestPermissionsResult must match it.
     */
    private int REQUEST_STORAGE = 10;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 here is the city-screen request from the nomville click. Permission answers go
        // to onRequestPermissionsResult, so reusing 10 for storage does not reach this branch.
        if (requestCode == 10) {
            upDate();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first of Sobh, Dohr, Asr, Maghrib and Isha whose time is still ahead, and shows
     * that prayer's two marker images. Shourouk is read but never chosen. After Isha it falls back
     * to today's Sobh, which updateRestTime moves to the next day. For example, at 14:00 with Dohr
     * at 13:30 and Asr at 16:45, the Sobh and Dohr tests fail and Asr is returned.
     */
    public Heure getNextSalat(HeureAdan adan) {
        Calendar first = adan.getSobh().getCalendar();
        Calendar second = adan.getShourouk().getCalendar();
        Calendar third = adan.getDohr().getCalendar();
        Calendar four = adan.getAsr().getCalendar();
        Calendar five = adan.getMaghrib().getCalendar();
        Calendar six = adan.getIsha().getCalendar();

        // Clears every marker first, so after each refresh only the chosen prayer's pair is
        // visible.
        setInvisibleThisPrayer();

        // Calendar.compareTo returns 1 only when this time is strictly later, so a prayer at
        // exactly the current millisecond counts as passed. Each test builds a fresh current time.
        if (first.compareTo(Calendar.getInstance()) == 1) {
            img_this_sobh_left.setVisibility(View.VISIBLE);
            img_this_sobh_right.setVisibility(View.VISIBLE);
            return adan.getSobh();
        } else if (third.compareTo(Calendar.getInstance()) == 1) {
            img_this_dohr_left.setVisibility(View.VISIBLE);
            img_this_dohr_right.setVisibility(View.VISIBLE);
            return adan.getDohr();
        } else if (four.compareTo(Calendar.getInstance()) == 1) {

            img_this_asr_left.setVisibility(View.VISIBLE);
            img_this_asr_right.setVisibility(View.VISIBLE);
            return adan.getAsr();
        } else if (five.compareTo(Calendar.getInstance()) == 1) {
            img_this_maghrib_left.setVisibility(View.VISIBLE);
            img_this_maghrib_right.setVisibility(View.VISIBLE);
            return adan.getMaghrib();
        } else if (six.compareTo(Calendar.getInstance()) == 1) {
            img_this_icha_left.setVisibility(View.VISIBLE);
            img_this_icha_right.setVisibility(View.VISIBLE);
            return adan.getIsha();
        } else {
            img_this_sobh_left.setVisibility(View.VISIBLE);
            img_this_sobh_right.setVisibility(View.VISIBLE);
            return adan.getSobh();
        }

    }

    /**
     * Picks the start call by API level: from Android 8.0, startForegroundService is used.
     * NotificationService runs only when notification_times is "true" and is stopped otherwise.
     * AthanWidgetService is started in both cases.
     */
    public void testNotif() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String Notification_times = SettingAdan.getPerString(this.context, "notification_times");
            if (Notification_times.equals("true")) {
                context.startForegroundService(new Intent(this.context, NotificationService.class));
            } else {
                context.stopService(new Intent(this.context, NotificationService.class));
            }
            context.startForegroundService(new Intent(this.context, AthanWidgetService.class));
        } else {

            String Notification_times = SettingAdan.getPerString(this.context, "notification_times");
            if (Notification_times.equals("true")) {
                context.startService(new Intent(this.context, NotificationService.class));
            } else {
                context.stopService(new Intent(this.context, NotificationService.class));
            }
            context.startService(new Intent(this.context, AthanWidgetService.class));
        }

    }

    /**
     * Rebuilds the screen from stored settings. It is called from onResume, from onActivityResult,
     * after the Hijri dialog saves, and from updateRestTime when a prayer's minute arrives.
     */
    public void upDate() {

        String nomville_fr = SettingAdan.getPerString(this, "nomville_fr");
        String nomville_ar = SettingAdan.getPerString(this, "nomville_ar");
        // With no stored city it opens the city screen and also writes Casablanca at once, so
        // AdanUpdate below has a city on this same pass. The city screen is started without a
        // request code, so the choice made there shows when onResume calls upDate again.
        if (nomville_fr.equals("")) {
            Intent i = new Intent(this, SelectionVille.class);
            startActivity(i);
            SettingAdan.setPerString(getApplicationContext(), "nomville_fr", "Casablanca");
            SettingAdan.setPerString(getApplicationContext(), "nomville_ar", "الدار البيضاء");
        }
        AdanUpdate date = new AdanUpdate(this);
        date.upDateAdan();
        HeureAdan heure = date.getHeureAdan();
        // Must run before updateRestTime's next tick reads nextsalet and before the labels use it.
        // It also moves the marker images.
        this.nextsalet = getNextSalat(heure);
        // Read again because the block above may have just written them.
        nomville_fr = SettingAdan.getPerString(this, "nomville_fr");
        nomville_ar = SettingAdan.getPerString(this, "nomville_ar");
        ArabicUtilities.setTextArabic(this, nomville, nomville_ar);
        txtSobh.setText(heure.getSobh().toString());
        txtchrok.setText(heure.getShourouk().toString());
        txtdohr.setText(heure.getDohr().toString());
        txtasr.setText(heure.getAsr().toString());
        txtmgharb.setText(heure.getMaghrib().toString());
        txtisha.setText(heure.getIsha().toString());

        updateTime();

        ArabicUtilities.setTextArabic(this, txtnext_text, "الوقت المتبقي للصلاة");
        String name_next_sata = nextsalet.getTitre_ar();
        ArabicUtilities.setTextArabic(this, txtnext_name, name_next_sata);


        SettingAdan.setPerString(getApplicationContext(), "name_next_sata", nextsalet.getTitre_ar());
        Calendar calendar = Calendar.getInstance();
        // Same key the Hijri dialog saves, so a new offset shows as soon as that dialog calls
        // upDate.
        int offset_hijri = SettingAdan.getPerInt(getApplicationContext(), "offset_hijri");
        HijriCalendar Hcalendar = new HijriCalendar(calendar, offset_hijri);
        DecimalFormat formatter = new DecimalFormat("00");

        ArabicUtilities.setTextArabic(this, txtDate_1_hijri, Hcalendar.get(Calendar.YEAR) + "");
        ArabicUtilities.setTextArabic(this, txtDate_2_hijri, Utils.moisHijri(Hcalendar.get(Calendar.MONTH)));
        // The day of the month is zero-padded with a French locale, which keeps Western digits:
        // day 7 becomes "07".
        ArabicUtilities.setTextArabic(this, txtDate_3_hijri, String.format(new Locale("fr"), "%02d", Hcalendar.get(Calendar.DATE)));

    }

    public void setInvisibleThisPrayer() {
        img_this_sobh_left.setVisibility(View.INVISIBLE);
        img_this_sobh_right.setVisibility(View.INVISIBLE);
        img_this_chorouk_left.setVisibility(View.INVISIBLE);
        img_this_chorouk_right.setVisibility(View.INVISIBLE);
        img_this_dohr_left.setVisibility(View.INVISIBLE);
        img_this_dohr_right.setVisibility(View.INVISIBLE);
        img_this_asr_left.setVisibility(View.INVISIBLE);
        img_this_asr_right.setVisibility(View.INVISIBLE);
        img_this_maghrib_left.setVisibility(View.INVISIBLE);
        img_this_maghrib_right.setVisibility(View.INVISIBLE);
        img_this_icha_left.setVisibility(View.INVISIBLE);
        img_this_icha_right.setVisibility(View.INVISIBLE);

    }


    /**
     * Fills the four Gregorian date labels from Utils. It is called only from upDate, so these
     * labels change when upDate next runs.
     */
    public void updateTime() {
        ArabicUtilities.setTextArabic(this, txtDate_1, Utils.getAnnee());
        ArabicUtilities.setTextArabic(this, txtDate_2, Utils.getMoisArabe());
        ArabicUtilities.setTextArabic(this, txtDate_3, Utils.getDayofMonth());
        ArabicUtilities.setTextArabic(this, txtDate_4, Utils.getDayAr());

    }

    /**
     * Returns the GPS helper's current best fix, which may be null. On null the previous
     * lastlocation and coordinates are kept, so readers of those fields may see an older fix. It
     * is called both from the polling thread and from locationRunnable on the main thread.
     */
    public Location getLastKnownLocation() {
        Location location = gps.getCurrentBestLocation();

        if (location != null) {
            lastlocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();

        }
        return location;

    }
    public void startSetting() {
        Intent setting = new Intent(this, SettingMenu.class);
        startActivity(setting);
    }
    @Override
    protected void onStop() {
        // Ends the polling loop started in onResume; onPause has already interrupted its sleep.
        on_thread  = false;
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        gps.stop();
        // Removing the pending lookup and clearing is_resumed together stop a LocationTask that
        // ends after the pause from scheduling another one.
        handler.removeCallbacks(locationRunnable);
        is_resumed = false;
        // The interrupt wakes the polling thread from its sleep and ends its loop through the
        // caught exception.
        if (th != null) th.interrupt();
    }

    @Override
    protected void onResume() {

        boolean sow_new_app = SettingAdan.getPerBoolean(this.getApplicationContext(), "sow_new_app");
        // The first-time block sets sow_new_app true, so the button stays until that preference is
        // turned off.
        if (!sow_new_app) {
            menu_new_app.setVisibility(View.GONE);
        }
        is_resumed = true;
        // Posted at once, so a city lookup starts on every resume whether or not auto_location is
        // on.
        handler.post(locationRunnable);
        is_auto_location = SettingAdan.getPerBoolean(getApplicationContext(), "auto_location");

        // Only when auto_location is on does a background thread also poll for fixes and start
        // lookups.
        if (is_auto_location) {

            lastlocation = gps.getCurrentBestLocation();
            on_thread  = true;
            // Reset so the first round of the new thread may start a lookup.
            waiting_Geo  = false;

            th = new Thread(){
                public void run(){
                    try {
                        while(on_thread ) {
                            if(!waiting_Geo){
                                getLastKnownLocation();
                                if(latitude!=0&& longitude!=0 && lastlocation!=null) {

                                    // An AsyncTask must be executed from the main thread, hence
                                    // runOnUiThread. A task is started only when both coordinates
                                    // are nonzero and a fix exists.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new LocationTask().execute(lastlocation);
                                        }
                                    });
                                }
                            }

                            // The sleep is also where onPause's interrupt ends the thread.
                            if(myAddresse!=null) {
                                Thread.sleep(60000);
                            }else{
                                Thread.sleep(3000);
                            }

                        }
                    } catch (InterruptedException e) {}
                }
            };
            th.start();
        }
        // Called before super.onResume, so each return to this screen recomputes the times and the
        // next prayer.
        upDate();
        super.onResume();
    }

    /**
     * Asks for fine location, and the answer arrives as case 16. When the permission is already
     * granted, it starts gps directly.
     */
    public void checkPermission()
    {


        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
               PackageManager.PERMISSION_GRANTED)
        {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);


        }
        else
        {
                gps.start();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The cases match REQUEST_LOCATION (16) and REQUEST_STORAGE (10). A denied or cancelled
        // request, where grantResults may be empty, does nothing.
        switch (requestCode) {
            case 16:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    gps.start();

                }
                break;
            case 10:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    openAdanDownloadActivity();

                }
                break;
        }
    }



    /**
     * Puts the geocoded locality in the city label, but only when the address's ISO country code
     * is MA. An address with no locality or another country leaves the label as upDate set it.
     * Text with Arabic letters goes through the centring Arabic setter, and other text is set as
     * it is.
     */
    public void UpdateCity() {


        if (myAddresse != null) {

            Log.d("MAZDEV","==>" + myAddresse.getCountryCode());
            if (myAddresse.getLocality()==null)
                return;

            if ("MA".equals(myAddresse.getCountryCode())) {

                    if(ArabicUtilities.hasArabicLetters(myAddresse.getLocality())) {
                        ArabicUtilities.setTextArabicCenter(this,nomville, myAddresse.getLocality());
                    }else {
                        nomville.setText(myAddresse.getLocality());
                    }
            }// end if region
        }


    }

    /**
     * Runs on the handler's thread and starts a lookup only when getLastKnownLocation returns a
     * fix. LocationTask's onPostExecute schedules it again.
     */
    private final Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            if (getLastKnownLocation() != null) {
                new LocationTask().execute(lastlocation);
            }

        }
    };

    private class LocationTask extends AsyncTask<Location, Integer, Address> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so from here on the polling thread
            // skips starting another lookup.
            waiting_Geo = true;
            super.onPreExecute();
        }

        @Override
        protected Address doInBackground(Location... params) {
            Address info = null;
            if (!Utils.isOnline(MainActivity.this)) {
                return null;
            }
            double latitude = params[0].getLatitude();
            double longitude = params[0].getLongitude();

            info = Utils.getAdressMap(latitude, longitude, "ar");

            if (info == null) {
                info = Utils.getAdressGeoCoder(MainActivity.this, latitude, longitude,"ar");
            }
            return info;
        }

        @Override
        protected void onPostExecute(Address result) {
            // Cleared whether or not an address came back, so the polling thread may start the
            // next lookup.
            waiting_Geo = false;
            if (result != null) {
                myAddresse = result;

                // onPostExecute already runs on the main thread, where runOnUiThread runs the
                // action at once.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateCity();
                    }
                });


            }
            // Reposted even when the result is null, so lookups keep retrying every 10 seconds
            // until onPause. Only one lookup stays pending, however many tasks end.
            handler.removeCallbacks(locationRunnable);
            if (is_resumed) handler.postDelayed(locationRunnable, 10000);
        }
    }

    /**
     * Counts down to the next prayer. The target is today at the prayer's hour and minute with
     * seconds zeroed. In the minute after that moment upDate picks the next prayer; later, as
     * for Sobh after Isha, the target moves to tomorrow. For example, at 22:30:15 with Sobh at
     * 05:10 the target becomes tomorrow 05:10, so the label reads "- 6:39:45". Requires
     * nextsalet, which only upDate sets.
     */
    public void updateRestTime(){


        long difference;
        long timeInMillis = System.currentTimeMillis();
        Calendar c =  Calendar.getInstance();

        c.setTimeInMillis(timeInMillis);
        c.set(Calendar.HOUR_OF_DAY, this.nextsalet.getHeure());
        c.set(Calendar.MINUTE, this.nextsalet.getMinute());
        // Prayer times carry only an hour and a minute, so the seconds are zeroed. The
        // milliseconds stay those of now, which makes the difference below a whole number of
        // seconds.
        c.set(Calendar.SECOND, 0);

        //If the current time exceeds the configured time, get the time for the next day
        if (c.compareTo(Calendar.getInstance()) == -1){
            // The shown prayer has just come: the next one is worked out again.
            if (timeInMillis - c.getTimeInMillis() < 60000) {
                // upDate then picks the following prayer for nextsalet, so the next tick counts
                // toward it.
                upDate();
                return;
            }
            c.add(Calendar.DAY_OF_YEAR, 1);

        }

        difference = c.getTimeInMillis() - timeInMillis;
        //Convert total milliseconds in hours, minutes, seconds
        int seconds = (int) (difference / 1000) % 60 ;
        int minutes = (int) ((difference / (1000*60)) % 60);
        int hours   = (int) ((difference / (1000*60*60)) % 24);

        txtresttime.setText(String.format(new Locale("fr"), "- %d:%02d:%02d", hours, minutes, seconds));

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread, which has run since onCreate. Then an explicit broadcast is
        // sent to AdanBootReceiver.
        timeThread.interrupt();
        Intent intent = new Intent(getApplicationContext(), AdanBootReceiver.class);
        getApplicationContext().sendBroadcast(intent);
    }
}
