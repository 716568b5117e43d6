/*
 * Lets the user type a slip number and returns it to the caller as a RESULT_OK result, together
 * with the productIndex it was opened with. Leaving any other way leaves RESULT_CANCELED, which
 * onResume sets again each time the screen comes back.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.utility.EditTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

public class SlipNumberActivity
        extends AppActivity {

    public static final String EXTRA_SLIP_NUMBER = "no.syrorix.gomarina.extra.SLIP_NUMBER";

    @Extra
    protected Port port;

    @Extra
    protected PortProduct product;

    @Extra
    protected int productIndex;

    @Extra
    protected String value;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.slip_number_edittext)
    protected EditText slipNumberInput;

    @ViewById(R.id.slip_selected_button)
    protected ImageButton slipSelectedButton;

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);

        slipSelectedButton.setEnabled(false);

        // The placeholder text for an unspecified slip counts as no value, so the field starts
        // empty and the button stays disabled.
        if (value != null && !value.equals(getString(R.string.slip_number_not_specified))) {
            slipNumberInput.setText(value);
            // The cursor goes to the trimmed length: for "A7" that is 2, the end of the text.
            slipNumberInput.setSelection(slipNumberInput.getText().toString().trim().length());
            slipSelectedButton.setEnabled(true);
        }

        slipNumberInput.setOnEditorActionListener((v, actionId, event) -> {
            // Keyboard Next submits at once when the field is not empty; the length is not
            // trimmed, so spaces alone count.
            if (actionId == EditorInfo.IME_ACTION_NEXT &&
                    slipNumberInput.getText().length() > 0) {
                slipSelected(slipNumberInput.getText().toString());
                return true;
            }
            return false;
        });

        // Keeps the submit button in step with the text, enabled for any non-empty input.
        new EditTextWatcher(slipNumberInput, text -> {
            slipSelectedButton.setEnabled(text.length() > 0);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancelled is the default result; slipSelected replaces it with RESULT_OK just before
        // finishing.
        setResult(RESULT_CANCELED);
    }

    /**
     * onClick handler for slipSelectedButton
     */
    @Click(R.id.slip_selected_button)
    protected void onSlipSelectedButtonClick() {
        slipSelected(slipNumberInput.getText().toString());
    }

    private void slipSelected(String value) {
        Intent result = new Intent();
        result.putExtra(EXTRA_SLIP_NUMBER, value);
        // productIndex is returned unchanged; it is 0 when the caller sent no index.
        result.putExtra("no.syrorix.gomarina.extra.PRODUCT_INDEX", productIndex);
        setResult(RESULT_OK, result);
        finish();
    }
}
