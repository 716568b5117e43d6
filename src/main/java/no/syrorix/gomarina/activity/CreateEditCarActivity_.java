/*
 * Binds CreateEditCarActivity to its layout, menu, intent extras and saved state at runtime, and
 * supplies an intent builder that can pass the car to edit. Before super.onCreate it assigns
 * preferences, the API and the same boat edit, create and delete network task fields the boat
 * screen uses, reads the vehicle extra and restores the image file. Setting the layout afterwards
 * binds the name and type fields and the image button, then calls editVehicleInit() and init().
 * Menu delete goes to the base class and menu save goes to the car form.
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.asynctask.BoatCreateNetworkTask_;
import no.syrorix.gomarina.asynctask.BoatEditNetworkTask_;
import no.syrorix.gomarina.asynctask.VehicleDeleteNetworkTask_;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateEditCarActivity_ extends CreateEditCarActivity implements HasViews, OnViewChangedListener {

    /**
     * Key read by injectExtras_ and written by the builder's vehicle(). The two must match for the
     * car to reach the form.
     */
    public static final String VEHICLE_EXTRA = "vehicle";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only through init_ and super.onCreate, so the listener
        // registered in init_ belongs to this instance alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and the saved image file are read here, before super.onCreate, so vehicle and
        // imageFile are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout comes last, so the onViewChanged lookup finds the fields that init() fills
        // and the toolbar that it retitles.
        setContentView(R.layout.create_edit_car_layout);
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
        boatEditNetworkTask = BoatEditNetworkTask_.getInstance_(this);
        boatCreateNetworkTask = BoatCreateNetworkTask_.getInstance_(this);
        vehicleDeleteNetworkTask = VehicleDeleteNetworkTask_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant triggers a fresh view lookup. Calling one again reruns
        // editVehicleInit() and init() on the new views.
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

    public static CreateEditCarActivity_.IntentBuilder_ intent(Context context) {
        return new CreateEditCarActivity_.IntentBuilder_(context);
    }

    public static CreateEditCarActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CreateEditCarActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        imageView = hasViews.internalFindViewById(R.id.iv_image);
        nameEditText = hasViews.internalFindViewById(R.id.et_car_name_value);
        typeEditText = hasViews.internalFindViewById(R.id.et_car_type_value);
        View image_button = hasViews.internalFindViewById(R.id.image_button);
        // Without an image button in the layout, no picture click handler is attached.
        if (image_button!= null) {
            image_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateEditCarActivity_.this.onTakeImageClick();
                }
            });
        }
        // The base-class setup runs before the car-specific init().
        editVehicleInit();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.vehicle_menu, menu);
        // The save item is kept in saveButton once the menu is created.
        saveButton = menu.findItem(R.id.action_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only delete and save are consumed with true; other items fall through to the superclass.
        if (itemId == R.id.action_delete) {
            this.onDeleteClick();
            return true;
        } else if (itemId == R.id.action_save) {
            this.onSaveClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, vehicle keeps its current value, null on a first launch, so the
            // form stays in create mode.
            if (extras_.containsKey(VEHICLE_EXTRA)) {
                vehicle = ((Vehicle) extras_.getSerializable(VEHICLE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces vehicle only if it carries the extra. The text fields keep what
        // they already show.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the picture file across recreation. The car form's save check does not require
        // one.
        bundle.putSerializable("imageFile", imageFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no saved bundle, imageFile keeps its current value. A saved bundle lacking the key
        // sets it to null.
        if (savedInstanceState == null) {
            return;
        }
        imageFile = ((File) savedInstanceState.getSerializable("imageFile"));
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CreateEditCarActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateEditCarActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateEditCarActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result. Otherwise an Activity context gets it with any stored
            // options, and a non-Activity context starts the screen without a request code, so no
            // result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public CreateEditCarActivity_.IntentBuilder_ vehicle(Vehicle vehicle) {
            // Puts the Vehicle into the intent as a serializable extra. injectExtras_ later reads
            // it back under the same key.
            return super.extra(VEHICLE_EXTRA, vehicle);
        }

    }

}
