/*
 * Row of the vehicle dropdown: a real vehicle shows its type icon, name and delete button, while
 * the NO_BOAT_ID entry shows only an italic add-vehicle prompt. Its child views are assigned by
 * BoatSpinnerDropdownView_.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Vehicle;

public class BoatSpinnerDropdownView extends LinearLayout {


    /**
     * Null until BoatSpinnerDropdownView_ looks them up in onViewChanged, so instances must come
     * from its build method before bind or the setters run.
     */
    protected ImageView imageView;
    protected TextView label;
    protected ImageButton deleteButton;
    protected LinearLayout mSelectButton;


    public BoatSpinnerDropdownView(Context context) {
        super(context);
    }

    public void bind(Vehicle item) {
        if(item != null) {
            if(item.getVehicleId() != Vehicle.Companion.getNO_BOAT_ID() ) {

                // Types other than BOAT and CAR leave the image view's current drawable in place.
                if (item.getVehicleType().equals("BOAT"))
                    imageView.setImageResource(R.drawable.ic_boat);
                else if (item.getVehicleType().equals("CAR"))
                    imageView.setImageResource(R.drawable.ic_vehicle);

                label.setText(item.getName());
                // Resets the style because the same view may earlier have shown the italic prompt
                // text.
                label.setTypeface(null, Typeface.NORMAL);
                deleteButton.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
            } else {
                label.setText(R.string.add_boat_or_vehicle);
                label.setTypeface(null, Typeface.ITALIC);
                deleteButton.setVisibility(GONE);
                imageView.setVisibility(GONE);
            }
        }
    }

    public void setOnDeleteButtonClickListener(View.OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    public void setOnSelectButtonClickListener(View.OnClickListener onClickListener) {
        mSelectButton.setOnClickListener(onClickListener);
    }
}
