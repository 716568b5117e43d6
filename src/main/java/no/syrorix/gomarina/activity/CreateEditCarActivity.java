/*
 * Car form on the shared vehicle editor. It shows an existing car's name and type and retitles the
 * toolbar to edit. On save it requires a non-blank name, then builds a Vehicle tagged as a car
 * from the two fields.
 */
package no.syrorix.gomarina.activity;

import android.widget.EditText;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Vehicle;

public class CreateEditCarActivity extends CreateEditVehicleActivity {

    EditText nameEditText;

    EditText typeEditText;

    protected void init() {
        if (vehicle != null) {
            nameEditText.setText(vehicle.getName());
            typeEditText.setText(vehicle.getModel());
            getSupportActionBar().setTitle(R.string.edit);
        }
    }

    void onSaveClick() {
        if (nameEditText.getText().toString().trim().length() == 0) {
            nameEditText.setError(getString(R.string.required));
        } else {
            saveVehicle();
        }
    }

    @Override
    Vehicle createVehicleFromInput() {
        Vehicle vehicle = new Vehicle();
        vehicle.setName(nameEditText.getText().toString());
        vehicle.setModel(typeEditText.getText().toString());
        // The name text also fills the registration number, since this form has no separate number
        // field.
        vehicle.setRegistrationNumber(nameEditText.getText().toString());
        vehicle.setVehicleType("CAR");
        return vehicle;
    }

}
