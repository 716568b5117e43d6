/*
 * Screen that shows the terms page in a WebView and offers only accept or decline. Accepting sends
 * the acceptance to the server through a background loader and closes the screen on success.
 * Declining drops the session and the stored login and restarts from the splash screen.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;
import android.webkit.WebView;

import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.model.AcceptedTerms;
import no.syrorix.gomarina.utility.ServerPathUtility;

public class TermsActivity extends AppActivity {

    protected WebView webView;

    protected void init() {
        // Called from onViewChanged after the views are bound, so webView is already set here.
        webView.loadUrl(ServerPathUtility.getTermsUrl(getResources()));
    }

    // Back is disabled; the terms must be accepted or declined
    @Override
    public void onBackPressed() {
    }

    protected void onDeclineButtonClick() {
        // Decline order: drop the loaded root, blank the saved credentials, clear the whole task
        // by launching FinishingActivity with CLEAR_TASK, close every activity in this affinity,
        // then start the splash screen fresh.
        app.setRoot(null);
        loginPrefs.edit().username().put("").password().put("").apply();
        Intent intent = new Intent(this, FinishingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
        SplashScreenActivity_.intent(this).start();
    }

    protected void onAcceptButtonClick() {
        new BackgroundLoader<>(this, new SimpleBackgroundTask<Void>() {
            @Override
            public Void onLoadExecute() throws Exception {
                // Runs in the loader's background step. The call's result is not used, so the task
                // returns null.
                api.call(service -> service.acceptTerms(new AcceptedTerms(true, false)));
                return null;
            }

            @Override
            public void onLoadSuccess(Void result) {
                super.onLoadSuccess(result);
                // The screen only closes after the server call has returned.
                TermsActivity.this.finish();
            }
        }).start();
    }
}
