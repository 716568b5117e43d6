/*
 * Shared flow for the PIN screens. Subclasses supply doValidation() and the views.
 * onNextButtonClick runs the validation in a BackgroundLoader, with Next disabled and progress
 * shown meanwhile. On success the username and auth token go to the login prefs, the root is
 * cleared, and the side menu screen is started.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.model.VerifiedPin;

/**
 * Base of the SMS and e-mail PIN screens. A verified PIN stores the login and returns the user to
 * the main screen, where the splash loads their data; an error leaves the screen open with the
 * server's message.
 */
public abstract class PinValidationActivity extends AppActivity {

    protected Toolbar toolbar;

    protected TextView introView;

    protected EditText pinView;

    protected Button nextButton;

    protected ProgressOverlayView progressView;

    /**
     * Called from onLoadExecute, away from the UI thread, so an implementation should not touch
     * views.
     */
    abstract VerifiedPin doValidation() throws RestServiceException;

    protected void onNextButtonClick() {
        new BackgroundLoader<>(this, new SimpleBackgroundTask<VerifiedPin>() {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                // Blocks a second tap from starting another validation while one is running.
                nextButton.setEnabled(false);
                progressView.show();
            }

            @Override
            public VerifiedPin onLoadExecute() throws Exception {
                return doValidation();
            }

            @Override
            public void onLoadSuccess(VerifiedPin verifiedPin) {
                super.onLoadSuccess(verifiedPin);
                // The username is the starting intent's email extra when present, otherwise its
                // mobileNumber extra; the auth token is stored as the password.
                loginPrefs.edit()
                        .username().put(getIntent().getStringExtra(getIntent().hasExtra("email") ? "email" : "mobileNumber"))
                        .password().put(verifiedPin.getAuthToken())
                        .apply();
                // Drops any root loaded before this login, so data from an earlier session is not
                // kept.
                app.setRoot(null);
                // CLEAR_TOP removes screens stacked above an existing side menu screen.
                // firstTimeUser comes from isRegistration and defaults to false.
                SideMenuActivity_.intent(PinValidationActivity.this)
                        .firstTimeUser(getIntent().getBooleanExtra("isRegistration", false))
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start();
                finish();
            }

            @Override
            public void onLoadError(Context context, Exception e) {
                super.onLoadError(context, e);
                // Only Next is re-enabled here; onLoadEnd hides the progress view.
                nextButton.setEnabled(true);
            }

            @Override
            public void onLoadEnd(Context context) {
                super.onLoadEnd(context);
                // Skipped after a success, when the screen is already finishing.
                if (!isFinishing()) {
                    progressView.hide();
                }
            }
        }).start();
    }
}
