/*
 * Spinner adapter listing the vehicles from the app's root data, followed by one placeholder "no
 * boat" entry. refreshAdapter rebuilds this list and also runs from the constructor, so after each
 * rebuild the placeholder is the last item. getView and getDropDownView bind vehicles into
 * separate view types. In a dropdown row, the delete and select buttons first close the open
 * spinner by sending a Back key press, then report to the BoatSpinnerListener.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.view.BoatSpinnerDropdownView;
import no.syrorix.gomarina.view.BoatSpinnerDropdownView_;
import no.syrorix.gomarina.view.BoatSpinnerView;
import no.syrorix.gomarina.view.BoatSpinnerView_;

public class BoatAdapter extends ArrayAdapter<Vehicle> {

    private BoatSpinnerListener spinnerListener;

    public BoatAdapter(final Context context, final BoatSpinnerListener spinnerListener) {
        super(context, R.layout.boat_spinner_item);
        this.setDropDownViewResource(R.layout.boat_spinner_dropdown_item);
        this.spinnerListener = spinnerListener;
        refreshAdapter();
    }

    public Vehicle getBoat(final int index) {
        // The upper bound excludes the last position, which is the placeholder. With 3 vehicles
        // plus the placeholder (count 4), indexes 0 to 2 return vehicles, while 3, 4 or -1 return
        // null.
        if (index >= 0 && index < (getCount() -1)) {
            return getItem(index);
        } else {
            return null;
        }
    }

    public void refreshAdapter() {
        // If the root data is not loaded, the exception is only printed and the list holds just
        // the placeholder.
        clear();
        try {
            addAll(((App)getContext().getApplicationContext()).getRoot().getVehicles());
        } catch (RootNotLoadedException rnle) {
            rnle.printStackTrace();
        }

        // Add "No Boat" selection item
        Vehicle noVehicle = new Vehicle();
        noVehicle.setVehicleId(Vehicle.Companion.getNO_BOAT_ID());
        // Added after the vehicles so it sits last, which getBoat relies on.
        add(noVehicle);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoatSpinnerView spinnerView;
        if (convertView == null) {
            spinnerView = BoatSpinnerView_.build(getContext());
        } else {
            // A recycled view is cast back to the row type and rebound with the item at this
            // position.
            spinnerView = (BoatSpinnerView) convertView;
        }
        spinnerView.bind(getItem(position));
        return spinnerView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        BoatSpinnerDropdownView dropdownView;
        if (convertView == null) {
            dropdownView = BoatSpinnerDropdownView_.build(getContext());
        } else {
            dropdownView = (BoatSpinnerDropdownView) convertView;
        }
        final Vehicle vehicle = getItem(position);
        dropdownView.bind(vehicle);
        // Listeners are set again on every bind, so a recycled row reports the vehicle and
        // position it now shows.
        dropdownView.setOnDeleteButtonClickListener(v -> {
            // Closes spinner
            parent.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            parent.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            spinnerListener.onSpinnerItemDelete(vehicle);
        });
        dropdownView.setOnSelectButtonClickListener(v -> {
            // Closes spinner
            parent.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            parent.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (vehicle != null) {
                spinnerListener.onSpinnerItemSelected(vehicle, position);
            }
        });

        if (convertView != null) {
            // The type icon is set only on a recycled row: "BOAT" shows the boat icon and "CAR"
            // the vehicle icon. A null or other type leaves the image the row already had.
            ImageView iv = convertView.findViewById(R.id.vehicle_type_image_id);
            String vehicleType = vehicle.getVehicleType();
            if (vehicleType != null) {
                if (vehicleType.equals("BOAT")) {
                    iv.setImageResource(R.drawable.ic_boat);
                } else if (vehicleType.equals("CAR")) {
                    iv.setImageResource(R.drawable.ic_vehicle);
                }
            }
        }

        return dropdownView;
    }

    /**
     * Callbacks from dropdown rows; position is the row's index, so the placeholder reports the
     * last index.
     */
    public interface BoatSpinnerListener {
        void onSpinnerItemSelected(Vehicle boat, int position);
        void onSpinnerItemDelete(Vehicle boat);
    }
}
