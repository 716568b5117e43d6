/*
 * Subclass of WebTerminalActivity that fills webTerminalUrl from the launching intent and binds
 * the payment views. onCreate registers this activity on its own notifier while init_ reads the
 * extra, then runs the parent onCreate. It then sets the payment layout, which triggers
 * onViewChanged. There the web view and progress overlay are looked up, afterViews() runs and only
 * then init(), so the loading state is set after the parent's view setup. IntentBuilder_ builds
 * the launching intent carrying the URL.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebTerminalActivity_ extends WebTerminalActivity
    implements
        HasViews,
        OnViewChangedListener
{

    /**
     * Key shared by the builder's webTerminalUrl setter and injectExtras_.
     */
    public final static String WEB_TERMINAL_URL_EXTRA = "webTerminalUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current so the registration in init_ lands on it; the
        // previous notifier is restored once super.onCreate returns.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content last fires the notifier, which binds the views and calls
        // afterViews() and init().
        setContentView(R.layout.external_payment_web_view_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebTerminalActivity_.IntentBuilder_ intent(Context context) {
        return new WebTerminalActivity_.IntentBuilder_(context);
    }

    public static WebTerminalActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new WebTerminalActivity_.IntentBuilder_(supportFragment);
    }



    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null when the layout lacks its id, and afterViews() runs with whatever
        // was found.
        webView = (WebView) hasViews.internalFindViewById(R.id.external_payment_web_view);
        progressOverlay = (ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_overlay);
        afterViews();
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WEB_TERMINAL_URL_EXTRA)) {
                // Only a present key overwrites the field, so without the extra
                // getExternalPaymentUrl returns null unless a later setIntent supplies one.
                webTerminalUrl = (extras_.getString(WEB_TERMINAL_URL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the URL again so a replacement intent changes getExternalPaymentUrl; the page
        // already loaded is not reloaded here.
        this.injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder
            <WebTerminalActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebTerminalActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WebTerminalActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment if the builder was made from one, otherwise to the
            // calling Activity. From a non-Activity context the screen starts without a request
            // code, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public WebTerminalActivity_.IntentBuilder_ webTerminalUrl(String webTerminalUrl) {
            return super.extra(WEB_TERMINAL_URL_EXTRA, webTerminalUrl);
        }
    }
}
