/*
 * Shows the user and one chosen mosque on a map. onCreate reads the mosque's place map and the
 * user's coordinates from the starting intent, writes the mosque's name and rounded distance into
 * the title, then asks the MapView for its map. onMapReady runs later and places one marker on
 * each point, using the fields that onCreate filled. onCreate must therefore run first.
 */
package ma.maznet.eladan.prochesmosquees;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * The user and the chosen mosque on a map, titled with the mosque's name and distance.
 */
public class ShowMaps extends Activity implements OnMapReadyCallback {

	/**
	 * Filled in onCreate and read in onMapReady, which runs once the map is ready.
	 */
	private LatLng user, mosquee;
	private String name;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_maps);
		// The near_places extra is a map of strings, so the mosque's coordinates, name and
		// distance all arrive as text and are parsed below.
		HashMap<String, String> place = (HashMap<String, String>) getIntent().getSerializableExtra("near_places");
		// A missing coordinate extra places the user at 0 degrees latitude and 0 degrees
		// longitude.
		user = new LatLng(getIntent().getDoubleExtra("user_latitude", 0), getIntent().getDoubleExtra("user_longitude", 0));
		mosquee = new LatLng(Double.valueOf(place.get("mosq_lat")), Double.valueOf(place.get("mosq_lon")));
		name = place.get("name");
		// distance holds metres as text; for example "152.6" rounds to 153 and the title reads
		// "name ~153 m".
		long distance = Math.round(Double.valueOf(place.get("distance")));
		ArabicUtilities.setTextArabicCenter(this, (TextView) findViewById(R.id.tv_map_titre), name + " ~" + distance + " m");
		((MapView) findViewById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Marker titles go through reshapeSentence, the same Arabic helper used for the title
		// text.
		map.addMarker(new MarkerOptions().position(user).title(ArabicUtilities.reshapeSentence("موقعك")));
		map.addMarker(new MarkerOptions().position(mosquee).title(ArabicUtilities.reshapeSentence(name)));
	}
}
