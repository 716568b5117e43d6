/*
 * Stand-in for Google Play services' maps CameraUpdateFactory (Play services and its map renderer
 * can't run here). Zoom levels are plain numbers from MIN_ZOOM to MAX_ZOOM.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;

    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing));
    }

    /** Moves the target, keeping zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    /** Moves the target and sets the zoom, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    /**
     * Centres on bounds.getCenter() with tilt and bearing 0, at the largest zoom at which the
     * bounds fit the map view less padding on each side (MAX_ZOOM for a single point). While the
     * map view has no size yet the zoom is kept.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height, density) -> {
            float zoom = current.zoom;
            double availableWidth = width - 2.0 * padding;
            double availableHeight = height - 2.0 * padding;
            if (width > 0 && height > 0 && availableWidth > 0 && availableHeight > 0) {
                double spanX = Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude);
                double spanY = Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude);
                double fit = MAX_ZOOM;
                if (spanX > 0) {
                    fit = Math.min(fit, log2(availableWidth / (256.0 * density * spanX)));
                }
                if (spanY > 0) {
                    fit = Math.min(fit, log2(availableHeight / (256.0 * density * spanY)));
                }
                zoom = clampZoom((float) fit);
            }
            return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
        });
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
