/*
 * Computes the initial great-circle bearing from a given point to the fixed Kaaba coordinates, in
 * degrees clockwise from true north.
 */
package ma.maznet.eladan.qibla;

/**
 * Great-circle bearing from a place to the Kaaba.
 */
public class QiblaDirectionCalculator {

    /**
     * QiblaOnMap reads these coordinates directly to place the Kaaba marker, so they are
     * package-visible.
     */
    static final double KAABA_LATITUDE = 21.4225;
    static final double KAABA_LONGITUDE = 39.8262;

    /**
     * Degrees clockwise from true north, in [0, 360).
     */
    public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        // atan2 returns a value in (-180, 180]; adding 360 and taking % 360 moves it into [0,
        // 360). For example, -90 becomes 270. A point due south on the same longitude gives y = 0
        // and x > 0, so the result is 0.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
