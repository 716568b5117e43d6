/*
 * Screen where the user chooses whether to add a boat or a car. Each choice opens the matching
 * create screen and closes this one. The selectBoat and selectVehicle flags make it jump straight
 * to one of them during init.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class VehiclePickerActivity extends AppActivity {

    protected Toolbar toolbar;

    protected boolean firstTimeUser;

    protected boolean selectBoat;

    protected boolean selectVehicle;

    protected TextView skipVehiclePickerTextView;

    protected void init() {
        setSupportActionBar(toolbar);
        // The skip link is shown only to first-time users.
        skipVehiclePickerTextView.setVisibility(firstTimeUser ? View.VISIBLE : View.GONE);
        // selectBoat wins when both flags are set. Either path finishes this activity before the
        // user sees it.
        if (selectBoat) {
            onAddBoatClicked();
        } else if (selectVehicle) {
            onCarsButtonClicked();
        }
    }

    protected void onSkipVehiclePickerClicked() {
        this.finish();
    }

    protected void onAddBoatClicked() {
        // FORWARD_RESULT passes this activity's pending result request on to the create screen, so
        // its result still reaches the screen that opened the picker even though the picker
        // finishes right away.
        CreateEditBoatActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).start();
        finish();
    }

    protected void onCarsButtonClicked() {
        CreateEditCarActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).start();
        finish();
    }

}
