/*
 * Payment web view screen that loads the URL held in webTerminalUrl and, once payment succeeds,
 * returns RESULT_OK and closes with a fade.
 */
package no.syrorix.gomarina.activity;

import no.syrorix.android.architectureutils.externalpayment.ExternalPaymentWebViewActivity;
import no.syrorix.gomarina.R;

public class WebTerminalActivity extends ExternalPaymentWebViewActivity {

    protected String webTerminalUrl;

    /**
     * The screen starts in the loading state.
     */
    protected void init() {
        setIsLoading(true);
    }

    @Override
    protected String getExternalPaymentUrl() {
        return webTerminalUrl;
    }

    @Override
    public void onExternalPaymentCancelled() {

        super.onExternalPaymentCancelled();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onExternalPaymentSuccess(String purchaseId) {
        // Loading stays on while the screen closes. Calling overridePendingTransition right after
        // finish applies the fade to the closing animation.
        setIsLoading(true);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
