/*
 * Creates a vehicle on the server, optionally uploads a cropped image for it, and then reloads the
 * vehicle list into the app root. Callers set the data with setBoatNetworkTaskData before calling
 * executeRequest. doBackground runs the calls in order, and postExecute reports the outcome to the
 * vehicle listener once the base class has closed the dialog.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

import java.io.File;

import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.listener.OnVehicleDataUploadListener;
import no.syrorix.gomarina.model.BoatImage;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.Base64Coder;
import no.syrorix.gomarina.utility.ImageUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class BoatCreateNetworkTask extends DialogNetworkTask {
    private Vehicle vehicle;
    private File imageFile;
    private OnVehicleDataUploadListener listener;

    public BoatCreateNetworkTask(Context context) {
        super(context);
    }

    public void setBoatNetworkTaskData (Vehicle vehicle,File image,OnVehicleDataUploadListener listener) {
        this.vehicle = vehicle;
        this.imageFile = image;
        this.listener = listener;
    }

    @Override
    protected void doBackground() throws Exception {
        // The server's reply replaces the field, so the image upload and the success callback use
        // the returned id, not anything set locally.
        vehicle = api.call(service -> service.postVehicle(vehicle));
        if(imageFile != null) {
            BoatImage boatImage = new BoatImage();
            // get() blocks until the bitmap is ready; the file is scaled and center-cropped to
            // 1280 by 1280 pixels.
            Bitmap imageBitmap = Picasso.get().load(imageFile).centerCrop().resize(1280,1280).get();
            boatImage.setImageData(Base64Coder.encode(ImageUtils.getBytesFromBitmap(imageBitmap)));
            boatImage.setBoatId(vehicle.getVehicleId());
            api.call(service -> service.putVehicleImage(boatImage.getBoatId(),boatImage));
        }
        // An exception in any earlier step skips this refresh and reaches postExecute as a
        // RestError, even when the vehicle was already created.
        app.getRoot().setVehicles(api.call(Service::getVehicles));
    }

    @Override
    protected void postExecute(RestError restError) {
        // The base class first hides the dialog and notifies the generic listener; only then does
        // the vehicle listener get the error or the returned vehicle.
        super.postExecute(restError);
        if(listener !=null){
            if(restError != null) {
                listener.onVehicleError(restError);
            }else {
                listener.onVehicleSuccess(vehicle);
            }
        }
    }
}
