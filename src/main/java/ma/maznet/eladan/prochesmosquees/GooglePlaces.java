/*
 * Queries the place nearby-search endpoint for mosques around a point and turns the JSON reply
 * into a PlacesList. GetPlaceJson builds the request URL with getUrl, fetches the body with
 * GetHTTP, then copies the name, vicinity and coordinates of each result into Place objects.
 */
package ma.maznet.eladan.prochesmosquees;

import android.util.Log;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import ma.maznet.eladan.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaces  {

    private Button btn;
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String TYPE_MOSQUEE = "mosque|mosquee|xhami";
    private static final String TYPE_MOSQUEE2 = "mosque|mosquee|mosqu\u00e9e|xhami|Moschee|\u0574\u0566\u056f\u056b\u0569|m\u0259scid|meskita|d\u017eamija|mesquita|moske|mezquita|moskeo|mo\u0161ee|moskeija|mosquee|\u03c4\u03b6\u03b1\u03bc\u03af|Masjida|mesjid|mosku|moschea|\u30e2\u30b9\u30af|\u045f\u0430\u043c\u0438\u0458\u0430\u0442\u0430|moskea|moskee|moske|\u0a2e\u0a38\u0a1c\u0a3f\u0a26|meczet|moschee|\u043c\u0435\u0447\u0435\u0442\u044c|\u045f\u0430\u043c\u0438\u0458\u0430|me\u0161ita|masaajidka|\u0e21\u0e31\u0e2a\u0e22\u0e34\u0e14|cami|\u0645\u0633\u062c\u062f|\u062c\u0627\u0645\u0639";



    private String httpData;
    /**
     * Example: latitude 33.5, longitude -7.6 and radius 1000 give
     * "location=33.5,-7.6&radius=1000.0&language=ar&type=...", since the double radius prints with
     * ".0". The types list is URL-encoded so each "|" becomes "%7C"; if UTF-8 were unsupported it
     * falls back to the unencoded short TYPE_MOSQUEE list.
     */
    private String getUrl(double latitude, double longitude, double radius, String placesTypes){
        String types = placesTypes;
        try {
            types = URLEncoder.encode(types, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            types = TYPE_MOSQUEE;
        }


        String location = "location=" + latitude + "," + longitude;
        String radius2 = "&radius=" + radius;
        String typesFilter ="&type="+types;
        String sensor = "&sensor="+Boolean.TRUE;

        String output = "json";
        String parameters = location + radius2+ "&language=ar" + typesFilter + sensor +"&key=" + API_KEY;

        return Utils.getGoogleMaps() + "maps/api/place/nearbysearch/" + output + "?" + parameters;
    }

    /**
     * Reads the whole response body line by line and joins the lines with no separators. A failure
     * while opening the stream or reading is only logged, so the caller gets whatever was read,
     * possibly an empty string; only URL and connection setup errors are thrown.
     */
    public String GetHTTP(String reqUrl) throws IOException {
        httpData="";
        URL url = new URL(reqUrl);
        HttpsURLConnection  con = (HttpsURLConnection) url.openConnection();
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader c = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String l="";
            while ( (l=c.readLine()) != null) {
                sb.append(l);
            }

            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        con.disconnect();
        return sb.toString();
    }

    /**
     * A failure fetching or parsing the whole reply, such as an empty body or a missing "results",
     * is logged and the list built so far is returned, so results may be empty and status unset. A
     * single result lacking a field instead makes the method return null, dropping results already
     * parsed, so callers must handle both null and an empty list.
     */
    public PlacesList GetPlaceJson(double mosqueeLatitude, double mosqueeLongitude, int radius) {
        JSONObject jObject = null ;
        String urlString = getUrl(mosqueeLatitude, mosqueeLongitude, radius, TYPE_MOSQUEE2);
        PlacesList placeList = new PlacesList();

        try {
            // Récup les données json..
            String strPlace = GetHTTP(urlString);

            jObject = new JSONObject(strPlace);
            JSONArray placesArray = jObject.getJSONArray("results");
            placeList.status = jObject.getString("status");
            for( int i=0 ; i < placesArray.length(); i++) {
                Place place = new Place();
                try {
                    JSONObject result = placesArray.getJSONObject(i);
                    JSONObject geometry = result.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    place.vicinity = result.getString("vicinity");
                    place.name = result.getString("name");
                    // org.json's getString also accepts numeric values, turning them into text
                    // that Double.valueOf parses back.
                    place.lat = Double.valueOf(location.getString("lat"));
                    place.lng = Double.valueOf(location.getString("lng"));
                    placeList.results.add(place);

                } catch (JSONException e) {
                    Log.v("PLACES", "missing value");
                    e.printStackTrace();
                    return null;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return placeList;
    }
}
