/*
 * Callback that reports a vehicle deletion outcome: success with the vehicle, or a server error.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;

public interface OnVehicleDelete {
    void onVehicleDeleteSuccess(Vehicle aVehicle);
    void onVehicleDeleteError(RestError aRestError);
}
