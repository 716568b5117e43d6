/*
 * Callback that reports a vehicle data upload outcome: success with the vehicle, or a server
 * error.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;

public interface OnVehicleDataUploadListener {
    void onVehicleSuccess(Vehicle aVehicle);
    void onVehicleError(RestError aRestError);
}
