/*
 * Screen for entering a PIN sent by email and checking it with the server. init, run once the
 * views are bound, sets the intro text, enables the next button only while the PIN has at least
 * four characters and lets the keyboard's go action press it; doValidation sends the PIN with the
 * email and returns the server's answer.
 */
package no.syrorix.gomarina.activity;

import android.view.inputmethod.EditorInfo;

import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.EmailPinVerification;
import no.syrorix.gomarina.model.VerifiedPin;
import no.syrorix.gomarina.utility.EditTextWatcher;

public class EmailPinValidationActivity extends PinValidationActivity {

    String email;

    boolean isRegistration;

    public void init() {
        setSupportActionBar(toolbar);
        introView.setText(R.string.email_pin_intro_text);

        // enable disable buttons
        new EditTextWatcher(pinView, s -> nextButton.setEnabled(s.length() > 3));
        pinView.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_GO
                    && nextButton.isEnabled()) {
                // hit next button on the keyboard's go action
                onNextButtonClick();
                return true;
            }
            return false;
        });

    }

    @Override
    VerifiedPin doValidation() throws RestServiceException {
        // Surrounding spaces are trimmed from the PIN; email comes from the launching intent.
        EmailPinVerification emailPinVerification = new EmailPinVerification(this.pinView.getText().toString().trim(), this.email);
        return this.api.call(service -> service.postEmailPinVerification(emailPinVerification));
    }


}
