/*
 * Wraps the system LocationManager and keeps one newest location fix. start subscribes this object
 * to every enabled provider, and stop removes that subscription. Fixes, and providers being
 * switched on or off, arrive through the LocationListener callbacks, which update the stored fix
 * and pass each event on to the listener that was set, if any. getCurrentBestLocation also
 * compares each provider's last known fix against the stored one, so it can return a fix before
 * any update has arrived.
 */
package ma.maznet.eladan.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the location providers that are on and keeps the newest fix.
 */
public class GpsHelper implements LocationListener {

    /**
     * The callbacks that screens implement to hear about new fixes and providers turning on or
     * off.
     */
    public interface LocationChangedListener {
        void onLocationChanged(Location location);

        void onDisable();

        void onEnable();
    }

    private final LocationManager locationManager;
    private Location currentBestLocation;
    /**
     * This may stay null; every callback checks it before forwarding an event.
     */
    private LocationChangedListener mLocationListener;

    public GpsHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setmLocationListener(LocationChangedListener listener) {
        mLocationListener = listener;
    }

    /**
     * Asks every enabled provider for updates, every 10 s or 10 m, on the main thread.
     */
    public void start() {
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Updates are delivered on the main looper, so the callbacks below run on the UI
                // thread. The limits are 10000 ms and 10 m.
                locationManager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission, the request throws SecurityException; the error is only
            // logged, and no updates arrive.
            Utils.log("GpsHelper: " + e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(this);
    }

    /**
     * The newest of the fixes received and the providers' last known ones; null when there is none.
     */
    public Location getCurrentBestLocation() {
        try {
            // This loop walks all providers, including disabled ones, and keeps a last known fix
            // only when it is strictly newer by its time than the stored one.
            for (String provider : locationManager.getAllProviders()) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (currentBestLocation == null || last.getTime() > currentBestLocation.getTime())) {
                    currentBestLocation = last;
                }
            }
        } catch (SecurityException e) {
            Utils.log("GpsHelper: " + e);
        }
        // The result is null when no fix was received and no provider has a last known one.
        return currentBestLocation;
    }

    public boolean isGpsEnable() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Here >= is used, unlike the strict > above, so a live fix replaces a stored fix that has
        // the same time.
        if (currentBestLocation == null || location.getTime() >= currentBestLocation.getTime()) {
            currentBestLocation = location;
        }
        // Every received fix is forwarded, including one older than the stored fix.
        if (mLocationListener != null) mLocationListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Any single provider being enabled is reported, whichever provider it is.
        if (mLocationListener != null) mLocationListener.onEnable();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // onDisable fires when any one provider is turned off, even if another provider is still
        // on.
        if (mLocationListener != null) mLocationListener.onDisable();
    }
}
