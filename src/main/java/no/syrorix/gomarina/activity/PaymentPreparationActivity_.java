/*
 * Concrete activity to start in place of PaymentPreparationActivity. Before the parent onCreate it
 * fills the prefs, the API and the selections and port extras. Setting the layout then binds
 * progressView and calls init(). onActivityResult passes configuration results to
 * onConfigurationResult, and setIntent reads the extras again. IntentBuilder_ stores the extras
 * under the keys the injector reads.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the selections and port extras, prefs, the API and the progress view
 * into PaymentPreparationActivity, then calls init(). Use intent() to pass the extras.
 */
public final class PaymentPreparationActivity_ extends PaymentPreparationActivity implements HasViews, OnViewChangedListener {

    /**
     * These input keys are separate from the EXTRA_PRODUCT_SELECTION and EXTRA_SELECTED_PORT
     * result keys; callers set them through the builder.
     */
    public static final String SELECTIONS_EXTRA = "selections";
    public static final String SELECTED_PORT_EXTRA = "selectedPort";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this instance's notifier is installed
        // until the parent onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and so init(), which loops over selections; the selections extra
        // must therefore be present by now.
        setContentView(R.layout.activity_payment_preparation);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // Extras are read before super.onCreate, so the fields hold their values before init()
        // uses them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any setContentView call binds the views again and reruns init().
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain a view with this id; if it does not, init() fails when it calls
        // show().
        progressView = hasViews.internalFindViewById(R.id.progress_view);
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SELECTIONS_EXTRA)) {
                // The unchecked cast expects the ArrayList that selections() stored. A missing key
                // leaves the field unchanged.
                selections = (ArrayList<ProductSelection>) extras_.getSerializable(SELECTIONS_EXTRA);
            }
            if (extras_.containsKey(SELECTED_PORT_EXTRA)) {
                selectedPort = (Port) extras_.getSerializable(SELECTED_PORT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras from a newly delivered intent replace the fields; keys that are absent keep their
        // old values.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONFIGURATION) {
            // Other request codes go only to the superclass.
            onConfigurationResult(resultCode, data);
        }
    }

    public static PaymentPreparationActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentPreparationActivity_.IntentBuilder_(context);
    }

    public static PaymentPreparationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PaymentPreparationActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PaymentPreparationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentPreparationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PaymentPreparationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result delivered back to itself.
            if (fragmentSupport_ != null) {
                // The result is delivered to the fragment's onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An activity caller receives the result itself; any options set on the
                    // builder go with the launch.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity gets a plain start, and the request code
                    // is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PaymentPreparationActivity_.IntentBuilder_ selections(ArrayList<ProductSelection> selections) {
            // Stored under SELECTIONS_EXTRA, which injectExtras_ reads back.
            return super.extra(SELECTIONS_EXTRA, selections);
        }

        public PaymentPreparationActivity_.IntentBuilder_ selectedPort(Port selectedPort) {
            // Stored under SELECTED_PORT_EXTRA for injectExtras_.
            return super.extra(SELECTED_PORT_EXTRA, selectedPort);
        }
    }
}
