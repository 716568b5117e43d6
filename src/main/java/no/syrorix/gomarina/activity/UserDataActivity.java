/*
 * Profile editing screen that fills a form from the loaded root's user and sends edited values to
 * the server through UserDataUpdateNetworkTask. When the user logs in by mobile, the phone fields
 * are locked and filled from the login credential. Otherwise they come from the stored mobile
 * fields, and the country code can be picked in CountryCodeActivity. Saving checks the email only
 * when auto receipt is on, sets RESULT_OK and closes on success, and shows the server message on
 * error.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.asynctask.UserDataUpdateNetworkTask;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.NetworkTaskListener;
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.model.LoginType;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.User;

public class UserDataActivity extends AppActivity {

    protected Toolbar toolbar;

    protected EditText firstnameEditText;

    protected EditText lastnameEditText;

    protected EditText emailEditText;

    protected CheckBox autoReceiptBox;

    protected EditText streetEditText;

    protected EditText zipEditText;

    protected EditText cityEditText;

    protected EditText countryEditText;

    protected EditText mobileCcText;

    protected EditText mobileNumberText;

    protected TextView phoneNumberDisclaimer;

    /**
     * Filled in before init() runs, and reused for every save.
     */
    protected UserDataUpdateNetworkTask userDataUpdateNetworkTask;

    /**
     * Request code for the country code picker; the result comes back through onActivityResult
     * with this value.
     */
    private static final int REQUEST_CODE_COUNTRY_CODE = 1;

    protected void init() {
        setSupportActionBar(toolbar);
        // user is only left null on the failure path, which returns before the user is read.
        User user = null;
        try {
            user = app.getRoot().getUser();
        } catch (RootNotLoadedException rnle) {
            rnle.printStackTrace();
            // Without the loaded user there is nothing to show or edit.
            finish();
            return;
        }
        firstnameEditText.setText(user.getFirstname());
        lastnameEditText.setText(user.getLastname());
        emailEditText.setText(user.getEmail());
        autoReceiptBox.setChecked(user.isAutoReceipt());
        streetEditText.setText(user.getStreetAddress());
        zipEditText.setText(user.getZipCode());
        cityEditText.setText(user.getCityAddress());
        countryEditText.setText(user.getCountry());
        // The phone fields can be edited only when the login type is known and is not MOBILE. A
        // null login type disables them as well.
        mobileCcText.setEnabled(user.getLoginType() != null && !LoginType.MOBILE.equals(user.getLoginType()));
        mobileNumberText.setEnabled(user.getLoginType() != null && !LoginType.MOBILE.equals(user.getLoginType()));
        // The disclaimer is shown only for MOBILE logins, which is when the phone fields are
        // locked.
        phoneNumberDisclaimer.setVisibility(LoginType.MOBILE.equals(user.getLoginType()) ? View.VISIBLE : View.GONE);
        if (LoginType.MOBILE.equals(user.getLoginType())) {     // Split the login username into mobile cc and mobile number
            // The credential is split at its first space, e.g. "+47 12345678" gives "+47" and
            // "12345678". The limit of 2 keeps any further spaces in the number part.
            String[] credentialParts = user.getLoginCredential().split(" ", 2);
            mobileCcText.setText(credentialParts[0]);
            mobileNumberText.setText(credentialParts[1]);
        } else {
            // The stored code has no plus sign, so 47 is shown as "+47". Saving strips the "+"
            // again.
            mobileCcText.setText("+" + user.getMobileCc());
            mobileNumberText.setText(user.getMobileNumber());
        }
    }

    protected void onSaveButtonClick() {
        String email = emailEditText.getText().toString();

        // The email is not trimmed and is only checked when auto receipt is on. "ab" (length 2) is
        // rejected, "a@b" passes. With auto receipt off, any email, including an empty one, is
        // sent.
        if (autoReceiptBox.isChecked() && email.length() <= 2) {
            Toast.makeText(this, R.string.userdata_change_dialog_no_email, Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh User carries only the form values. Every text field except the email is trimmed.
        User user = new User();
        user.setFirstname(firstnameEditText.getText().toString().trim());
        user.setLastname(lastnameEditText.getText().toString().trim());
        user.setEmail(email);
        user.setAutoReceipt(autoReceiptBox.isChecked());
        user.setStreetAddress(streetEditText.getText().toString().trim());
        user.setZipCode(zipEditText.getText().toString().trim());
        user.setCityAddress(cityEditText.getText().toString().trim());
        user.setCountry(countryEditText.getText().toString().trim());
        if (!LoginType.MOBILE.equals(user.getLoginType())) {
            // "+47 " becomes "47", the form the server value has when init shows it with a leading
            // plus.
            user.setMobileCc(mobileCcText.getText().toString().replace("+", "").trim());
            user.setMobileNumber(mobileNumberText.getText().toString().trim());
        }
        // The same task instance is reused, and the listener is set again on each save.
        userDataUpdateNetworkTask.setNetworkData(user);
        userDataUpdateNetworkTask.setOnNetworkTaskListener(new NetworkTaskListener() {
            @Override
            public void onNetworkTaskSuccess() {
                // RESULT_OK tells the caller that the server took the changes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNetworkTaskError(RestError restError) {
                // On error the screen stays open with the edits intact, so the user can correct
                // them and save again.
                Toast.makeText(UserDataActivity.this, restError.getErrorServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        userDataUpdateNetworkTask.executeRequest();
    }

    protected void onCountryCodeClick() {
        try {
            // The picker opens only when the phone number is not the login. If the root is not
            // loaded, nothing happens beyond the stack trace.
            if (!LoginType.MOBILE.equals(app.getRoot().getUser().getLoginType())) {
                CountryCodeActivity_.intent(this).startForResult(REQUEST_CODE_COUNTRY_CODE);
            }
        } catch (RootNotLoadedException rnle) {
            rnle.printStackTrace();
        }
    }

    protected void onCountryCodeSelected(Intent data, CountryCode selectedCountryCode) {
        // Falls back to the code from the resources when the picker returned no CountryCode.
        Integer countryCode = getResources().getInteger(R.integer.default_country_code);
        if (selectedCountryCode != null) {
            countryCode = selectedCountryCode.getCountryCode();
        }
        mobileCcText.setText("+" + countryCode);
    }
}
