/*
 * Shows a web page in a WebView under a toolbar titled from the intent. onCreate reads the URL and
 * title extras and creates the progress dialog; init, called once the toolbar is bound, sets the
 * title and, when a URL was given, configures the WebView, starts loading and shows the progress
 * dialog, which the WebViewClient hides when the page finishes.
 */
package no.syrorix.gomarina.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.utility.CustomProgressDialog;

public class ExtraLinksActivity extends AppActivity {

    protected Toolbar toolbar;
    private WebView webView;
    private String url;
    private String title;
    private CustomProgressDialog mAsyncProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getExtras().getString("URL");
        title = getIntent().getExtras().getString("url_title");
        mAsyncProgressDialog = new CustomProgressDialog(this);
    }

    protected void init() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setHomeButtonEnabled(false);
        }
        if (url != null) {
            initializeData(url);
            // Shown after loadUrl returns; loading is asynchronous, so onPageFinished runs later
            // and hides it.
            mAsyncProgressDialog.showProgress(R.string.progress_please_wait);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeData(String url) {

        webView = findViewById(R.id.wvExtraLinks);

        final WebSettings ws = webView.getSettings();
        // The loaded page may run JavaScript, open windows from script and be zoomed with the
        // built-in controls.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mAsyncProgressDialog.hideProgressImmediately();
            }
        });
        webView.loadUrl(url);
    }

}
