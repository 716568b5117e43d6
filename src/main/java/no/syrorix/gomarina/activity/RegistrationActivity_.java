/*
 * Sets up the registration screen around RegistrationActivity: before super.onCreate it creates
 * the preference and API objects, reads the isRegistration extra and restores the saved country
 * code. Loading the layout then fires onViewChanged, which looks up the views, attaches the click
 * handlers and calls init(). The country code survives recreation through the saved-state bundle.
 * A country picked on another screen comes back through onActivityResult with request code 1.
 * IntentBuilder_ lets callers start this screen from a Context or a Fragment with the
 * isRegistration flag set.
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
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationActivity_ extends RegistrationActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra key shared by injectExtras_ and IntentBuilder_.isRegistration, so the sender and the
     * reader must use this exact string.
     */
    public final static String IS_REGISTRATION_EXTRA = "isRegistration";

    /**
     * Key under which the returned Intent carries the chosen CountryCode that onActivityResult
     * unpacks.
     */
    public final static String NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA = "no.syrorix.gomarina.extra.COUNTRY_CODE";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own one so that the listener
        // registration inside init_ lands on it; the previous notifier is put back right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, so view binding and init() run only after
        // super.onCreate has finished and after init_ has filled the fields.
        setContentView(R.layout.registration_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so the prefs, the api and the injected values already exist when
     * the superclass and init() use them; here the extras set isRegistration and the saved bundle
     * sets countryCode.
     */
    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each setContentView overload notifies the listener, so replacing the layout rebinds every
     * view and calls init() again.
     */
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

    public static RegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationActivity_.IntentBuilder_(context);
    }

    public static RegistrationActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new RegistrationActivity_.IntentBuilder_(fragmentSupport);
    }

    /**
     * A view missing from the layout stays null and gets no click handler, but init() is still
     * called at the end.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        introTextView = hasViews.internalFindViewById(R.id.tv_registration_intro);
        emailView = hasViews.internalFindViewById(R.id.etRegisterEmail);
        emailButton = hasViews.internalFindViewById(R.id.btnRegisterEmail);
        ccView = hasViews.internalFindViewById(R.id.country_code_text_view);
        mobileView = hasViews.internalFindViewById(R.id.etRegisterMobileNumber);
        mobileButton = hasViews.internalFindViewById(R.id.btnRegisterFetchKey);
        progressView = hasViews.internalFindViewById(R.id.progress_view);
        if (emailButton != null) {
            emailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegistrationActivity_.this.onEmailRegisterClick();
                }
            });
        }
        if (mobileButton != null) {
            mobileButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegistrationActivity_.this.onMobileRegisterClick();
                }
            });
        }
        if (ccView != null) {
            ccView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegistrationActivity_.this.onCountryCodeClick();
                }
            });
        }
        init();
    }

    /**
     * isRegistration is only written when the key is present, so an intent without it keeps the
     * field's current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_REGISTRATION_EXTRA)) {
                isRegistration = extras_.getBoolean(IS_REGISTRATION_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set, so isRegistration follows the latest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only countryCode is kept across recreation; a null code is stored as null and read back as
     * null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("countryCode", countryCode);
    }

    /**
     * A null bundle means a fresh start, so countryCode keeps its initial value.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        countryCode = savedInstanceState.getString("countryCode");
    }

    /**
     * Request code 1 is the country picker; resultCode is not examined, and onCountryCodeSelected
     * receives null when the Intent is null, has no extras or lacks the country code key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                CountryCode result_CountryCode = null;
                if (data!= null) {
                    Bundle extras_ = data.getExtras();
                    if (extras_!= null) {
                        if (extras_.containsKey(NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA)) {
                            result_CountryCode = ((CountryCode) extras_.getSerializable(NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA));
                        }
                    }
                }
                onCountryCodeSelected(result_CountryCode);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch Intent for this screen; the extras set through this builder are the ones
     * injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<RegistrationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistrationActivity_.class);
        }

        /**
         * fragment.getActivity() supplies the Context, while the Fragment is kept so that results
         * can be routed back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Callers pass false to open the sign-in mode and true for registration, as
         * SignInOrRegisterActivity does.
         */
        public RegistrationActivity_.IntentBuilder_ isRegistration(boolean isRegistration) {
            return super.extra(IS_REGISTRATION_EXTRA, isRegistration);
        }

    }

}
