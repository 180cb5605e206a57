/* Stand-in for the Google Maps SDK, which needs Google Play services: a plain view that draws the markers and lines it is given. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
