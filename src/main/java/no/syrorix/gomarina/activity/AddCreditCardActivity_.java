/*
 * Concrete activity to start in place of AddCreditCardActivity. onCreate installs this instance's
 * view-change notifier and injects the API. It then runs the parent onCreate, restores the
 * previous notifier and sets the layout. Any setContentView call fires onViewChanged, which binds
 * webView and progressOverlay and then calls afterViews() and init(). IntentBuilder_ starts the
 * screen and sends the result back to a fragment when it was built from one.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the API into AddCreditCardActivity and binds the web view and the
 * progress overlay before afterViews() and init() run.
 */
public final class AddCreditCardActivity_ extends AddCreditCardActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * called from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this one is installed first and
        // the previous one is put back after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the views are bound and init() runs only
        // after super.onCreate has finished.
        setContentView(R.layout.external_payment_web_view_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The API is in place before super.onCreate, so it is ready when the views are bound and
        // the success handler calls it.
        api = API_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a later call binds the views again and reruns
        // afterViews() and init().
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

    public static AddCreditCardActivity_.IntentBuilder_ intent(Context context) {
        return new AddCreditCardActivity_.IntentBuilder_(context);
    }

    public static AddCreditCardActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AddCreditCardActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts expect a WebView and a ProgressOverlayView under these ids; an id missing from
        // the layout leaves the field null.
        webView = (WebView) hasViews.internalFindViewById(R.id.external_payment_web_view);
        progressOverlay = (ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_overlay);
        // afterViews() runs before init(), so init()'s setIsLoading(true) is applied last.
        afterViews();
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<AddCreditCardActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddCreditCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result reaches it.
            super(fragment.getActivity(), AddCreditCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result delivered back to itself.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An activity caller receives the result in its own onActivityResult; any
                    // options set on the builder go with it.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive a result, so the screen is
                    // started plainly and the request code is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
