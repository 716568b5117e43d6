/*
 * Profile screen subclass that fills in preferences, the API client and the update task, binds
 * every form view, and wires the country code field to the picker. It registers as a view-changed
 * listener while its own notifier is current, so the final setContentView leads to onViewChanged,
 * which binds the views and then calls init() to fill the form. Saving goes through the options
 * menu, and the picker's result comes back through onActivityResult into onCountryCodeSelected.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.asynctask.UserDataUpdateNetworkTask_;
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserDataActivity_
    extends UserDataActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra key under which the picker's result Intent carries the selected CountryCode; the
     * picker must put the value under this same key.
     */
    public final static String NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA = "no.syrorix.gomarina.extra.COUNTRY_CODE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier first is what lets registerOnViewChangedListener in
        // init_ attach to it. The old notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the views are bound and the form is filled
        // only after this line.
        setContentView(R.layout.user_data_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // The update task must be set here, before any save can reach onSaveButtonClick.
        userDataUpdateNetworkTask = UserDataUpdateNetworkTask_.getInstance_(this);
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

    public static UserDataActivity_ .IntentBuilder_ intent(Context context) {
        return new UserDataActivity_ .IntentBuilder_(context);
    }

    public static UserDataActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new UserDataActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup can return null if the layout lacks the id. Only the country code field's
        // listener is guarded, while init() uses all of these fields.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        firstnameEditText = ((EditText) hasViews.internalFindViewById(R.id.first_name));
        lastnameEditText = ((EditText) hasViews.internalFindViewById(R.id.last_name));
        emailEditText = ((EditText) hasViews.internalFindViewById(R.id.receipt_email));
        autoReceiptBox = ((CheckBox) hasViews.internalFindViewById(R.id.auto_receipt));
        streetEditText = ((EditText) hasViews.internalFindViewById(R.id.address_street));
        zipEditText = ((EditText) hasViews.internalFindViewById(R.id.address_zip));
        cityEditText = ((EditText) hasViews.internalFindViewById(R.id.address_city));
        countryEditText = ((EditText) hasViews.internalFindViewById(R.id.address_country));
        mobileCcText = ((EditText) hasViews.internalFindViewById(R.id.country_code));
        mobileNumberText = ((EditText) hasViews.internalFindViewById(R.id.phone_number));
        phoneNumberDisclaimer = ((TextView) hasViews.internalFindViewById(R.id.phone_number_disclaimer));
        // Only the country code field gets a click handler. The email, name and address fields are
        // plain inputs, and saving goes through the menu.
        if (mobileCcText!= null) {
            mobileCcText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDataActivity_.this.onCountryCodeClick();
                }
            });
        }
        // init() runs after all fields are bound, since it reads every one of them.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the save action to the toolbar that init() installs as the action bar.
        inflater.inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; every other item, such as Up navigation, goes to the
        // parent.
        if (item.getItemId() == R.id.action_save) {
            onSaveButtonClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the REQUEST_CODE_COUNTRY_CODE value that onCountryCodeClick passes to the
            // picker.
            case 1:
                // resultCode is not checked. When the picker returns no data or no extras, null is
                // passed and onCountryCodeSelected falls back to the default code from the
                // resources.
                CountryCode extra_countryCode = null;
                if (data!= null) {
                    Bundle activityExtras = data.getExtras();
                    if (activityExtras!= null) {
                        extra_countryCode = ((CountryCode) activityExtras.getSerializable(NO_WTW_GOMARINA_EXTRA_COUNTRYCODE_EXTRA));
                    }
                }
                onCountryCodeSelected(data, extra_countryCode);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserDataActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserDataActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UserDataActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment comes first so the result reaches it. An Activity context passes the
            // request code and options. Any other Context cannot receive a result, so a plain
            // start is made without the request code.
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

    }

}
