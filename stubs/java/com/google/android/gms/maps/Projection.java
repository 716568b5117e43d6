/*
 * Stand-in for Google Play services' maps Projection (Play services and its map renderer can't
 * run here): converts between screen pixels of the map view and LatLng with the Web Mercator
 * projection (256 dp world tiles at zoom 0, bearing and tilt ignored). Like the real one it is a
 * snapshot of the camera and view size when it was made.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;

    private final int width;

    private final int height;

    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double x = mercatorX(camera.target.longitude) * world + point.x - width / 2.0;
        double y = mercatorY(camera.target.latitude) * world + point.y - height / 2.0;
        return new LatLng(latitudeOf(y / world), x / world * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** The world's width in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** 0 at longitude -180 to 1 at +180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the north edge of the map to 1 at the south edge. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        double y = Math.max(0, Math.min(1, mercatorY));
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
