/*
 * Shows the user, the Kaaba and a line joining them. onCreate takes the user's coordinates from
 * the intent, computes the qibla bearing with QiblaDirectionCalculator and writes it into the
 * title. It then requests the map asynchronously. onMapReady adds the two markers and the green
 * line, using the user field that onCreate set.
 */
package ma.maznet.eladan.qibla;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Locale;

import ma.maznet.eladan.R;
import ma.maznet.eladan.arabic.ArabicUtilities;

/**
 * The user, the Kaaba and the line of the qibla between them.
 */
public class QiblaOnMap extends Activity implements OnMapReadyCallback {

	/**
	 * Set in onCreate and read again in onMapReady.
	 */
	private LatLng user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_maps);
		// Missing extras default to 0, so the bearing is then computed from latitude 0, longitude
		// 0.
		double latitude = getIntent().getDoubleExtra("user_latitude", 0);
		double longitude = getIntent().getDoubleExtra("user_longitude", 0);
		user = new LatLng(latitude, longitude);
		// The same coordinates feed both the bearing and the user marker, so the title and the map
		// describe one point.
		double qibla = QiblaDirectionCalculator.getQiblaDirectionFromNorth(latitude, longitude);
		// The French locale writes a comma as the decimal separator, so 94.27 appears as "94,3°"
		// after the Arabic label.
		ArabicUtilities.setTextArabicCenter(this, (TextView) findViewById(R.id.tv_map_titre),
				"اتجاه القبلة " + String.format(new Locale("fr"), "%.1f°", qibla));
		((MapView) findViewById(R.id.map)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		LatLng kaaba = new LatLng(QiblaDirectionCalculator.KAABA_LATITUDE, QiblaDirectionCalculator.KAABA_LONGITUDE);
		map.addMarker(new MarkerOptions().position(user).title(ArabicUtilities.reshapeSentence("موقعك")));
		map.addMarker(new MarkerOptions().position(kaaba).title(ArabicUtilities.reshapeSentence("الكعبة")));
		// The line is drawn without geodesic(true), so it appears as a straight segment on the
		// projected map rather than a great-circle path.
		map.addPolyline(new PolylineOptions().add(user, kaaba).color(Color.GREEN));
	}
}
