/*
 * Binds a SettingsFragment to its layout, views and menu. onCreate creates the login preferences,
 * registers for view-change callbacks, injects the API and turns on the options menu. onCreateView
 * inflates settings_fragment_layout when the superclass returns none. onViewCreated triggers
 * onViewChanged, which binds the text and section views and attaches click handlers to the three
 * add buttons before running init(). The options menu routes the log-out item to the superclass
 * handler, and onDestroyView clears the bound view references.
 */
package no.syrorix.gomarina.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the static registration in init_ attach this object to its own
        // notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // When the superclass provides no view, settings_fragment_layout is inflated without
            // attaching it to the container.
            contentView_ = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        infoTextView = null;
        boatSettingsView = null;
        // Clearing the bound views releases the destroyed hierarchy. They are rebound on the next
        // onViewChanged.
        vehicleSettingsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // loginPrefs is assigned here, before any view exists, so the log-out handler can use it
        // whenever the menu item is chosen.
        loginPrefs = new LoginPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(getActivity());
        // Without this flag the fragment would never receive onCreateOptionsMenu, and the log-out
        // item would not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_ .FragmentBuilder_ builder() {
        return new SettingsFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoTextView = ((TextView) hasViews.internalFindViewById(R.id.login_info_text));
        boatSettingsView = ((ViewGroup) hasViews.internalFindViewById(R.id.boat_settings));
        vehicleSettingsView = ((ViewGroup) hasViews.internalFindViewById(R.id.vehicle_settings));
        View view_btn_add_boat = hasViews.internalFindViewById(R.id.btn_add_boat);
        View view_btn_add_car = hasViews.internalFindViewById(R.id.btn_add_car);
        View view_btn_add_creditcard = hasViews.internalFindViewById(R.id.btn_add_creditcard);
        // Each button is optional: a button missing from the layout simply gets no handler, and
        // the button lookups cannot throw here.
        if (view_btn_add_boat!= null) {
            view_btn_add_boat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onAddBoatButtonClick();
                }

            });
        }
        if (view_btn_add_car!= null) {
            view_btn_add_car.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onAddCarButtonClick();
                }

            });
        }
        if (view_btn_add_creditcard!= null) {
            view_btn_add_creditcard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onAddCreditCardButtonClick();
                }

            });
        }
        // init() runs last because it reads the three bound views.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu items are inflated into the shared menu before the superclass hook runs.
        menuInflater.inflate(R.menu.settings_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the log-out item opens the confirmation dialog and returns true to mark the
        // event as handled. Any other item falls through to the default handling.
        if (item.getItemId() == R.id.action_log_out) {
            this.OnLogOutButtonClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_ .FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // The builder's argument bundle becomes the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
