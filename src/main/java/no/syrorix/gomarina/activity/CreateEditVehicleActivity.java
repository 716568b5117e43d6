/*
 * Shared screen logic for creating or editing a vehicle: when vehicle is null the screen creates a
 * new one, otherwise it edits that record. A picture is chosen through a dialog that opens the
 * camera or gallery via EasyImage. The picked file arrives in onActivityResult, is kept in
 * imageFile and is shown in onResume. saveVehicle builds a Vehicle with the subclass's
 * createVehicleFromInput and passes it, with imageFile and this activity as listener, to the
 * create or edit task, so the outcome comes back through onVehicleSuccess or onVehicleError. A
 * pending imageFile is deleted when the save succeeds or the user backs out.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.asynctask.BoatCreateNetworkTask;
import no.syrorix.gomarina.asynctask.BoatEditNetworkTask;
import no.syrorix.gomarina.asynctask.VehicleDeleteNetworkTask;
import no.syrorix.gomarina.dialog.NetworkErrorDialog;
import no.syrorix.gomarina.listener.OnVehicleDataUploadListener;
import no.syrorix.gomarina.listener.OnVehicleDelete;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.AuthedPicasso;

import pl.aprilapps.easyphotopicker.EasyImage;

public abstract class CreateEditVehicleActivity extends AppActivity implements OnVehicleDataUploadListener {

    /**
     * Key under which onVehicleSuccess returns the saved vehicle to the caller.
     */
    public static final String EXTRA_VEHICLE = "no.syrorix.gomarina.extra.VEHICLE";
    Toolbar toolbar;
    ImageView imageView;

    /**
     * Vehicle being edited; null means a new vehicle is being created, which changes the title,
     * the picture menu, delete and save.
     */
    Vehicle vehicle;

    BoatCreateNetworkTask boatCreateNetworkTask;

    BoatEditNetworkTask boatEditNetworkTask;

    VehicleDeleteNetworkTask vehicleDeleteNetworkTask;

    /**
     * Image picked on this screen and not yet uploaded; null when nothing was picked, in which
     * case the server picture is shown and the save tasks receive null.
     */
    File imageFile;

    /**
     * Disabled while a save request runs and turned back on only by onVehicleError.
     */
    MenuItem saveButton;

    void editVehicleInit() {

        setSupportActionBar(toolbar);

        if (vehicle != null) {
            getSupportActionBar().setTitle(R.string.edit);
            // load picture if updating
            if (imageFile == null) {
                // Only reached when no local image was picked, so the server copy never replaces a
                // freshly picked file. The URL's cached entry is invalidated first so a stale
                // picture is not reused; when online the load skips the cache, when offline it is
                // served from cache only.
                String imageUrl = vehicle.getImageUrl(this);
                AuthedPicasso.with(this)
                        .invalidate(imageUrl);

                AuthedPicasso.with(this)
                        .load(imageUrl)
                        .networkPolicy(isNetworkConnectionActive(this) ? NetworkPolicy.NO_CACHE : NetworkPolicy.OFFLINE)
                        .into(imageView);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh picture if it was changed
        if (imageFile != null) {
            // onActivityResult runs before onResume when returning from the camera or gallery, so
            // a newly picked file is shown as soon as the screen comes back.
            Picasso.get().load(imageFile).into(imageView);
        }
    }

    void onTakeImageClick() {
        new AlertDialog.Builder(this)
                .setItems(getPictureMenuItems(), (dialog, which) -> {
                    // Indexes follow the order built by getPictureMenuItems: 0 camera, 1 gallery,
                    // 2 view picture, an entry that exists only for a saved vehicle.
                    if (which == 0) {
                        EasyImage.openCamera(this, 0);
                    } else if (which == 1) {
                        EasyImage.openGallery(this, 0);
                    } else if (which == 2 && vehicle != null) {
                        // Opens the full picture of the saved vehicle, identified by its id.
                        PictureActivity_
                                .intent(this)
                                .boatId(vehicle.getVehicleId())
                                .start();
                    }
                    dialog.dismiss();

                })
                .show();
    }

    void onDeleteClick() {
        // An unsaved vehicle has nothing on the server to delete.
        if (vehicle == null) {
            // if not yet saved, just close this activity
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete)
                .setMessage(String.format(getString(R.string.are_you_sure_you_want_to_delete_x), vehicle == null ? "(...)" : vehicle.getName()))
                .setPositiveButton(R.string.dialog_button_delete, (dialog, which) -> {
                    // Runs only after the user confirms; on success the listener closes the
                    // screen, on error it shows the server message and leaves the screen open.
                    vehicleDeleteNetworkTask
                            .setBoatNetworkTaskData(new OnVehicleDelete() {

                                @Override
                                public void onVehicleDeleteSuccess(Vehicle vehicle) {
                                    Toast.makeText(CreateEditVehicleActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onVehicleDeleteError(RestError error) {
                                    Toast.makeText(CreateEditVehicleActivity.this, error.getErrorServerMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }, vehicle);
                    vehicleDeleteNetworkTask.executeRequest();
                })
                .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage turns the camera or gallery result into a picked File, an error or a cancel; a
        // picked file replaces any earlier one in imageFile and onResume then displays it.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Toast.makeText(CreateEditVehicleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Qualified because the parameter shadows the field.
                CreateEditVehicleActivity.this.imageFile = imageFile;
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // remove the taken photo if the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CreateEditVehicleActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }

    /**
     * Builds a Vehicle from the subclass's input fields; saveVehicle calls it in both modes and,
     * when editing, overwrites its id afterwards.
     */
    abstract Vehicle createVehicleFromInput();

    /**
     * Two entries for a new vehicle and three once it exists; the order must match the indexes
     * checked in onTakeImageClick.
     */
    protected String[] getPictureMenuItems() {
        List<String> items = new ArrayList<>();

        items.add(getString(R.string.take_new_picture));
        items.add(getString(R.string.choose_existing_picture));
        if (vehicle != null) {
            items.add(getString(R.string.display_picture));
        }
        return items.toArray(new String[0]);
    }


    void saveVehicle() {
        // Disabled first so repeated taps cannot start a second request; only onVehicleError
        // re-enables it, since success finishes the screen.
        saveButton.setEnabled(false);
        if (vehicle != null) {
            // update existing vehicle
            Vehicle updateVehicle = createVehicleFromInput();
            // The id comes from the loaded vehicle so the edit task targets that record rather
            // than any id the input carries.
            updateVehicle.setVehicleId(vehicle.getVehicleId());
            boatEditNetworkTask
                    .setBoatNetworkTaskData(
                            updateVehicle,
                            imageFile,
                            this
                    );
            boatEditNetworkTask.executeRequest();

        } else {
            // create new vehicle
            boatCreateNetworkTask
                    .setBoatNetworkTaskData(
                            createVehicleFromInput(),
                            imageFile,
                            this
                    );
            boatCreateNetworkTask.executeRequest();
        }

    }

    @Override
    public void onVehicleError(RestError restError) {
        // Re-enables save so the user can retry after the error dialog.
        saveButton.setEnabled(true);
        NetworkErrorDialog.show(this, restError);
    }

    @Override
    public void onVehicleSuccess(Vehicle vehicle) {
        // Once the save succeeded the local image is no longer needed; the vehicle passed back by
        // the task is returned under EXTRA_VEHICLE.
        if (imageFile != null) {
            imageFile.delete();
        }
        imageFile = null;
        setResult(
                RESULT_OK,
                new Intent()
                        .putExtra(EXTRA_VEHICLE, vehicle)
        );
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving without saving discards the picked image file.
        if (imageFile != null) {
            imageFile.delete();
        }
        imageFile = null;
        super.onBackPressed();
    }
}
