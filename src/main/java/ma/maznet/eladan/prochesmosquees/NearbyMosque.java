/*
 * Shows the mosques near the user's position, sorted by distance, and opens a map for the one that
 * is tapped. Location updates start through the helper once the fine-location permission is held,
 * either on resume or after the permission prompt, and stop on pause. The search button checks
 * that GPS is on and then runs a background task. That task reads the best fix, asks the places
 * service for results within the seek-bar radius and appends one string map per place, with its
 * straight-line distance, to the shared list behind the adapter. The seek bar value plus 100 is
 * the radius in metres, both for the label and for the request.
 */
package ma.maznet.eladan.prochesmosquees;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;
import ma.maznet.eladan.utils.GpsHelper;

public class NearbyMosque extends Activity implements GpsHelper.LocationChangedListener {

    private GpsHelper mGpsHelper;
    /**
     * Coordinates copied from the best fix. Both being 0.0 is treated as no position yet, and they
     * keep their previous values when a later fix is null.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    ProgressDialog pDialog;
    GooglePlaces googlePlaces;
    PlacesList nearPlaces;

    public static String KEY_REFERENCE = "reference";
    public static String KEY_NAME = "name";
    /**
     * Rows shown by the list, each a map with keys name, lieu, mosq_lat, mosq_lon and distance
     * (metres as text). The adapter is built over this same list, so it is cleared and refilled,
     * never replaced.
     */
    ArrayList<Map<String, String>> placesListItems = new ArrayList<Map<String, String>>();
    private ListView lv;
    private AlertDialog.Builder builder;
    private NearbyMosque mContext;
    /**
     * Created on the first successful search and reused afterwards, when it is only notified of
     * changes.
     */
    private MosqueesAdapter adapter = null;
    /**
     * Best fix from the helper. It may be null until one is known, and it is refreshed in
     * checkPermission, in the permission callback and before each search.
     */
    private Location myLocation;
    SeekBar seekBar_mosquee_radius;
    TextView tv_mosquee_radius;
    ImageButton imageButton_mosuqee_search;

    DecimalFormat df=new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosquees);
        mContext = this;

        builder = new AlertDialog.Builder(this);

        mGpsHelper = new GpsHelper(this);
        mGpsHelper.setmLocationListener(this);

        lv = (ListView) findViewById(R.id.listmosquees);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v,
                                    int position,
                                    long id) {
                // The row position indexes placesListItems directly because the adapter shows that
                // list in the same sorted order. The cast holds because every row is built as a
                // HashMap.
                HashMap<String, String> md = (HashMap<String, String>) placesListItems.get(position);
                Intent i = new Intent(getApplicationContext(), ShowMaps.class);
                i.putExtra("user_latitude", myLocation.getLatitude());
                i.putExtra("user_longitude", myLocation.getLongitude());
                // The tapped mosque's map is passed whole as a serializable extra, together with
                // the user's coordinates.
                i.putExtra("near_places", md);
                startActivity(i);
            }

        });

        tv_mosquee_radius=(TextView) findViewById(R.id.tv_mosquee_radius);
        seekBar_mosquee_radius=(SeekBar) findViewById(R.id.seekBar_mosquee_radius);
        imageButton_mosuqee_search=(ImageButton) findViewById(R.id.imageButton_mosuqee_search);
        imageButton_mosuqee_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPlace();
            }
        });

        // The seek bar starts at 0 while the search radius starts at 100 m
        seekBar_mosquee_radius.setMax(9900);
        // Progress 1400 means a 1500 m radius, which matches the 1,50 km label set by hand below.
        // A max of 9900 caps the radius at 10000 m.
        seekBar_mosquee_radius.setProgress(1400);
        // The French locale makes the decimal separator a comma, so 1.5 shows as 1,50 km.
        String display = String.format(new Locale("fr"), "%.2f",1.5);
        tv_mosquee_radius.setText(display+" km");
        seekBar_mosquee_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Adds the 100 m offset: progress 400 gives 500 and shows 500 m, while progress
                // 2400 gives 2500 and shows 2,50 km.
                progressChanged = progress +100 ;
                if(progressChanged < 1000) {
                    String display = String.format(new Locale("fr"), "%d", progressChanged);
                    tv_mosquee_radius.setText(display+" m");
                } else {
                    String display = String.format(new Locale("fr"), "%.2f", progressChanged/1000.0);
                    tv_mosquee_radius.setText(display+" km");
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that location updates restart after onPause stopped them, and so
        // that a permission granted in the meantime is picked up.
        checkPermission();
    }

    public void checkPermission()  {

        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Request code 10 must match the case in onRequestPermissionsResult, which starts the
            // helper once the user grants the permission.
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION}, 10);

        } else {
            mGpsHelper.start();
            myLocation = mGpsHelper.getCurrentBestLocation();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mGpsHelper.start();
                    myLocation = mGpsHelper.getCurrentBestLocation();
                }
                return;
            }
        }
    }


    /**
     * Handler of the search button. With GPS off it shows a dialog whose positive button opens the
     * system location settings and whose negative button only closes it. Otherwise it starts a new
     * LoadPlaces, since an AsyncTask instance can be executed only once.
     */
    public void loadPlace() {

        if(mGpsHelper.isGpsEnable() !=true) {
            builder.setMessage(ArabicUtilities.reshapeSentence(getResources().getString(R.string.gps_disable_message)))
                    .setPositiveButton(ArabicUtilities.reshapeSentence("موافق"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    });
            builder.setNegativeButton(ArabicUtilities.reshapeSentence(getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {

            new LoadPlaces().execute();

        }

    }

    /**
     * Returns a new empty row list on each call.
     */
    public ArrayList<Map<String, String>> buildData() {
        return new ArrayList<Map<String, String>>();
    }

    public void showPDialog()
    {

        // A new dialog is made on each call and stored in pDialog, which onPostExecute dismisses.
        // The search_mosque text is parsed as HTML, so the resource may carry markup.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(Html.fromHtml(getResources().getString(R.string.search_mosque)));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the activity is not in the foreground; onResume starts them
        // again through checkPermission.
        mGpsHelper.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs one search. onPreExecute picks the position and checks GPS and network on the UI
     * thread, doInBackground makes the request, and onPostExecute turns the response into rows.
     */
    class LoadPlaces extends AsyncTask<String, Boolean, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ConnectivityManager cm =(ConnectivityManager)mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Created here so that pDialog is not null when onPostExecute dismisses it, even on
            // paths that never call showPDialog.
            pDialog = new ProgressDialog(NearbyMosque.this);

            myLocation = mGpsHelper.getCurrentBestLocation();
            if(myLocation !=null) {
                latitude = myLocation.getLatitude();
                longitude = myLocation.getLongitude();
            }

            // With no position yet, the task still goes on to doInBackground, which returns false
            // for zero coordinates, so onPostExecute reports that no places were found. The dialog
            // appears only when GPS itself is off.
            if(latitude==0.0 && longitude == 0.0) {
                if(mGpsHelper.isGpsEnable() != true) {
                    builder.setMessage(ArabicUtilities.reshapeSentence(getResources().getString(R.string.gps_disable_message)))
                            .setPositiveButton(ArabicUtilities.reshapeSentence("موافق"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent callGPSSettingIntent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);
                                }
                            });
                    builder.setNegativeButton(ArabicUtilities.reshapeSentence(getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    showPDialog();
                }
            } else if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                showPDialog();
                // Old results are cleared only when a request will actually be made, and the list
                // is told at once.
                placesListItems.clear();
                if(adapter != null) adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.enable_internet), Toast.LENGTH_LONG).show();
                // Cancelling here means onPostExecute is not called, so the rows from the last
                // search stay as they were.
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // Either coordinate being exactly 0.0 counts as no position and skips the request.
            if(latitude == 0.0 || longitude ==0.0) {
                return false;
            }
            googlePlaces = new GooglePlaces();
            try {
                // Uses the same 100 m offset as the label, so progress 1400 requests a 1500 m
                // radius.
                int radius = seekBar_mosquee_radius.getProgress()+100;
                // Any exception from the request is caught below and turned into false, which
                // onPostExecute reports as no places found.
                nearPlaces = googlePlaces.GetPlaceJson(latitude, longitude,radius);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pDialog != null) {
                pDialog.dismiss();
            }

            // Shown in addition to the message that follows, because a missing fix also makes the
            // row building below be skipped.
            if(myLocation==null)
                Toast.makeText(mContext, getResources().getString(R.string.no_gps_coordinate), Toast.LENGTH_LONG).show();


            if (result && nearPlaces !=null && myLocation != null)
            {

                // onPostExecute already runs on the UI thread, so this Runnable runs there too,
                // and the row list and adapter are touched only from that thread.
                runOnUiThread(new Runnable() {

                    private double dist;

                    public void run()
                    {

                        String status = nearPlaces.status;
                        // A status other than OK leaves the list as onPreExecute cleared it and
                        // only writes a log line, with no message to the user.
                        if (status.equals("OK"))
                        {
                            if (nearPlaces.results != null)
                            {
                                for (Place p : nearPlaces.results)
                                {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", p.name);
                                    map.put("lieu", p.vicinity);
                                    map.put("mosq_lat", Double.toString(p.lat));
                                    map.put("mosq_lon", Double.toString(p.lng));

                                    // The provider name is empty because this Location only
                                    // carries coordinates for the distance computation.
                                    Location mosq_location = new Location("");
                                    mosq_location.setLatitude(p.lat);
                                    mosq_location.setLongitude(p.lng);

                                    dist = distance(myLocation, mosq_location);
                                    // Stored as text because rows are string maps;
                                    // CustomComparator parses it back in order to sort.
                                    map.put("distance", Double.toString(dist));

                                    placesListItems.add(map);

                                }
                                // Sorts nearest first so that list positions and the click handler
                                // see the same order.
                                Collections.sort(placesListItems,new CustomComparator());
                                if(adapter ==null){
                                    // The adapter holds placesListItems itself, so later searches
                                    // only need to refill that list and notify.
                                    adapter = new MosqueesAdapter(NearbyMosque.this, placesListItems);
                                    lv.setAdapter(adapter);
                                } else {

                                    // Already on the UI thread, so this runs at once. After the
                                    // notification, the list views are redrawn and laid out again
                                    // with the new rows.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                            lv.invalidateViews();
                                            lv.refreshDrawableState();
                                            lv.requestLayout();
                                        }
                                    });
                                }

                            }
                        }
                        else if (status.equals("ZERO_RESULTS"))
                        {
                            // Each non-OK status only logs under the Adan tag, and the user sees
                            // an empty list.
                            Log.d("Adan", "Sorry no places found. Try to change the types of places");
                        }
                        else if (status.equals("UNKNOWN_ERROR"))
                        {
                            Log.d("Adan", "Sorry unknown error occured.");
                        }
                        else if (status.equals("OVER_QUERY_LIMIT"))
                        {
                            Log.d("Adan", "Sorry query limit to google places is reached");
                        }
                        else if (status.equals("REQUEST_DENIED"))
                        {
                            Log.d("Adan", "Sorry error occured. Request is denied");
                        }
                        else if (status.equals("INVALID_REQUEST"))
                        {
                            Log.d("Adan", "Sorry error occured. Invalid Request");
                        }
                        else
                        {
                            Log.d("Adan", "Sorry error occured.");
                        }
                    }
                });
            } else {
                // Reached when the request failed or threw, when no result object came back, or
                // when no fix is known.
                Toast.makeText(mContext, getResources().getString(R.string.no_places_found), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The helper's callbacks are left empty. The position is read from getCurrentBestLocation when
     * a search starts, not pushed in here.
     */
    @Override
    public void onDisable() {

    }

    /**
     * Orders rows by ascending distance, parsed from text. Every row built in onPostExecute
     * carries a distance key, and a row without one would make Double.valueOf throw.
     */
    public class CustomComparator implements Comparator<Map<String, String>> {
        Double dist1, dist2;

        @Override
        public int compare(Map<String, String> o1, Map<String, String> o2) {
            dist1 = Double.valueOf(o1.get("distance"));
            dist2 = Double.valueOf(o2.get("distance"));
            return dist1.compareTo(dist2);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Gives the great-circle distance in metres by the haversine formula on a sphere of radius
     * 6371 km, where a is the squared half-chord and c is the central angle in radians. For
     * example, two points 0.01 degrees of latitude apart on one meridian give c of about 0.0001745
     * rad, so about 1112 m.
     */
    public double distance(Location StartP, Location EndP) {
        double lat1 = StartP.getLatitude();
        double lon1 = StartP.getLongitude();
        double lat2 = EndP.getLatitude();
        double lon2 = EndP.getLongitude();
        double R = 6371000; // m radius of the earth
        double latDistance = Math.toRadians(lat2 - lat1);
        double lonDistance = Math.toRadians(lon2 - lon1);
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c;
    }

    @Override
    public void onEnable() {
    }
}
