/*
 * Collapsed spinner view that shows the selected vehicle's name, or the not-selected text for the
 * NO_BOAT_ID entry; a null item leaves it unchanged.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Vehicle;

public class BoatSpinnerView extends LinearLayout {


    /**
     * Assigned by BoatSpinnerView_ after inflation.
     */
    protected TextView name;

    public BoatSpinnerView(Context context) {
        super(context);
    }

    public void bind(Vehicle item) {
        if(item != null) {
            if(item.getVehicleId() != Vehicle.Companion.getNO_BOAT_ID()) {
                name.setText(item.getName());
            } else {
                name.setText(R.string.not_selected);
            }
        }
    }
}
