/*
 * Stand-in for Google Play services' maps OnMapReadyCallback (Play services and its map renderer
 * can't run here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
