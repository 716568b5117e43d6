/*
 * Concrete subclass that carries out the annotations of PurchaseUserInformationActivity: it
 * creates the preferences and API objects, reads the product index extra, finds the views,
 * attaches click handlers and routes activity results. Creation order matters. onCreate installs
 * this instance's notifier while init_ and the superclass onCreate run. setContentView then
 * inflates the layout and fires onViewChanged, which binds every view before calling init. A
 * nested builder makes the intent that starts this screen, with the product index as an extra.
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
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PurchaseUserInformationActivity_
        extends PurchaseUserInformationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key under which the country code is read from the picker's result bundle.
     */
    public static final String NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA = "no.syrorix.gomarina.extra.COUNTRY_CODE";
    /**
     * The builder writes this key and injectExtras_ reads it, so the two stay in agreement.
     */
    public static final String PRODUCT_INDEX_EXTRA = "productIndex";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this instance's notifier; the previous notifier
        // is put back once the superclass has finished creating.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires the notifier, which binds the views and calls init; any view access
        // before this point finds null fields.
        setContentView(R.layout.purchase_user_information_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        // Registers this activity, so onViewChanged runs when the content is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the views are rebound whichever one is used.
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

    public static PurchaseUserInformationActivity_.IntentBuilder_ intent(Context context) {
        return new PurchaseUserInformationActivity_.IntentBuilder_(context);
    }

    public static PurchaseUserInformationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PurchaseUserInformationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id, so each listener below is attached
        // only to a view that was found.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        countryCodeView = hasViews.internalFindViewById(R.id.country_code);
        firstNameView = hasViews.internalFindViewById(R.id.first_name);
        lastNameView = hasViews.internalFindViewById(R.id.last_name);
        phoneNumberView = hasViews.internalFindViewById(R.id.phone_number);
        arrivalDate = hasViews.internalFindViewById(R.id.arrival_date);
        arrivalTime = hasViews.internalFindViewById(R.id.arrival_time);
        departureDate = hasViews.internalFindViewById(R.id.departure_date);
        departureTime = hasViews.internalFindViewById(R.id.departure_time);
        privateRadioButton = hasViews.internalFindViewById(R.id.ownership_private);
        businessRadioButton = hasViews.internalFindViewById(R.id.ownership_business);
        infoTextView = hasViews.internalFindViewById(R.id.login_info_text);
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);

        if (arrivalDate != null) {
            arrivalDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onArrivalDateClick();
                }
            });
        }

        if (arrivalTime != null) {
            arrivalTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onArrivalTimeClick();
                }
            });
        }

        if (departureDate != null) {
            departureDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onDepartureDateClick();
                }
            });
        }

        if (departureTime != null) {
            departureTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onDepartureTimeClick();
                }
            });
        }

        if (countryCodeView != null) {
            countryCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onCountryCodeClick();
                }
            });
        }

        if (view_next_button != null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PurchaseUserInformationActivity_.this.onNextButtonClick();
                }
            });
        }

        // init runs last, after every view field and listener is in place.
        init();
    }

    /**
     * A missing bundle or key leaves productIndex unchanged, which is zero for a fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(PRODUCT_INDEX_EXTRA)) {
                productIndex = extras_.getInt(PRODUCT_INDEX_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent brings new extras, so productIndex follows the latest launch.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The value 1 equals REQUEST_CODE_COUNTRY_CODE; all other request codes fall to the
            // default branch and are ignored.
            case 1:
                CountryCode countryCode = null;
                // A null intent or bundle is replaced by an empty bundle, so the lookup gives null
                // instead of throwing.
                Bundle extras_ = (data == null || data.getExtras() == null ? new Bundle() : data.getExtras());
                countryCode = ((CountryCode) extras_.getSerializable(NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA));
                onCountryCodeSelected(data, countryCode);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PurchaseUserInformationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PurchaseUserInformationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PurchaseUserInformationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment starts the activity for result, so its own onActivityResult receives the
         * answer. An activity context starts it through ActivityCompat with any stored options.
         * Any other context can only start it plainly, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Sets the product index extra that injectExtras_ reads on the started screen.
         */
        public PurchaseUserInformationActivity_.IntentBuilder_ productIndex(int productIndex) {
            return super.extra(PRODUCT_INDEX_EXTRA, productIndex);
        }
    }
}
