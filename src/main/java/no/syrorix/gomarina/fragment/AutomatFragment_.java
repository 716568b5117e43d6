/*
 * Extends AutomatFragment to wire its dependencies, views and callbacks into the fragment
 * lifecycle. onCreate installs this fragment's own OnViewChangedNotifier while init_ registers the
 * fragment as a listener and creates the preferences, API, adapter and vehicle delete task
 * objects. onCreateView falls back to the automat layout, and onViewCreated fires onViewChanged,
 * which looks up every view field, attaches the purchase click handler and then calls init.
 * onDestroyView drops the view references, and onActivityResult unpacks result extras by request
 * code before handing them to the parent's handlers.
 */
package no.syrorix.gomarina.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.PortProductArrayAdapter_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.asynctask.VehicleDeleteNetworkTask_;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.view.PortHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AutomatFragment_
    extends AutomatFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys under which result intents carry their Serializable payloads; onActivityResult reads
     * the extras back with exactly these strings.
     */
    public final static String NO_WTW_GOMARINA_EXTRA_PRODUCTSELECTION_EXTRA = "no.syrorix.gomarina.extra.PRODUCT_SELECTION";
    public final static String NO_WTW_GOMARINA_EXTRA_SELECTEDPORT_EXTRA = "no.syrorix.gomarina.extra.SELECTED_PORT";
    public final static String NO_WTW_GOMARINA_EXTRA_PORTID_EXTRA = "no.syrorix.gomarina.extra.PORT_ID";
    public final static String NO_WTW_GOMARINA_EXTRA_VEHICLE_EXTRA = "no.syrorix.gomarina.extra.VEHICLE";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and super.onCreate, so
        // registerOnViewChangedListener inside init_ attaches this fragment to its own notifier;
        // restoring the previous notifier afterwards leaves any other registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup in
        // that window returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the automat layout is inflated only when
        // the parent returns null, with attach set to false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.automat_fragment_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after super.onDestroyView lets the old view hierarchy be
        // released while the fragment instance itself may stay alive, for example on the back
        // stack.
        contentView_ = null;
        portView = null;
        vehicleSpinner = null;
        productListView = null;
        emptyView = null;
        progressView = null;
        totalPriceView = null;
        paymentButton = null;
        vehicle_image = null;
    }

    private void init_(Bundle savedInstanceState) {
        this.appPrefs = new AppPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.api = API_.getInstance_(getActivity());
        this.productAdapter = PortProductArrayAdapter_.getInstance_(getActivity());
        this.vehicleDeleteNetworkTask = VehicleDeleteNetworkTask_.getInstance_(getActivity());
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called, so the
        // change-port action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged through the notifier registered in init_, so view fields are bound
        // only once the view actually exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build method creates an AutomatFragment_ and gives it the argument bundle
     * collected by the builder.
     */
    public static AutomatFragment_.FragmentBuilder_ builder() {
        return new AutomatFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        portView = ((PortHeaderView) hasViews.internalFindViewById(R.id.port_header_view));
        vehicleSpinner = ((Spinner) hasViews.internalFindViewById(R.id.boat_spinner));
        productListView = ((ListView) hasViews.internalFindViewById(R.id.lv_port_product));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.products_empty_view));
        progressView = ((ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_view));
        totalPriceView = ((TextView) hasViews.internalFindViewById(R.id.tv_total_price));
        paymentButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_purchase_button));
        vehicle_image = ((ImageView) hasViews.internalFindViewById(R.id.vehicle_image));
        // If the layout has no purchase button the lookup yields null and no click handler is
        // attached.
        if (paymentButton!= null) {
            paymentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AutomatFragment_.this.onPurchaseClick();
                }

            }
            );
        }
        // init runs only after every view field above is assigned, so it can use them; a field
        // whose id is missing from the layout is null at this point.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.automat_fragment_menu, menu);
        // findItem returns null when the inflated menu lacks this id, in which case
        // changePortMenuItem stays null.
        changePortMenuItem = menu.findItem(R.id.action_change_port);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change-port action is consumed by returning true; every other item falls through to
        // the parent's handling.
        if (item.getItemId() == R.id.action_change_port) {
            onPortChangeActionClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1, 4 and 5 are routed; any other code is ignored. When data or its
        // extras are null an empty Bundle is used instead, so handlers get a null payload rather
        // than a NullPointerException: a port picker that returns no intent leads to
        // onPortSelected(resultCode, null).
        switch (requestCode) {
            case  0 :
                onPortSelected(resultCode, (Port) ((((data!= null)&&(data.getExtras()!= null))?data.getExtras(): new Bundle()).getSerializable(NO_WTW_GOMARINA_EXTRA_PORTID_EXTRA)));
                break;
            case  1 :
                // Only the vehicle is passed here, not the result code; it is null when the result
                // carries no vehicle extra.
                onAddVehicleResult((Vehicle) ((((data!= null)&&(data.getExtras()!= null))?data.getExtras(): new Bundle()).getSerializable(NO_WTW_GOMARINA_EXTRA_VEHICLE_EXTRA)));
                break;
            case  4 :
                onPaymentActivityResult(resultCode);
                break;
            case  5 :
                Bundle bundle;
                if ((data!= null)&&(data.getExtras()!= null)) {
                    bundle = data.getExtras();
                } else {
                    bundle = new Bundle();
                }
                // The product selection comes back as a raw ArrayList, and the unchecked warning
                // on this method covers that cast.
                onPaymentPrepared(resultCode, ((ArrayList) bundle.getSerializable(NO_WTW_GOMARINA_EXTRA_PRODUCTSELECTION_EXTRA)), ((Port) bundle.getSerializable(NO_WTW_GOMARINA_EXTRA_SELECTEDPORT_EXTRA)));
                break;
        }
    }

    /**
     * Builds AutomatFragment_ instances but exposes them through the AutomatFragment type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AutomatFragment_.FragmentBuilder_, AutomatFragment>
    {


        @Override
        public AutomatFragment build() {
            AutomatFragment_ fragment_ = new AutomatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
