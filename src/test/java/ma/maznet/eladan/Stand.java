/*
 * Sets up the Robolectric phone that the app tests rely on, and gives helpers that change it
 * during a test. A test calls phone() first: it redoes the shadow setup (media, storage,
 * permission, network) on every call but starts the two servers only once per JVM, and it
 * publishes their base URLs as system properties. online, locate and until are then called as the
 * test needs. until pumps the main looper so results that background threads post back reach the
 * UI.
 */
package ma.maznet.eladan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import server.GoogleMapsServer;
import server.MediaServer;

/**
 * What the tests share: a phone as the app expects it (online on Wi-Fi, storage granted and legacy,
 * as for an app that targets 28; media that MediaPlayer can prepare), the stand-in servers on free
 * ports of this machine, a location fix, and waiting for background work.
 */
class Stand {

    /**
     * Set once the servers are running; it is static so it lasts across tests, and phone() being
     * synchronized keeps two callers from both starting them.
     */
    private static boolean servers;

    static synchronized void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every data source prepares as 3000 ms long with no preparation delay, so a MediaPlayer's
        // prepareAsync completes when the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        online(true);
        if (servers) return;
        // Binding port 0 lets the system pick any free port; the socket is closed on return so the
        // server can bind that port next.
        int media = freePort(), google = freePort();
        MediaServer.start(media);
        GoogleMapsServer.start(google);
        // Base URLs carry a trailing slash; the media server is reached over http and the maps
        // server over https.
        System.setProperty("eladan.media", "http://localhost:" + media + "/");
        System.setProperty("eladan.google", "https://localhost:" + google + "/");
        servers = true;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi entry's connected flag follows the argument; offline, the active network is
        // null, which is how ConnectivityManager reports no connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }

    static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted and GPS enabled before the fix is set, so code that asks for
        // the last known GPS location gets this one, stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Runs the main looper until the condition holds, for background tasks that post back to it.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; if the condition never holds the method
        // returns without failing, and the test's own assertions catch it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever was posted together with the result that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
