/* Stand-in for the Google Maps SDK, which needs Google Play services: a plain view that draws the markers and lines it is given. */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title = "";

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
