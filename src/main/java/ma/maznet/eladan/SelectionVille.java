/*
 * Lets the user pick the city setting either from a list of every city in the local database or
 * automatically from the device position. onResume starts a loop on the main-thread Handler:
 * locationRunnable takes the best fix from GpsHelper and, when online, starts a LocationTask that
 * reverse-geocodes it; the task fills the address views and reschedules the loop. getVilleProche
 * separately scans the database for the city nearest the stored coordinates, keeping it in
 * proche_ville_AR/FR. The OK button writes either that nearest city or the list choice, plus an
 * auto_location flag, to SettingAdan preferences.
 */
package ma.maznet.eladan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ma.maznet.eladan.adandb.MyDatabase;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.GpsHelper;
import ma.maznet.eladan.utils.Utils;

public class SelectionVille extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Splits a millisecond count into hours, minutes and seconds, taking seconds and minutes mod
     * 60 and hours mod 24, so durations of a day or more wrap; e.g. 3,723,000 ms is 3723 s, giving
     * 1:02:03.
     */
    public static String convertSecondsToHMmSs(long millis) {
        int s = (int) (millis / 1000) % 60;
        int m = (int) ((millis / (1000 * 60)) % 60);
        int h = (int) ((millis / (1000 * 60 * 60)) % 24);
        return String.format("%d:%02d:%02d", h, m, s);
    }

    /**
     * These strings serve both as preference keys and as the keys of each list row map; putData
     * writes the same literals, so they must stay equal.
     */
    private final String NOMVILLE_FR = "nomville_fr";
    private final String NOMVILLE_AR = "nomville_ar";
    /**
     * Rebuilt by uploadVilles; index i is ListView position i, which the OK button relies on to
     * read the checked city.
     */
    ArrayList<Map<String, String>> listitem;
    ListView lv;
    boolean is_auto_location;
    RelativeLayout ville_auto_detect;
    ProgressBar ville_auto_progressBar;
    RadioButton rb_ville_auto, rb_ville_manuel;
    TextView tv_ville_auto_city, tv_ville_autom_lat, tv_ville_auto_lon, tv_ville_auto_adresse;
    /**
     * Latest successful reverse-geocoding result from LocationTask; stays null until one lookup
     * succeeds.
     */
    Address myAddresse = null;
    /**
     * waiting_Geo is true from LocationTask.onPreExecute until its onPostExecute.
     */
    boolean waiting_Geo = false, is_GPS = false;
    AlertDialog.Builder builder;
    /**
     * Last non-null fix seen by getLastKnownLocation; this is the Location handed to LocationTask.
     */
    Location lastlocation = null;
    /**
     * Names of the nearest database city from getVilleProche; an empty French name makes the OK
     * button fall back to the list selection even in auto mode.
     */
    String proche_ville_AR = "", proche_ville_FR = "";
    private GpsHelper gps;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location-permission
     * answer.
     */
    private int REQUEST_LOCATION = 16;
    /**
     * Cleared in onDestroy so a LocationTask finishing afterwards does not reschedule the lookup
     * loop.
     */
    private boolean on_thread = true;
    private boolean isPermis =false;

    public SelectionVille() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.listvilles);
        // Font loaded from assets and applied to both radio buttons below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "regular.ttf");

        // Created here but started only once location permission is known to be granted
        // (checkPermission or the permission result).
        gps = new GpsHelper(this);


        // One builder is reused by every enableGPSDialog call; each call sets the message and both
        // buttons again before create().
        builder = new AlertDialog.Builder(this);


        ((RadioButton) findViewById(R.id.rb_ville_auto)).setTypeface(typeface);
        ((RadioButton) findViewById(R.id.rb_ville_auto)).setText(ArabicUtilities.reshapeSentence("تلقائي"));
        ((RadioButton) findViewById(R.id.rb_ville_manuel)).setTypeface(typeface);
        ((RadioButton) findViewById(R.id.rb_ville_manuel)).setText(ArabicUtilities.reshapeSentence("يدوي"));


        ville_auto_detect = (RelativeLayout) findViewById(R.id.ville_auto_detect);
        lv = (ListView) findViewById(R.id.listville);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tv_ville_autom_lat = (TextView) findViewById(R.id.tv_ville_autom_lat);
        tv_ville_auto_lon = (TextView) findViewById(R.id.tv_ville_autom_lon);
        tv_ville_auto_city = (TextView) findViewById(R.id.tv_ville_auto_city);
        tv_ville_auto_adresse = (TextView) findViewById(R.id.tv_ville_auto_adresse);
        ville_auto_progressBar = (ProgressBar) findViewById(R.id.ville_auto_progressBar);
        // Kept invisible until a LocationTask starts and hidden again when it ends.
        ville_auto_progressBar.setVisibility(View.INVISIBLE);

        // French locale uses a comma as decimal separator, so coordinates show like 33,5731104,
        // with up to 9 fractional digits.
        df = NumberFormat.getInstance(Locale.FRENCH);
        df.setMaximumFractionDigits(9);

        rb_ville_auto = (RadioButton) findViewById(R.id.rb_ville_auto);
        rb_ville_manuel = (RadioButton) findViewById(R.id.rb_ville_manuel);
        Button Annuler = (Button) findViewById(R.id.on_ville);
        Annuler.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
        Annuler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel closes the screen without writing any preference.
                finish();
            }
        });


        Button Validation = (Button) findViewById(R.id.ok_ville);
        Validation.setText(ArabicUtilities.reshapeSentence("موافق"));
        Validation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //get Item in listview
                int position = lv.getCheckedItemPosition();
                // The row maps come from putData, which builds HashMaps, so this cast holds for
                // every row.
                HashMap<String, String> hashitem = (HashMap<String, String>) SelectionVille.this.listitem.get(position);
                String NomVilleFRSet = hashitem.get(NOMVILLE_FR);
                String NomVilleARSet = hashitem.get(NOMVILLE_AR);
                // Auto mode with a known nearest city saves that city and auto_location true; auto
                // mode without one, and manual mode, save the checked list row and auto_location
                // false.
                if (rb_ville_auto.isChecked()) {
                    if (!proche_ville_FR.equals("")) {
                        SettingAdan.setPerString(getApplicationContext(), NOMVILLE_FR, proche_ville_FR);
                        SettingAdan.setPerString(getApplicationContext(), NOMVILLE_AR, proche_ville_AR);
                        SettingAdan.setPerBoolean(getApplicationContext(), "auto_location", true);
                    } else {
                        SettingAdan.setPerString(getApplicationContext(), NOMVILLE_FR, NomVilleFRSet);
                        SettingAdan.setPerString(getApplicationContext(), NOMVILLE_AR, NomVilleARSet);
                        SettingAdan.setPerBoolean(getApplicationContext(), "auto_location", false);
                    }
                } else {
                    SettingAdan.setPerString(getApplicationContext(), NOMVILLE_FR, NomVilleFRSet);
                    SettingAdan.setPerString(getApplicationContext(), NOMVILLE_AR, NomVilleARSet);
                    SettingAdan.setPerBoolean(getApplicationContext(), "auto_location", false);
                }
                // Closes the screen only after the preferences are written.
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        System.out.println("==> SelectionVille 1: onResume");


        if (rb_ville_auto.isChecked())
            System.out.println("==> SelectionVille: onResume");


        // Re-arms the lookup loop; removing before posting keeps a single queued locationRunnable
        // even when onResume runs repeatedly.
        on_thread = true;
        waiting_Geo = false;
        handler.removeCallbacks(locationRunnable);
        handler.post(locationRunnable);


        // If a fix was seen earlier, the nearest city is recomputed at once instead of waiting for
        // the next lookup.
        if ((latitude != 0)&&(longitude != 0)) {
            getVilleProche(latitude, longitude);
        }


        // With GPS switched off, the stored auto mode is turned off so a later visit opens in
        // manual mode.
        if (!gps.isGpsEnable()) {
            SettingAdan.setPerBoolean(getApplicationContext(), "auto_location", false);
        }
        is_auto_location = SettingAdan.getPerBoolean(getApplicationContext(), "auto_location");
        // The mode applied here comes from the radio button's current state, which calls the auto
        // branch's GPS dialog and UI refresh again on each resume.
        setAutoLocation(rb_ville_auto.isChecked());


        // Rebuilds the list on each resume so the checked row matches the stored city.
        uploadVilles();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets both radio buttons explicitly and swaps the auto panel and the list; the auto branch
     * also refreshes coordinates and nearest city and may show the GPS dialog.
     */
    public void setAutoLocation(boolean is_auto) {
        if (is_auto) {
            rb_ville_auto.setChecked(true);
            rb_ville_manuel.setChecked(false);
            updateAutoUi();
            enableGPSDialog();
            ville_auto_detect.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            rb_ville_auto.setChecked(false);
            rb_ville_manuel.setChecked(true);
            ville_auto_detect.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When permission is already granted GPS starts here; otherwise the system prompt answers
     * through onRequestPermissionsResult.
     */
    public void checkPermission() {
        // Ask for the permission if it is not granted yet
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            // I have the gps's permission
            gps.start();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty result (prompt dismissed) or a denial both switch the screen back to manual
            // mode.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // get the gps's permission
                gps.start();
                updateAutoUi();
            } else {
                // not granted
                setAutoLocation(false);
            }
        }
    }

    /**
     * Besides returning the fix, copies its coordinates into latitude/longitude and lastlocation;
     * a null fix leaves the previous values untouched.
     */
    public Location getLastKnownLocation() {
        final Location loc = gps.getCurrentBestLocation();
        final long now = System.currentTimeMillis();
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            lastlocation = loc;
        }
        return loc;
    }

    /**
     * Does nothing when GPS is on; otherwise OK opens the system location settings and Cancel
     * shows manual mode without saving anything.
     */
    public void enableGPSDialog() {
        if (gps.isGpsEnable()) {
            return;
        }

        builder.setMessage(ArabicUtilities.reshapeSentence("المرجو تشغيل GPS"))
                .setPositiveButton(ArabicUtilities.reshapeSentence("موافق"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });

        builder.setNegativeButton(ArabicUtilities.reshapeSentence("إلغاء"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                rb_ville_auto.setChecked(false);
                rb_ville_manuel.setChecked(true);
                ville_auto_detect.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the latest fix's coordinates, recomputes the nearest city from latitude/longitude,
     * and, while no geocoded address exists, shows that city's Arabic name.
     */
    public void updateAutoUi() {

        if (getLastKnownLocation() != null) {
            // Each line shows the decimal value followed by the degrees-minutes-seconds form from
            // Utils in parentheses.
            tv_ville_autom_lat.setText(Html.fromHtml("<b>Lat:</b> " + df.format(latitude) + "   (" + Utils.getLatitudeInDMS(latitude) + ")"));
            tv_ville_auto_lon.setText(Html.fromHtml("<b>Lon:</b> " + df.format(longitude) + "   (" + Utils.getLongitudeInDMS(longitude) + ")"));
        }

        // Called from the main thread, runOnUiThread runs the block immediately, so
        // proche_ville_AR is already updated when the check below runs; exceptions from the lookup
        // are swallowed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getVilleProche(latitude, longitude);
                } catch (Exception e) {
                }


            }
        });

        // Once an address exists, the city label is left to UpdateCity, which may show the
        // geocoded locality instead.
        if (myAddresse == null) {

            ArabicUtilities.setTextArabicCenter(this, tv_ville_auto_city, proche_ville_AR);

        }


    }


    @Override
    protected void onDestroy() {
        // Clears on_thread before removing the queued runnable, so a task still running cannot
        // requeue the loop; GPS is stopped last.
        on_thread = false;
        handler.removeCallbacks(locationRunnable);
        gps.stop();
        super.onDestroy();
    }

    /**
     * Reverse-geocodes one Location on a background thread and reports back on the main thread.
     */
    private class LocationTask extends AsyncTask<Location, Integer, Address> {

        @Override
        protected void onPreExecute() {
            // Marks a lookup as in progress and shows the spinner.
            waiting_Geo = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ville_auto_progressBar.setVisibility(View.VISIBLE);
                }
            });
            super.onPreExecute();
        }

        @Override
        protected Address doInBackground(Location... params) {


            // Only the first Location passed to execute() is used.
            double lat = params[0].getLatitude();
            double lon = params[0].getLongitude();
            String nlocal = "ar";

            // The Utils map lookup is tried first in Arabic; the Geocoder is the fallback only
            // when it returns null, and null from both reaches onPostExecute.
            Address address = Utils.getAdressMap(lat, lon, "ar");
            if (address == null) {
                address = Utils.getAdressGeoCoder(SelectionVille.this, lat, lon, nlocal);
            }
            return address;
        }

        @Override
        protected void onPostExecute(final Address address) {
            // On success the address is kept and both labels refreshed; on failure updateAutoUi
            // shows the nearest database city instead.
            waiting_Geo = false;
            if (address != null) {
                myAddresse = address;

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        UpdateCity();
                        UpdateAdresse();

                    }
                });


            } else {
                updateAutoUi();
            }
            // This is the only place the lookup loop is rescheduled, 10 s after each lookup ends,
            // whether it succeeded or not, and never after onDestroy. If locationRunnable then finds
            // no fix or no network, no task starts and the loop stays idle until the next onResume.
            // Only one lookup stays pending, however many tasks end.
            handler.removeCallbacks(locationRunnable);
            if (on_thread) handler.postDelayed(locationRunnable, 10000);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the spinner whichever branch ran above.
                    ville_auto_progressBar.setVisibility(View.INVISIBLE);
                }
            });


        }
    }

    NumberFormat df;
    /**
     * 0/0 stands for "no fix yet"; getVilleProche returns early for that pair.
     */
    double latitude = 0, longitude = 0;
    /**
     * Starts a lookup only when there is both a fix and a network connection; runs on the main
     * thread through handler.
     */
    private final Runnable locationRunnable = new Runnable() {

        @Override
        public void run() {
            if ((getLastKnownLocation() != null) && Utils.isOnline(SelectionVille.this)) {
                // if we have location. get my Address

                (new LocationTask()).execute(lastlocation);

            }
        }
    };
    /**
     * Built during activity construction, so it posts to the main thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Linear scan: for each database city it fetches that city's coordinates by French name, skips
     * cities without a GPS row, and keeps the smallest Utils.getDistance; synchronized on the
     * activity together with uploadVilles.
     */
    public synchronized String getVilleProche(double lat, double lon) {
        String villeProche = "";
        String villeProcheAr = "";
        float proche = Float.MAX_VALUE;
        // Both coordinates zero means no fix, so the nearest-city fields and label are left as
        // they were.
        if ((lat == 0) && (lon == 0)) {
            return "";
        }


        // A fresh database connection for this scan, closed in the finally block below.
        MyDatabase db = new MyDatabase(this);
        Cursor curs = db.getAllVilles();
        try {
            if (curs.moveToFirst()) {
                do {
                    final String nomvillefr = curs.getString(curs.getColumnIndex("nom_ville_fr"));
                    final String nomvillear = curs.getString(curs.getColumnIndex("nom_ville_ar"));
                    // One extra query per city to read its coordinates.
                    Cursor cursGPS = db.getVilleGPS(nomvillefr);
                    try {
                        if (cursGPS.moveToFirst()) {
                            double lat_ville = cursGPS.getDouble(cursGPS.getColumnIndexOrThrow("Lat"));
                            double lon_ville = cursGPS.getDouble(cursGPS.getColumnIndexOrThrow("Long"));

                            float distance = Utils.getDistance(lat_ville, lon_ville, lat, lon);
                            // Strict comparison: when two cities are equally close, the one read
                            // first is kept.
                            if (distance < proche) {
                                villeProche = nomvillefr;
                                villeProcheAr = nomvillear;
                                proche = distance;

                            }

                        }


                    } finally {
                        // Each per-city cursor is closed even if reading a column throws.
                        if (cursGPS != null) {
                            cursGPS.close();
                        }
                    }

                } while (curs.moveToNext());

            }


        } finally {
            if (curs != null) {
                curs.close();
            }
            db.close();
        }


        // get ville pres
        proche_ville_AR = villeProcheAr;
        proche_ville_FR = villeProche;

        ArabicUtilities.setTextArabicCenter(this, tv_ville_auto_city, proche_ville_AR);


        return villeProche;
    }

    /**
     * Reads every database city into listitem, finds the stored French name's index, then installs
     * a new adapter and scrolls to and checks that row.
     */
    public synchronized void uploadVilles() {
        String curvillefr = SettingAdan.getPerString(this, NOMVILLE_FR);

        String[] from = {NOMVILLE_FR, NOMVILLE_AR};
        int[] to = {R.id.nomvillefr, R.id.nomvillear};

        // Stays 0 (first row) when the stored city is absent or the table is empty.
        int position = 0;
        listitem = new ArrayList<Map<String, String>>();
        MyDatabase db = new MyDatabase(this);
        Cursor curs = db.getAllVilles();
        try {
            if (curs.moveToFirst()) {
                do {

                    final String nomvillefr = curs.getString(curs.getColumnIndex("nom_ville_fr"));
                    final String nomvillear = curs.getString(curs.getColumnIndex("nom_ville_ar"));
                    // The Arabic name is stored already reshaped, so the OK button persists that
                    // reshaped form.
                    listitem.add(putData(nomvillefr, ArabicUtilities.reshapeSentence(nomvillear)));
                    // If the same French name appeared twice, the later row would be chosen.
                    if (curvillefr.equals(nomvillefr)) position = listitem.size() - 1;


                } while (curs.moveToNext());

            }


        } finally {
            if (curs != null) {
                curs.close();
            }
            db.close();
        }


        adapter = new ListVilleAdapter(this, listitem);
        lv.setAdapter(adapter);
        // setSelection only scrolls; setItemChecked is what makes getCheckedItemPosition return
        // this row for the OK button.
        lv.setSelection(position);
        lv.setItemChecked(position, true);
    }


    ListVilleAdapter adapter;

    /**
     * <b>putData</b>
     * <p>builds an item for the <code>ArrayList</code> <b>listitem</b>
     *
     * @param nomvillefr  :city in french
     * @param nomvillear: city in arabic
     * @return the item
     */
    private HashMap<String, String> putData(String nomvillefr, String nomvillear) {
        // These literals must match NOMVILLE_FR and NOMVILLE_AR, which the OK button uses to read
        // the row back.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("nomville_fr", nomvillefr);
        item.put("nomville_ar", nomvillear);
        return item;

    }

    /**
     * Switching modes only changes what is shown; preferences are written only by the OK button.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_ville_manuel:
                if (checked) {
                    ville_auto_detect.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                break;
            // Auto mode shows the GPS dialog if needed, asks for or uses the location permission,
            // then refreshes coordinates and nearest city.
            case R.id.rb_ville_auto:
                if (checked) {
                    ville_auto_detect.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);

                    enableGPSDialog();
                    checkPermission();
                    updateAutoUi();
                }
                break;
        }
    }


    /**
     * Builds a multi-line address from street, sub-admin area and country, skipping null parts,
     * and shows it only for Moroccan results.
     */
    public void UpdateAdresse() {
        String Adresse = "";
        if (myAddresse != null) {

                if (myAddresse.getThoroughfare() != null) {
                    Adresse += myAddresse.getThoroughfare() + "\n";
                }
                if (myAddresse.getSubAdminArea() != null) {
                    Adresse += myAddresse.getSubAdminArea() + "\n";
                }
                if (myAddresse.getCountryName() != null) {
                    Adresse += myAddresse.getCountryName()+ "\n";
                }

            Log.d("MAZDEV","x==>" +myAddresse.getCountryCode()) ;
            // E.g. an address with country code "FR" stays hidden even when all three parts are
            // present.
            if ((Adresse.equals("")) || (!"MA".equals(myAddresse.getCountryCode()))) {
                tv_ville_auto_adresse.setVisibility(View.INVISIBLE);
            } else {
                tv_ville_auto_adresse.setVisibility(View.VISIBLE);
                // Arabic text goes through ArabicUtilities for display; other text is set as is.
                if (ArabicUtilities.hasArabicLetters(Adresse)) {
                    ArabicUtilities.setTextArabicCenter(this, tv_ville_auto_adresse, Adresse);
                } else {
                    tv_ville_auto_adresse.setText(Adresse);
                }
            }
            }


}

    /**
     * Starts from the nearest database city, then replaces it with the geocoded locality only when
     * one exists and the country code is "MA".
     */
    public void UpdateCity() {

        ArabicUtilities.setTextArabicCenter(this, tv_ville_auto_city, proche_ville_AR);
        if (myAddresse != null) {

            if (myAddresse.getLocality() != null) {
                if ("MA".equals(myAddresse.getCountryCode())) {
                    if (ArabicUtilities.hasArabicLetters(myAddresse.getLocality())) {
                        ArabicUtilities.setTextArabicCenter(this, tv_ville_auto_city, myAddresse.getLocality());
                    } else {
                        tv_ville_auto_city.setText(myAddresse.getLocality());
                    }
                }
            }
        }
    }





}
