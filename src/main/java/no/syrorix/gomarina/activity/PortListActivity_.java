/*
 * Concrete activity to start in place of PortListActivity. Before the parent onCreate it fills the
 * prefs, the API and both port adapters. Setting the layout fires onViewChanged, which binds the
 * views and the map fragment, attaches the compass and my-location click handlers, and then calls
 * init(). IntentBuilder_ starts it, and the result goes to a fragment when the builder was made
 * from one.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.PortListAdapter_;
import no.syrorix.gomarina.adapter.PortListDialogAdapter_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills PortListActivity's prefs, API, adapters, views and map fragment, wires the
 * compass and my-location clicks and then calls init(). Start it through intent(...).
 */
public final class PortListActivity_ extends PortListActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance; listeners registered while it is the current notifier are
     * called from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so this instance's notifier is put in place
        // until the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so init() runs after super.onCreate with the views and the map
        // fragment available.
        setContentView(R.layout.activity_port_list);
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
        // The adapters are in place before the views are bound, so init() can attach them to the
        // list.
        portAdapter = PortListAdapter_.getInstance_(this);
        portListDialogAdapter = PortListDialogAdapter_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any setContentView call binds the views again, reattaches the click handlers and reruns
        // init().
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

    public static PortListActivity_.IntentBuilder_ intent(Context context) {
        return new PortListActivity_.IntentBuilder_(context);
    }

    public static PortListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PortListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        mapContainer = hasViews.internalFindViewById(R.id.mapContainer);
        bottomSheet = hasViews.internalFindViewById(R.id.bottomSheet);
        searchSheet = hasViews.internalFindViewById(R.id.searchSheet);
        searchView = hasViews.internalFindViewById(R.id.searchView);
        list = hasViews.internalFindViewById(R.id.list);
        // The map is looked up as a fragment through the support fragment manager, not as a view.
        // The lookup happens after the layout is set, so a fragment declared in the layout can be
        // found.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        View compass = hasViews.internalFindViewById(R.id.compass);
        // The handler is attached only if the layout has a compass view; without one,
        // onCompassClick is never wired.
        if (compass != null) {
            compass.setOnClickListener(view -> PortListActivity_.this.onCompassClick());
        }
        View myLocation = hasViews.internalFindViewById(R.id.myLocation);
        // Same rule for the my-location button: no view, no click handler.
        if (myLocation != null) {
            myLocation.setOnClickListener(view -> PortListActivity_.this.onMyLocationClick());
        }
        // init() comes last, after every field and click handler is set.
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PortListActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PortListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PortListActivity_.class);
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
                    // An activity caller receives the result itself; the builder's options go with
                    // the launch.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity gets a plain start, and the request code
                    // is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
