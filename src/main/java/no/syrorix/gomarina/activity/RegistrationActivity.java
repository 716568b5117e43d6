/*
 * Starts sign-in or registration by asking the server for a PIN challenge, either by email or by
 * SMS to a mobile number, then opens the matching validation screen and closes. The isRegistration
 * extra only selects the title and intro text and is passed on to the next screen. Each request
 * runs in a background loader: while in flight its button is disabled and a progress overlay is
 * shown, and an error re-enables the button. The dialling code is held as a string and displayed
 * from onResume, which also shows a code chosen in the country picker.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.model.EmailPinChallenge;
import no.syrorix.gomarina.model.PinChallenge;
import no.syrorix.gomarina.utility.CountryCodeUtility;
import no.syrorix.gomarina.utility.EditTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.registration_activity_layout)
public class RegistrationActivity extends AppActivity {

    private static final int REQUEST_CODE_COUNTRY_CODE = 1;

    /**
     * Selects the title and intro text, and is forwarded unchanged to whichever validation screen
     * follows.
     */
    @Extra
    boolean isRegistration;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.etRegisterEmail)
    EditText emailView;

    @ViewById(R.id.country_code_text_view)
    TextView ccView;

    @ViewById(R.id.etRegisterMobileNumber)
    EditText mobileView;

    @ViewById(R.id.btnRegisterEmail)
    Button emailButton;

    @ViewById(R.id.btnRegisterFetchKey)
    Button mobileButton;

    @ViewById(R.id.progress_view)
    ProgressOverlayView progressView;

    @ViewById(R.id.tv_registration_intro)
    TextView introTextView;

    /**
     * Digits only, for example "47"; the plus sign is added only for display.
     */
    String countryCode;

    @AfterViews
    public void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(isRegistration ? R.string.registration : R.string.log_in);

        introTextView.setText(isRegistration ? R.string.registration_intro_text : R.string.tv_login_text);
        // A code restored after recreation is kept; otherwise the device default is used.
        if (countryCode == null) {
            setCountryCode(CountryCodeUtility.getDefaultCountryCode(getApplicationContext()));
        }

        // A button becomes usable once its field holds more than two characters, so three
        // characters is the minimum for either request.
        new EditTextWatcher(emailView, s -> emailButton.setEnabled(s.length() > 2));
        new EditTextWatcher(mobileView, s -> mobileButton.setEnabled(s.length() > 2));

        // The keyboard's Go action submits the same way as the button, but only while the button
        // is enabled, so the length rule applies here too.
        emailView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO && emailButton.isEnabled()) {
                onEmailRegisterClick();
                return true;
            }
            return false;
        });
        mobileView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO && mobileButton.isEnabled()) {
                onMobileRegisterClick();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a code picked in the country picker is shown
        // here without a separate update.
        ccView.setText("+" + countryCode);
    }

    @Click(R.id.btnRegisterEmail)
    protected void onEmailRegisterClick() {
        new BackgroundLoader<>(this, new SimpleBackgroundTask<Void>() {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                emailButton.setEnabled(false);
                progressView.show();
            }

            @Override
            public Void onLoadExecute() throws Exception {
                // The email is sent as typed, without trimming, and the same text is passed to the
                // next screen.
                api.call(service -> service.postEmailPinChallenge(new EmailPinChallenge(emailView.getText().toString())));
                return null;
            }


            @Override
            public void onLoadSuccess(Void data) {
                super.onLoadSuccess(data);
                EmailPinValidationActivity_.intent(RegistrationActivity.this)
                        .email(emailView.getText().toString())
                        .isRegistration(isRegistration)
                        .start();
                // The validation screen takes this screen's place; because the activity is then
                // finishing, onLoadEnd skips hiding the overlay.
                finish();
            }

            @Override
            public void onLoadError(Context context, Exception e) {
                super.onLoadError(context, e);
                // Re-enabling lets the user retry; the overlay is hidden in onLoadEnd.
                emailButton.setEnabled(true);
            }

            @Override
            public void onLoadEnd(Context context) {
                super.onLoadEnd(context);
                if (!isFinishing()) {
                    progressView.hide();
                }
            }
        }).start();
    }

    @Click(R.id.btnRegisterFetchKey)
    protected void onMobileRegisterClick() {
        new BackgroundLoader<>(this, new SimpleBackgroundTask<Void>() {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                progressView.show();
                mobileButton.setEnabled(false);
            }

            @Override
            public Void onLoadExecute() throws Exception {
                // Sends the stored dialling code with the trimmed number, the same pair that is
                // forwarded to SMS validation.
                api.call(service -> service.postPinChallenge(new PinChallenge(countryCode, mobileView.getText().toString().trim())));
                return null;
            }

            @Override
            public void onLoadSuccess(Void data) {
                super.onLoadSuccess(data);
                SmsPinValidationActivity_.intent(RegistrationActivity.this)
                        .mobileNumber(mobileView.getText().toString().trim())
                        .countryCode(countryCode)
                        .isRegistration(isRegistration)
                        .start();
                finish();
            }

            @Override
            public void onLoadError(Context context, Exception e) {
                super.onLoadError(context, e);
                // Re-enabling lets the user retry after a failed request.
                mobileButton.setEnabled(true);
            }

            @Override
            public void onLoadEnd(Context context) {
                super.onLoadEnd(context);
                if (!isFinishing()) {
                    progressView.hide();
                }
            }
        }).start();
    }

    @Click(R.id.country_code_text_view)
    protected void onCountryCodeClick() {
        CountryCodeActivity_.intent(this).startForResult(REQUEST_CODE_COUNTRY_CODE);
    }

    @OnActivityResult(REQUEST_CODE_COUNTRY_CODE)
    protected void onCountryCodeSelected(@OnActivityResult.Extra(CountryCodeActivity.EXTRA_COUNTRY_CODE) CountryCode countryCode) {
        if (countryCode != null) {
            setCountryCode(countryCode.getCountryCode());
        }
    }

    /**
     * Stores 47 as "47"; the view picks the new value up in onResume.
     */
    private void setCountryCode(int countryCode) {
        this.countryCode = Integer.toString(countryCode);
    }
}
