/*
 * Computes the great-circle distance between two map coordinates with the haversine formula on a
 * sphere of radius 6371000 m, returning whole meters; a null argument throws NullPointerException
 * naming which position was missing.
 */
package no.syrorix.gomarina.utility;

import com.google.android.gms.maps.model.LatLng;

public class GeoUtils {

    private static final double EARTH_RADIUS_IN_METERS = 6371000;

    public static int getDistance(LatLng fromLatLng, LatLng toLatLng) throws NullPointerException {
        if (fromLatLng == null) {
            throw new NullPointerException("From position is null");
        }

        if (toLatLng == null) {
            throw new NullPointerException("To position is null");
        }

        double dLat = Math.toRadians(toLatLng.latitude - fromLatLng.latitude);
        double dLng = Math.toRadians(toLatLng.longitude - fromLatLng.longitude);

        double a =
            Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(fromLatLng.latitude)) * Math.cos(Math.toRadians(toLatLng.latitude)) *
            Math.sin(dLng / 2) * Math.sin(dLng / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The cast truncates toward zero, so a distance of 1534.9 m returns 1534.
        return (int) (EARTH_RADIUS_IN_METERS * c);
    }

}
