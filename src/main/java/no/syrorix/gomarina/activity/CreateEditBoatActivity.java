/*
 * Boat form on top of the shared vehicle editor. It fills the name, type, number, length and
 * description fields from an existing vehicle and checks the input when save is pressed. It then
 * turns the fields into a new Vehicle tagged as a boat, which saveVehicle() sends.
 */
package no.syrorix.gomarina.activity;

import android.widget.EditText;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.dialog.DialogFactory;
import no.syrorix.gomarina.model.Vehicle;

public class CreateEditBoatActivity extends CreateEditVehicleActivity {

    EditText nameView;

    EditText typeView;

    EditText numberView;

    EditText lengthView;

    EditText descriptionView;

    void init() {
        // With no vehicle, as when creating a new boat, the fields keep their layout defaults.
        if (vehicle != null) {
            nameView.setText(vehicle.getName());
            typeView.setText(vehicle.getModel());
            numberView.setText(vehicle.getRegistrationNumber());
            // Length is shown as plain text through String.valueOf, which is the text
            // createVehicleFromInput later parses back.
            lengthView.setText(String.valueOf(vehicle.getLengthInFeet()));
            descriptionView.setText(vehicle.getDescription());
        }
    }

    void onSaveClick() {
        // Checks run in order and only the first failure is reported: a new boat needs a picture,
        // then the name must be non-blank, then the length. Editing an existing boat skips the
        // picture check. For example, an edit with name "Sea" and length " " marks only the length
        // field.
        if (vehicle == null && imageFile == null) {
            DialogFactory.createCustomConfirmDialog(this, null, R.string.no_picture_taken_title,
                    R.string.no_boat_picture_taken_message,
                    R.string.dialog_button_ok, 0).show();
        } else if (nameView.getText().toString().trim().length() == 0) {
            nameView.setError(getString(R.string.required));
        } else if (lengthView.getText().toString().trim().length() == 0) {
            lengthView.setError(getString(R.string.required));
        } else {
            saveVehicle();
        }
    }

    @Override
    Vehicle createVehicleFromInput() {
        Vehicle vehicle = new Vehicle();
        vehicle.setName(nameView.getText().toString());
        vehicle.setModel(typeView.getText().toString());
        vehicle.setRegistrationNumber(numberView.getText().toString());
        vehicle.setVehicleType("BOAT");
        // The length field was checked non-empty but not parsed. Surrounding spaces are ignored and
        // a decimal like "12.5" is rounded to whole feet; text that is no number at all leaves
        // lengthInFeet as Vehicle sets it by default.
        try {
            vehicle.setLengthInFeet((int) Math.round(Double.parseDouble(lengthView.getText().toString())));
        } catch (NumberFormatException e) {
            // ignore
        }
        vehicle.setDescription(descriptionView.getText().toString());
        return vehicle;
    }

}
