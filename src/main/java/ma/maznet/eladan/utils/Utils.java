/*
 * Holds stateless helpers used by the screens, alarms and database code. They cover dates
 * formatted as the Adan table's keys, Arabic names of months, weekdays and prayers, and distance
 * and coordinate formatting. They also cover connectivity checks, reverse geocoding by web service
 * or by the platform Geocoder, reading assets, and logging. The service base addresses come from
 * system properties, so they can be changed without changing code.
 */
package ma.maznet.eladan.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.maznet.eladan.adandb.AthanTable;

/**
 * Static helpers shared by the screens, the alarms and the database code.
 */
public class Utils {

    /**
     * The French locale fixes Latin digits and separators in every formatted date and number
     * below, whatever the device's locale.
     */
    private static final Locale FR = new Locale("fr");

    /**
     * Index 0 is the first Hijri month, matching HijriCalendar's 0-based MONTH.
     */
    private static final String[] MOIS_HIJRI = {"محرم", "صفر", "ربيع الأول", "ربيع الثاني", "جمادى الأولى",
            "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};
    private static final String[] MOIS_ARABE = {"يناير", "فبراير", "مارس", "أبريل", "ماي", "يونيو",
            "يوليوز", "غشت", "شتنبر", "أكتوبر", "نونبر", "دجنبر"};
    private static final String[] JOURS_ARABE = {"الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس",
            "الجمعة", "السبت"};

    /**
     * Base address of the Google web services (geocoding, places). The system property
     * eladan.google points it at another server, such as the stand-in in stubs/.
     */
    public static String getGoogleMaps() {
        // The property's value replaces the whole base address; every request URL below is built
        // by appending a path to it.
        return System.getProperty("eladan.google", "https://maps.googleapis.com/");
    }

    /**
     * Base address of the media server of the adan recordings and the Quran recitations; the
     * system property eladan.media sets it.
     */
    public static String getMedia() {
        // getAdan appends "adan/" to this base address.
        return System.getProperty("eladan.media", "http://localhost:8089/");
    }

    public static String getAdan() {
        return getMedia() + "adan/";
    }

    /**
     * Today as the dateadan key of the Adan table, dd/MM.
     */
    public static String getDateToday() {
        // The result is day then month, zero-padded; for example, 5 March gives "05/03".
        return new SimpleDateFormat("dd/MM", FR).format(new Date());
    }

    public static int getDayYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Metres between two points.
     */
    public static float getDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        // distanceBetween writes the ellipsoidal distance in metres into results[0]; the array
        // must have room for at least that one value.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static String getLatitudeInDMS(double latitude) {
        return toDMS(latitude) + (latitude >= 0 ? " N" : " S");
    }

    public static String getLongitudeInDMS(double longitude) {
        return toDMS(longitude) + (longitude >= 0 ? " E" : " W");
    }

    private static String toDMS(double coordinate) {
        // Working in whole seconds of arc avoids rounding errors between minutes and seconds. For
        // example, 33.5731 gives 120863 seconds, so 33 degrees, 34 minutes and 23 seconds, written
        // as 33°34'23". The sign is dropped here and shown by the hemisphere letter.
        long seconds = Math.round(Math.abs(coordinate) * 3600);
        return String.format(FR, "%d°%02d'%02d\"", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The result is false when no network is active, or when the active one is not yet
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * Reverse geocoding through the Geocoding web service; null when it fails or finds nothing.
     */
    public static Address getAdressMap(double latitude, double longitude, String lang) {
        try {
            // lang chooses the language of the returned place names and also the Address locale
            // below.
            URL url = new URL(getGoogleMaps() + "maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&language=" + lang);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(body.toString());
            JSONArray results = json.getJSONArray("results");
            // A status other than OK, or an empty results array, gives null; only the first result
            // is read after that.
            if (!"OK".equals(json.optString("status")) || results.length() == 0) {
                return null;
            }
            Address address = new Address(new Locale(lang));
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            JSONArray components = results.getJSONObject(0).getJSONArray("address_components");
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                // Each component is classified only by the first entry in its types array, and its
                // long_name fills the matching Address field.
                String type = component.getJSONArray("types").getString(0);
                String name = component.getString("long_name");
                if (type.equals("locality")) address.setLocality(name);
                if (type.equals("route")) address.setThoroughfare(name);
                if (type.equals("street_number")) address.setSubThoroughfare(name);
                if (type.equals("administrative_area_level_1")) address.setAdminArea(name);
                if (type.equals("administrative_area_level_2")) address.setSubAdminArea(name);
                if (type.equals("country")) {
                    address.setCountryName(name);
                    // The country is the only component that also supplies its short_name, stored
                    // as the country code.
                    address.setCountryCode(component.getString("short_name"));
                }
            }
            return address;
        } catch (Exception e) {
            log("getAdressMap: " + e);
            return null;
        }
    }

    public static Address getAdressGeoCoder(Context context, double latitude, double longitude, String lang) {
        // Without a platform geocoder, the method returns null at once instead of calling it.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, new Locale(lang)).getFromLocation(latitude, longitude, 1);
            // Only one result is requested; both a null list and an empty list give null.
            return (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The whole text of an asset, UTF-8.
     */
    public static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which stops the loop.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The buffered bytes are decoded as UTF-8 in one step, so a multi-byte character split
        // between two reads is still decoded correctly.
        return bytes.toString("UTF-8");
    }

    public static void log(String message) {
        Log.d("MAZDEV", message);
    }

    /**
     * Appends a line to adan_log.txt on the external storage; falls back to the log.
     */
    public static void writeToFile(String data) {
        try {
            // The second argument true opens the file for appending, so earlier lines are kept.
            FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "adan_log.txt"), true);
            writer.write(data + "\n");
            writer.close();
        } catch (IOException e) {
            // If the file cannot be written, the same text goes to logcat instead, so the message
            // is not lost.
            log(data);
        }
    }

    /**
     * Time of day of an instant, HH:mm:ss.
     */
    public static String MillsToHMS(long millis) {
        // The format uses the device's default time zone and a 24-hour clock; for example, an
        // instant at 1:05:09 pm gives "13:05:09".
        return new SimpleDateFormat("HH:mm:ss", FR).format(new Date(millis));
    }

    public static String getTimeNow() {
        return MillsToHMS(System.currentTimeMillis());
    }

    /**
     * Arabic name of a prayer from its French key.
     */
    public static String getJourAr(String titre) {
        // Only the five prayer keys are mapped; any other key, shourouk included, gives an empty
        // string.
        if ("sobh".equals(titre)) return AthanTable.SOBH_AR;
        if ("dohr".equals(titre)) return AthanTable.DOHR_AR;
        if ("asr".equals(titre)) return AthanTable.ASR_AR;
        if ("maghrib".equals(titre)) return AthanTable.MAGHRIB_AR;
        if ("isha".equals(titre)) return AthanTable.ISHA_AR;
        return "";
    }

    /**
     * month is 0-based, as HijriCalendar.get(Calendar.MONTH) gives it.
     */
    public static String moisHijri(int month) {
        // An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return MOIS_HIJRI[month];
    }

    /**
     * month is 1 for January to 12.
     */
    public static String moisArabe(int month) {
        // The shift converts a 1-based month to the array index; getMoisArabe adds 1 to Calendar's
        // 0-based MONTH before calling this.
        return MOIS_ARABE[month - 1];
    }

    /**
     * day is Calendar.DAY_OF_WEEK, 1 for Sunday.
     */
    public static String jourArabe(int day) {
        // Calendar.SUNDAY is 1, so Sunday maps to index 0 and Saturday, which is 7, maps to index
        // 6.
        return JOURS_ARABE[day - 1];
    }

    public static String getAnnee() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMoisArabe() {
        return moisArabe(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDayofMonth() {
        // The day is zero-padded to two digits; for example, 7 gives "07".
        return String.format(FR, "%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String getDayAr() {
        return jourArabe(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }
}
