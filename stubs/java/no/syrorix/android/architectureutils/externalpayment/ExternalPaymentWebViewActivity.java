/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): a screen with
 * a WebView filling it, which loads getExternalPaymentUrl() and watches every URL the page
 * navigates to. A URL whose path ends with "/payment/success" reports
 * onExternalPaymentSuccess(its "id" query parameter); one ending with "/payment/cancel" reports
 * onExternalPaymentCancelled(). Back cancels too.
 *
 * A subclass may set webView and progressOverlay from its own layout and then call afterViews();
 * when it has not done so by onPostCreate, the views are built in code and afterViews() runs then.
 * The WebViewClient hands each URL to the public onUrl(String), so a test whose WebView does not
 * load pages can drive the navigation through that client or through onUrl directly.
 */
package no.syrorix.android.architectureutils.externalpayment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;

public abstract class ExternalPaymentWebViewActivity extends AppCompatActivity {

    public static final String SUCCESS_PATH = "/payment/success";

    public static final String CANCEL_PATH = "/payment/cancel";

    protected WebView webView;

    protected ProgressOverlayView progressOverlay;

    private boolean viewsReady;

    private String reportedUrl;

    protected abstract String getExternalPaymentUrl();

    /**
     * Called on the main thread when the page reaches the success URL.
     *
     * @param id the "id" query parameter of that URL, or null when it has none
     */
    public abstract void onExternalPaymentSuccess(String id);

    /**
     * Called when the page reaches the cancel URL or the user presses Back.
     */
    public void onExternalPaymentCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!viewsReady) {
            afterViews();
        }
    }

    /**
     * Sets up the web view (building the views in code when none were set) and loads the payment
     * URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void afterViews() {
        viewsReady = true;
        if (webView == null) {
            FrameLayout root = new FrameLayout(this);
            webView = new WebView(this);
            root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (progressOverlay == null) {
                progressOverlay = new ProgressOverlayView(this);
                root.addView(progressOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onUrl(request.getUrl().toString());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onUrl(url)) {
                    view.stopLoading();
                } else {
                    setIsLoading(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resultPath(url) == null) {
                    setIsLoading(false);
                }
            }
        });
        String url = getExternalPaymentUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Looks at a URL the page navigates to and reports the payment result when it is a success or
     * cancel URL. The same URL twice in a row (the web view may announce one navigation more than
     * once) is reported once.
     *
     * @return true when the URL was a payment result, so the web view should not load it
     */
    public boolean onUrl(String url) {
        String path = resultPath(url);
        if (path == null) {
            return false;
        }
        if (!url.equals(reportedUrl)) {
            reportedUrl = url;
            if (path.endsWith(SUCCESS_PATH)) {
                onExternalPaymentSuccess(Uri.parse(url).getQueryParameter("id"));
            } else {
                onExternalPaymentCancelled();
            }
        }
        return true;
    }

    /** The URL's path when it ends with SUCCESS_PATH or CANCEL_PATH (ignoring a final "/"), else null. */
    private static String resultPath(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.endsWith(SUCCESS_PATH) || path.endsWith(CANCEL_PATH) ? path : null;
    }

    /**
     * Shows or hides the progress overlay.
     */
    public void setIsLoading(boolean loading) {
        if (progressOverlay != null) {
            if (loading) {
                progressOverlay.show();
            } else {
                progressOverlay.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onExternalPaymentCancelled();
    }
}
