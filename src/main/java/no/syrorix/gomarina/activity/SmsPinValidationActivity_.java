/*
 * Adds runtime wiring to SmsPinValidationActivity: it reads mobileNumber, countryCode and
 * isRegistration from the Intent, restores pinCode and userConsented from saved state, and binds
 * the PIN screen's views. onCreate does the reading and restoring in init_, before super.onCreate,
 * so the observer created there and the later onResume see the restored values. Once the layout is
 * set, onViewChanged binds the views, connects Next to onNextButtonClick and calls init().
 * onSaveInstanceState writes the two consent fields, and IntentBuilder_ writes extras under the
 * keys the reader uses.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmsPinValidationActivity_ extends SmsPinValidationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by injectExtras_ and the builder setters; renaming only one side would
     * leave the field unset.
     */
    public final static String MOBILE_NUMBER_EXTRA = "mobileNumber";
    public final static String COUNTRY_CODE_EXTRA = "countryCode";
    public final static String IS_REGISTRATION_EXTRA = "isRegistration";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current lets the registration inside init_ attach to it;
        // the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout change fires onViewChanged, which binds the views and then calls init().
        setContentView(R.layout.pin_validation_activity_layout);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        injectExtras_();
        // Restoring here, after the extras and before super.onCreate, puts pinCode and
        // userConsented in place before the OTP observer is built and before onResume checks them.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        introView = ((TextView) hasViews.internalFindViewById(R.id.tv_pin_intro));
        pinView = ((EditText) hasViews.internalFindViewById(R.id.pin_view));
        // nextButton must be bound before init(), which attaches the text watcher that enables and
        // disables it.
        nextButton = ((Button) hasViews.internalFindViewById(R.id.next_button));
        progressView = ((ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_view));
        if (nextButton!= null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNextButtonClick();
                }

            }
            );
        }
        init();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void injectExtras_() {
        // getExtras() is null when the Intent has no extras, and the fields then keep their
        // defaults.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MOBILE_NUMBER_EXTRA)) {
                mobileNumber = (extras_.getString(MOBILE_NUMBER_EXTRA));
            }
            if (extras_.containsKey(COUNTRY_CODE_EXTRA)) {
                countryCode = (extras_.getString(COUNTRY_CODE_EXTRA));
            }
            if (extras_.containsKey(IS_REGISTRATION_EXTRA)) {
                // Without this key isRegistration stays false.
                isRegistration = (extras_.getBoolean(IS_REGISTRATION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again, so a later setIntent updates the fields for keys present in the
        // new Intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones restoreSavedInstanceState_ reads, or a captured code is
        // lost on recreation.
        savedInstanceState.putString("pinCode", pinCode);
        savedInstanceState.putBoolean("userConsented", userConsented);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch passes null, so pinCode stays null and userConsented stays false.
        if (savedInstanceState == null) {
            return ;
        }
        pinCode = savedInstanceState.getString("pinCode");
        userConsented = savedInstanceState.getBoolean("userConsented");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SmsPinValidationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), SmsPinValidationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself, an Activity context uses ActivityCompat with
            // any stored options, and any other Context falls back to startActivity with no
            // result.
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

        public IntentBuilder_ mobileNumber(String mobileNumber) {
            return super.extra(MOBILE_NUMBER_EXTRA, mobileNumber);
        }

        public IntentBuilder_ countryCode(String countryCode) {
            return super.extra(COUNTRY_CODE_EXTRA, countryCode);
        }

        public IntentBuilder_ isRegistration(boolean isRegistration) {
            return super.extra(IS_REGISTRATION_EXTRA, isRegistration);
        }

    }

}
