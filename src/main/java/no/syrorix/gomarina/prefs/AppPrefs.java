/*
 * Declares two int preferences, the selected vehicle id and the selected port id.
 */
package no.syrorix.gomarina.prefs;

public interface AppPrefs {

    int selectedVehicleId();

    int selectedPortId();

}
