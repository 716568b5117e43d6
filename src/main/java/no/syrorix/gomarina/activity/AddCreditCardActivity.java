/*
 * Runs the card-registration page in the external payment web view and returns the new card's id.
 * The page URL comes from the app root. When the page reports success, a background load fetches
 * the card list through the API and stores it on the root. Only after that does the screen set
 * RESULT_OK with the id and close. If the reload fails, the loading state is cleared and the
 * screen stays open; a cancel closes with a fade.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.content.Intent;

import no.syrorix.android.architectureutils.externalpayment.ExternalPaymentWebViewActivity;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.exception.RootNotLoadedException;

import org.androidannotations.annotations.Bean;

/**
 * The card-registration page (the root's recurse-setup URL) in the payment web view. On success
 * the user's cards are reloaded into the root and the new card's id is returned.
 */
public class AddCreditCardActivity extends ExternalPaymentWebViewActivity {

    /**
     * Key of the int result extra. Its value is the success id run through Integer.parseInt, so an
     * id that is not numeric throws in onLoadSuccess.
     */
    public static final String EXTRA_CREDIT_CARD_ID = "no.syrorix.gomarina.extra.CREDIT_CARD_ID";

    @Bean
    protected API api;

    /**
     * Called once the views are bound, so the loading state is on from the start.
     */
    protected void init() {
        setIsLoading(true);
    }

    @Override
    protected String getExternalPaymentUrl() {
        try {
            // A root that is not loaded, or a missing recurse-setup object, yields a null URL
            // instead of a crash.
            return ((App) getApplication()).getRoot().getRecurseSetup().getRecurseSetupUrl();
        } catch (RootNotLoadedException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void onExternalPaymentCancelled() {
        super.onExternalPaymentCancelled();
        // Swaps the default transition for the same fade used on success.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onExternalPaymentSuccess(String creditCardId) {
        setIsLoading(true);
        // The card list is reloaded before returning, so the caller finds the new card on the root
        // when it reads the result.
        new BackgroundLoader<>(this, new SimpleBackgroundTask<Void>() {
            @Override
            public Void onLoadExecute() throws Exception {
                ((App) getApplication()).getRoot().setCreditCards(api.call(Service::getCreditCards));
                return null;
            }

            @Override
            public void onLoadSuccess(Void data) {
                super.onLoadSuccess(data);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CREDIT_CARD_ID, Integer.parseInt(creditCardId)));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onLoadError(Context context, Exception e) {
                super.onLoadError(context, e);
                // Turns loading off so the user can try again or leave; the screen is not closed.
                setIsLoading(false);
            }
        }).start();
    }
}
