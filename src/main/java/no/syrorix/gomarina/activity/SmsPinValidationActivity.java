/*
 * Verifies a PIN sent by SMS for the mobileNumber and countryCode extras. The PIN is either typed
 * into pinView or filled in from the SMS after the user consents. An OTPLifecycleObserver tied to
 * this lifecycle takes the code and sets pinCode and userConsented. onResume then fills the field
 * and calls onNextButtonClick once.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import no.syrorix.android.architectureutils.sms.OTPLifecycleObserver;
import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.gomarina.model.PinVerification;
import no.syrorix.gomarina.model.VerifiedPin;
import no.syrorix.gomarina.utility.EditTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Extra;

/**
 * Activity for PIN code verification, receiving the pin from sms
 */

public class SmsPinValidationActivity
        extends PinValidationActivity {

    private static final int REQUEST_USER_CONSENT = 1;

    @Extra
    String mobileNumber;

    @Extra
    String countryCode;

    @Extra
    boolean isRegistration;

    protected String pinCode;

    protected boolean userConsented = false;

    private OTPLifecycleObserver otpObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        otpObserver = new OTPLifecycleObserver(
                this,
                REQUEST_USER_CONSENT,
                null,
                code -> {
                    // Only the first four characters are kept, and a code shorter than four throws
                    // StringIndexOutOfBoundsException.
                    pinCode = code.substring(0,4);
                    userConsented = true;
                    return null;
                }
        ).registerLifecycle(getLifecycle());
    }

    @AfterViews
    public void init() {
        setSupportActionBar(toolbar);
        // Next is enabled from four characters up: "123" disables it and "1234" enables it.
        new EditTextWatcher(pinView, text -> nextButton.setEnabled(text.length() > 3));
        pinView.setOnEditorActionListener((v, actionId, event) -> {
            // Keyboard Go submits only while Next is enabled, so the same length rule applies.
            if(actionId == EditorInfo.IME_ACTION_GO && nextButton.isEnabled()) {
                onNextButtonClick();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both fields survive recreation through saved instance state, so a code taken before a
        // rotation is still submitted here.
        if(userConsented && !TextUtils.isEmpty(pinCode)) {
            userConsented = false; // Ensure we only do it once
            pinView.setText(pinCode);
            onNextButtonClick();
        }
    }

    @Override
    VerifiedPin doValidation() throws RestServiceException {
        // The typed text is trimmed before it is sent, along with the country code and number from
        // the extras.
        PinVerification pinVerification = new PinVerification(pinView.getText().toString().trim(), countryCode, mobileNumber);
        return api.call(service -> service.postSmsPinVerification(pinVerification));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; the observer was given REQUEST_USER_CONSENT in onCreate and
        // gets results with that code here.
        otpObserver.onActivityResult(requestCode, resultCode, data);
    }
}
