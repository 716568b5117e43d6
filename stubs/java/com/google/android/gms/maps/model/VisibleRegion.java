/*
 * Stand-in for Google Play services' maps VisibleRegion (Play services and its map renderer can't
 * run here): the part of the map the view shows.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
