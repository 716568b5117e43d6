/*
 * Launchable form of the email PIN screen that fills the fields of EmailPinValidationActivity with
 * preferences, the API instance, intent extras and views, then runs its init. onCreate installs
 * its own OnViewChangedNotifier while init_ registers this activity as a listener, restores the
 * previous notifier and only then sets the layout. Each setContentView variant calls
 * notifyViewChanged, which reaches onViewChanged; there the views are looked up, the next-button
 * click is attached and init is called. The nested IntentBuilder_ builds the launching intent with
 * the email and isRegistration extras and starts it from a context or a fragment.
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

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailPinValidationActivity_
        extends EmailPinValidationActivity
        implements HasViews, OnViewChangedListener {

    public static final String EMAIL_EXTRA = "email";
    public static final String IS_REGISTRATION_EXTRA = "isRegistration";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, because registerOnViewChangedListener adds this activity
        // to whichever notifier is current; restoring afterwards leaves the previous notifier as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means init runs only after injection and after the superclass
        // onCreate.
        setContentView(R.layout.pin_validation_activity_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // Extras are read here, before super.onCreate and before the layout triggers init.
        injectExtras_();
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

    public static EmailPinValidationActivity_.IntentBuilder_ intent(Context context) {
        return new EmailPinValidationActivity_.IntentBuilder_(context);
    }

    public static EmailPinValidationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EmailPinValidationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        introView = hasViews.internalFindViewById(R.id.tv_pin_intro);
        pinView = hasViews.internalFindViewById(R.id.pin_view);
        nextButton = hasViews.internalFindViewById(R.id.next_button);
        progressView = hasViews.internalFindViewById(R.id.progress_view);
        // A view missing from the layout stays null, so the click listener is attached only when
        // the next button exists.
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmailPinValidationActivity_.this.onNextButtonClick();
                }
            });
        }
        // Called after every lookup, so init can use toolbar, pinView and nextButton.
        init();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the field unchanged, which on first creation is null for
        // email and false for isRegistration.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_EXTRA)) {
                this.email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(IS_REGISTRATION_EXTRA)) {
                this.isRegistration = extras_.getBoolean(IS_REGISTRATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again lets a replacement intent update email and isRegistration.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<EmailPinValidationActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EmailPinValidationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EmailPinValidationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Through a fragment the result is delivered to that fragment; an activity context
            // starts for result with any stored options; any other context only starts the screen
            // and requestCode is dropped.
            if (fragmentSupport_ != null) {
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

        public EmailPinValidationActivity_.IntentBuilder_ email(String email) {
            // Keys match those read in injectExtras_.
            return super.extra(EMAIL_EXTRA, email);
        }

        public EmailPinValidationActivity_.IntentBuilder_ isRegistration(boolean isRegistration) {
            return super.extra(IS_REGISTRATION_EXTRA, isRegistration);
        }
    }

}
