/*
 * Stand-in for Google Play services' maps UiSettings (Play services and its map renderer can't
 * run here): remembers the settings used; both controls start enabled.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled = true;

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
