/*
 * Subclass of VehiclePickerActivity that supplies its dependencies, intent extras and views.
 * onCreate makes this instance's notifier current and runs init_. init_ creates the preference
 * holders, gets the API instance and copies extras into fields. onCreate then calls the parent
 * onCreate and restores the previous notifier. The final setContentView fires the notifier, so
 * onViewChanged finds the toolbar and buttons, attaches click handlers and then calls init(). By
 * then the injected fields and bound views are already set. IntentBuilder_ builds the launching
 * intent with the three boolean extras.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

public final class VehiclePickerActivity_ extends VehiclePickerActivity
        implements HasViews,
        OnViewChangedListener {

    /**
     * Extra keys shared by the builder setters and injectExtras_; if the strings differ, flags set
     * by a caller are never read back.
     */
    public static final String FIRST_TIME_USER_EXTRA = "firstTimeUser";
    public static final String SELECT_BOAT_EXTRA = "selectBoat";
    public static final String SELECT_VEHICLE_EXTRA = "selectVehicle";
    /**
     * Notifier owned by this instance; onCreate makes it current while init_ registers this
     * activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that the static register call in init_
        // attaches to onViewChangedNotifier_. The old notifier is put back after super.onCreate,
        // so other components keep theirs.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last so that onViewChanged, and with it init(), happens only after init_ has set
        // every field.
        setContentView(R.layout.vehicle_picker_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view's type does not match the caller's type, the
        // ClassCastException surfaces at the assignment in onViewChanged, not here.
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // The flags are copied before super.onCreate runs, so they are already set during the
        // parent's onCreate.
        this.injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, so calling any of them again looks
        // the views up again and reruns init().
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

    public static VehiclePickerActivity_.IntentBuilder_ intent(Context context) {
        return new VehiclePickerActivity_.IntentBuilder_(context);
    }

    public static VehiclePickerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new VehiclePickerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the null checks below then skip
        // wiring that handler.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        skipVehiclePickerTextView = (TextView) hasViews.internalFindViewById(R.id.tv_skip_vehicle_picker);
        View view_add_boats = hasViews.internalFindViewById(R.id.btn_add_boats);
        View view_boats_button = hasViews.internalFindViewById(R.id.boats_button);
        View view_cars_button = hasViews.internalFindViewById(R.id.cars_button);
        View view_add_cars = hasViews.internalFindViewById(R.id.btn_add_cars);
        if (skipVehiclePickerTextView!=null) {
            skipVehiclePickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehiclePickerActivity_.this.onSkipVehiclePickerClicked();
                }
            });
        }

        // The add-boats button and the boats button both lead to onAddBoatClicked. Likewise, both
        // car buttons below lead to onCarsButtonClicked.
        if (view_add_boats!=null) {
            view_add_boats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehiclePickerActivity_.this.onAddBoatClicked();
                }
            });
        }

        if (view_boats_button!=null) {
            view_boats_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehiclePickerActivity_.this.onAddBoatClicked();
                }
            });
        }

        if (view_cars_button!=null) {
            view_cars_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehiclePickerActivity_.this.onCarsButtonClicked();
                }
            });
        }

        if (view_add_cars!=null) {
            view_add_cars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehiclePickerActivity_.this.onCarsButtonClicked();
                }
            });
        }

        // Called after every listener is attached, so init() runs with toolbar and
        // skipVehiclePickerTextView already looked up.
        init();
    }

    private void injectExtras_() {
        // A missing key leaves its field at the current value instead of resetting it to false.
        // With no extras at all, nothing changes.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FIRST_TIME_USER_EXTRA)) {
                firstTimeUser = extras_.getBoolean(FIRST_TIME_USER_EXTRA);
            }
            if (extras_.containsKey(SELECT_BOAT_EXTRA)) {
                selectBoat = extras_.getBoolean(SELECT_BOAT_EXTRA);
            }
            if (extras_.containsKey(SELECT_VEHICLE_EXTRA)) {
                selectVehicle = extras_.getBoolean(SELECT_VEHICLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so the three flags follow a replacement intent; a field whose key
        // is absent keeps the value from the earlier intent.
        this.injectExtras_();
    }

    /**
     * Fluent builder for the launching intent; each setter returns the builder so calls chain,
     * e.g. intent(ctx).firstTimeUser(true).selectBoat(false).
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<VehiclePickerActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VehiclePickerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and fragmentSupport_ lets
            // startForResult deliver the result to the fragment.
            super(fragment.getActivity(), VehiclePickerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment when the builder was made from one, otherwise to the
            // calling Activity. A plain Context cannot receive results, so the activity starts
            // without a request code and requestCode is ignored.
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

        public VehiclePickerActivity_.IntentBuilder_ firstTimeUser(boolean firstTimeUser) {
            return super.extra(FIRST_TIME_USER_EXTRA, firstTimeUser);
        }

        public VehiclePickerActivity_.IntentBuilder_ selectBoat(boolean selectBoat) {
            return super.extra(SELECT_BOAT_EXTRA, selectBoat);
        }

        public VehiclePickerActivity_.IntentBuilder_ selectVehicle(boolean selectVehicle) {
            return super.extra(SELECT_VEHICLE_EXTRA, selectVehicle);
        }
    }
}
