/* Stand-in for the Google Maps SDK, which needs Google Play services: a plain view that draws the markers and lines it is given. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    final List<MarkerOptions> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        view.invalidate();
    }

    public void addPolyline(PolylineOptions polyline) {
        polylines.add(polyline);
        view.invalidate();
    }
}
