/* Stand-in for the Google Maps SDK, which needs Google Play services: a plain view that draws the markers and lines it is given. */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
