/*
 * Deletes a vehicle on the server by its id and reloads the vehicle list into the app root.
 * setBoatNetworkTaskData must run before executeRequest. postExecute reports to the delete
 * listener after the base class has closed the dialog.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;

import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.listener.OnVehicleDelete;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;

import org.androidannotations.annotations.EBean;

@EBean
public class VehicleDeleteNetworkTask extends DialogNetworkTask {
    private Vehicle vehicle;
    private OnVehicleDelete onVehicleDelete;

    public VehicleDeleteNetworkTask(Context context) {
        super(context);
    }

    public void setBoatNetworkTaskData (OnVehicleDelete onVehicleDelete,Vehicle vehicle) {
        this.vehicle = vehicle;
        this.onVehicleDelete = onVehicleDelete;
    }

    @Override
    protected void doBackground() throws Exception {
        // callVoid is used because the delete's reply carries no value to keep.
        api.callVoid(service -> service.deleteVehicle(vehicle.getVehicleId()));
        // Runs only if the delete did not throw, so a failure leaves the stored vehicle list
        // unchanged.
        app.getRoot().setVehicles(api.call(Service::getVehicles));
    }

    @Override
    protected void postExecute(RestError restError) {
        super.postExecute(restError);
        if(restError == null){
            if (onVehicleDelete != null) {
                // On success the listener gets the vehicle object passed to
                // setBoatNetworkTaskData.
                onVehicleDelete.onVehicleDeleteSuccess(vehicle);
            }
        }else {
            if (onVehicleDelete != null) {
                onVehicleDelete.onVehicleDeleteError(restError);
            }
        }
    }


}
