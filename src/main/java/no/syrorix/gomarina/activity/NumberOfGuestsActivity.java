/*
 * Asks for a number of guests for one product and returns it to the caller. The result is reset to
 * canceled on each resume. The done action, reached from the keyboard's next key or by calling
 * onNumberOfGuestsDoneButtonClick, parses the text and, for a positive number, returns it with
 * productIndex as RESULT_OK and closes the screen.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.PortProduct;

public class NumberOfGuestsActivity extends AppActivity {

    public static final String EXTRA_NUMBER_OF_GUESTS = "no.syrorix.gomarina.extra.NUMBER_OF_GUESTS";

    protected Toolbar toolbar;
    protected EditText numberOfGuestsView;

    protected int productIndex;

    protected String value;
    protected PortProduct product;

    @Override
    protected void onResume() {
        super.onResume();
        // Any exit other than a valid done returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
    }


    protected void init() {

        setSupportActionBar(toolbar);

        if (product != null) {
            getSupportActionBar().setSubtitle(product.getName());
        }

        if (value != null) {
            numberOfGuestsView.setText(value);
            // Places the cursor after the prefilled text.
            numberOfGuestsView.setSelection(numberOfGuestsView.getText().toString().trim().length());
        }


        numberOfGuestsView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                onNumberOfGuestsDoneButtonClick();
                return true;
            }
            return false;
        });


    }


    protected void onNumberOfGuestsDoneButtonClick() {

        int numberOfGuests = 0;
        try {
            // Non-numbers and values beyond int range throw and leave zero: " 12 " gives 12, "abc"
            // gives 0, and 0 or -2 fail the positive check below and show the toast.
            numberOfGuests = Integer.valueOf(numberOfGuestsView.getText().toString().trim());

        } catch (NumberFormatException exception) {
            // invalid input leaves the count at zero
        }

        if (numberOfGuests > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_NUMBER_OF_GUESTS, numberOfGuests);
            // Returns the index it received so the caller can match the count to its product.
            returnIntent.putExtra("no.syrorix.gomarina.extra.PRODUCT_INDEX", productIndex);
            setResult(RESULT_OK, returnIntent);
            finish();

        } else {
            Toast.makeText(this, R.string.all_fields_required, Toast.LENGTH_SHORT).show();
        }

    }


}
