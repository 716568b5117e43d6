/*
 * Lets the user pick a port and a vehicle, loads that port's products for the vehicle, totals the
 * chosen products and drives the purchase flow. The selected port and vehicle ids are kept in
 * appPrefs. onResume reads them back, binds the port header and the vehicle spinner, and starts
 * updatePortProductList, whose background result goes to bindPortProducts and then
 * updateTotalPrice. Child screens only write preferences and return results. A purchase runs
 * through a chain of activity results: isOrderPrepared checks, PaymentPreparationActivity_ returns
 * the selections, PaymentActivity_ receives a built Purchase, and success switches the side menu
 * to receipts.
 */
package no.syrorix.gomarina.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.activity.PaymentActivity_;
import no.syrorix.gomarina.activity.PaymentPreparationActivity_;
import no.syrorix.gomarina.activity.PortListActivity_;
import no.syrorix.gomarina.activity.SideMenuActivity;
import no.syrorix.gomarina.activity.SignInOrRegisterActivity_;
import no.syrorix.gomarina.activity.VehiclePickerActivity_;
import no.syrorix.gomarina.adapter.BoatAdapter;
import no.syrorix.gomarina.adapter.PortProductArrayAdapter;
import no.syrorix.gomarina.asynctask.VehicleDeleteNetworkTask;
import no.syrorix.gomarina.dialog.DialogFactory;
import no.syrorix.gomarina.dialog.NetworkErrorDialog;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.DialogListener;
import no.syrorix.gomarina.listener.OnVehicleDelete;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.model.ProductConfiguration;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseItem;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.utility.FormatTools;
import no.syrorix.gomarina.view.PortHeaderView;

public class AutomatFragment extends GoMarinaFragment implements BoatAdapter.BoatSpinnerListener, OnVehicleDelete {
    
    public static final String EXTRA_PRODUCT_INDEX = "no.syrorix.gomarina.extra.PRODUCT_INDEX";
    private static final int REQUEST_CODE_PAYMENT_PREPARATION = 5;
    
    @ViewById(R.id.lv_port_product) ListView productListView;
    @ViewById(R.id.products_empty_view) TextView emptyView;
    @ViewById(R.id.progress_view) ProgressOverlayView progressView;
    
    @ViewById(R.id.port_header_view) PortHeaderView portView;
    @Bean PortProductArrayAdapter productAdapter;
    @ViewById(R.id.boat_spinner) Spinner vehicleSpinner;
    @ViewById(R.id.vehicle_image) ImageView vehicle_image;
    @Bean VehicleDeleteNetworkTask vehicleDeleteNetworkTask;
    
    @ViewById(R.id.tv_total_price) TextView totalPriceView;
    @ViewById(R.id.rl_purchase_button) RelativeLayout paymentButton;
    @Pref AppPrefs_ appPrefs;
    
    MenuItem changePortMenuItem;
    
    private BoatAdapter boatAdapter;
    /**
     * Null when no port is saved or the root data isn't loaded. Product loading and ordering both
     * depend on it.
     */
    private Port selectedPort;
    /**
     * Survives across resumes. It is only re-read from preferences while null, so a vehicle picked
     * in this session takes priority over the saved id.
     */
    private Vehicle selectedVehicle;
    private static final int REQUEST_CODE_ADD_VEHICLE = 1;
    @AfterViews
    protected void init() {
        // Any change of product selection or count in the list recomputes the total and the
        // purchase button state.
        productAdapter.setSelectionChangedListener(this::updateTotalPrice);
        productListView.setEmptyView(emptyView);
        productListView.setAdapter(productAdapter);
        boatAdapter = new BoatAdapter(getActivity(), this);
        vehicleSpinner.setAdapter(boatAdapter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        boatAdapter.refreshAdapter();
        // The port is restored before the vehicle so onVehicleSelected already sees selectedPort
        // when it decides whether to reload products.
        selectSavedPort();
        setSelectedOrFirstVehicleOption();
        updateTotalPrice();
        // Forces the header to redraw with the port just bound.
        portView.invalidate();
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        changePortMenuItem.setTitle(selectedPort == null ? R.string.select_port : R.string.change_port);
    }
    
    private void selectSavedPort() {
        try {
            // The saved port id from preferences selects the port, and the product list is
            // reloaded for it.
            selectedPort = getApp().getRoot().getPortById(appPrefs.selectedPortId().get());
            updatePortProductList();
        } catch (RootNotLoadedException e) {
            // Without loaded root data no port is selected and no product load starts.
            selectedPort = null;
        }
        portView.bind(selectedPort);
        // Refresh the options menu so the port action title matches the selected port
        if (getActivity() != null && isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }
    
    private void bindPortProducts(List<ProductSelection> products) {
        // Runs from the background loader's success callback, which can arrive after the fragment
        // is detached. The guard avoids touching views and resources then.
        if (isAdded()) {
            productAdapter.setPort(selectedPort);
            productAdapter.clear();
            productAdapter.addAll(products);
            productAdapter.notifyDataSetChanged();
            updateTotalPrice();
            // An empty result replaces the empty view's text with the no-products message. The
            // list shows emptyView because of setEmptyView in init.
            if (products.size() == 0) {
                emptyView.setText(R.string.no_products_found);
            }
        }
    }
    
    private void updateTotalPrice() {
        if (isAdded()) {
            // The purchase button is enabled only when at least one product is selected.
            double totalPrice = ProductSelection.getProductsSum(productAdapter.getSelectedItems());
            paymentButton.setEnabled(productAdapter.getSelectedItems().size() > 0);
            // The label is the total text, a space, the formatted sum, a space, then the currency
            // and a space. With no port the label ends in two spaces instead.
            totalPriceView.setText(getString(R.string.payment_button_total_text)
                    + " " + FormatTools.monetary(totalPrice) + " " + (selectedPort != null ? selectedPort.getCurrency() + " " : " "));
        }
    }
    
    @Override
    public void onSpinnerItemDelete(Vehicle vehicle) {
        // Deletion starts only from the confirm button. The task reports back to this fragment
        // through onVehicleDeleteSuccess or onVehicleDeleteError.
        if (vehicle != null) {
            DialogFactory.createCustomConfirmDialog(getContext(), new DialogListener() {
                @Override
                public void onPositiveButtonClick() {
                    vehicleDeleteNetworkTask.setBoatNetworkTaskData(AutomatFragment.this, vehicle);
                    vehicleDeleteNetworkTask.executeRequest();
                }
                
                @Override
                public void onNegativeButtonClick() { }
            }, getString(R.string.delete), String.format(getString(R.string.are_you_sure_you_want_to_delete_x), vehicle.getName()),
                    getString(R.string.dialog_button_delete), getString(R.string.dialog_button_cancel))
                    .show();
        }
    }
    
    @Override
    public void onSpinnerItemSelected(Vehicle vehicle, int position) {
        // A user without credentials is sent to sign-in whatever item they chose, and the spinner
        // selection isn't applied.
        if (!getApp().hasCredentials()) {
            SignInOrRegisterActivity_.intent(getContext()).start();
        } else if (vehicle.getVehicleId() == Vehicle.Companion.getNO_BOAT_ID()) {
            onAddVehicleSelected();
        } else {
            boatAdapter.notifyDataSetChanged();
            onVehicleSelected(vehicle, position);
        }
    }
    
    private void onAddVehicleSelected() {
        // The two resource flags decide the picker mode. With both set the picker shows
        // everything, with one set it is limited to that kind, and with neither set no picker is
        // started.
        boolean hasVehicles = getResources().getBoolean(R.bool.has_vehicles);
        boolean hasBoats = getResources().getBoolean(R.bool.has_boats);
        
        if (hasVehicles && hasBoats) {
            VehiclePickerActivity_.intent(this).startForResult(REQUEST_CODE_ADD_VEHICLE);
        } else if (hasBoats) {
            VehiclePickerActivity_.intent(this).selectBoat(true).startForResult(REQUEST_CODE_ADD_VEHICLE);
        } else if (hasVehicles) {
            VehiclePickerActivity_.intent(this).selectVehicle(true).startForResult(REQUEST_CODE_ADD_VEHICLE);
        }
    }
    
    @OnActivityResult(REQUEST_CODE_ADD_VEHICLE)
    protected void onAddVehicleResult(@OnActivityResult.Extra Vehicle vehicle) {
        if (vehicle != null) {
            selectedVehicle = vehicle;
            appPrefs.edit().selectedVehicleId().put(selectedVehicle.getVehicleId()).apply();
        }
    }
    
    /**
     * A null vehicle still moves the spinner to position but keeps the previous selectedVehicle.
     * Products are reloaded only when both a vehicle and a port are set.
     */
    private void onVehicleSelected(Vehicle vehicle, int position) {
        if (vehicle != null) {
            appPrefs.edit().selectedVehicleId().put(vehicle.getVehicleId()).apply();
        }
        
        vehicleSpinner.setSelection(position);
        if (vehicle != null) {
            selectedVehicle = vehicle;
        }
        if (selectedVehicle != null) {
            vehicle_image.setImageResource(selectedVehicle.getIconResourceId(getContext()));
            if (selectedPort != null) {
                updatePortProductList();
            }
        }
    }
    
    @Click(R.id.action_change_port)
    void onPortChangeActionClick() {
        PortListActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_PORT);
    }
    
    private static final int REQUEST_CODE_SELECT_PORT = 0;
    
    @OnActivityResult(REQUEST_CODE_SELECT_PORT)
    void onPortSelected(int resultCode, @OnActivityResult.Extra Port port) {
        if (resultCode == Activity.RESULT_OK) {
            appPrefs.edit().selectedPortId().put(port.getPortId()).apply();
        }
    }
    
    /**
     * The vehicle comes from the field, or from the saved id if the field is null, and is matched
     * by id against every spinner entry. Example: saved id 7 sitting at position 2 leads to
     * onVehicleSelected(vehicle, 2). With no match, or no vehicle at all, position 0 is selected.
     */
    private void setSelectedOrFirstVehicleOption() {
        if (selectedVehicle == null) {
            try {
                selectedVehicle = getApp().getRoot().getVehicleById(appPrefs.selectedVehicleId().get());
            } catch (RootNotLoadedException e) {
                selectedPort = null;
            }
        }
        
        boolean vehicleFound = false;
        if (selectedVehicle != null) {
            for (int i = 0; i < boatAdapter.getCount(); i++) {
                Vehicle vehicle = boatAdapter.getBoat(i);
                if (vehicle != null && vehicle.getVehicleId() == selectedVehicle.getVehicleId()) {
                    onVehicleSelected(selectedVehicle, i);
                    vehicleFound = true;
                }
            }
        }
        if (!vehicleFound) {
            onVehicleSelected(boatAdapter.getBoat(0), 0);
        }
    }
    
    @Click(R.id.rl_purchase_button)
    void onPurchaseClick() {
        if (isOrderPrepared()) {
            try {
                // Configuration values are cleared before each preparation so earlier entries
                // don't carry over. Any exception from launching is only printed.
                resetConfigurationValues();
                PaymentPreparationActivity_.intent(this).selections(productAdapter.getSelectedItems()).selectedPort(selectedPort).startForResult(REQUEST_CODE_PAYMENT_PREPARATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void resetConfigurationValues() {
        for (ProductSelection productSelection : productAdapter.getSelectedItems()) {
            for (ProductConfiguration productConfiguration : productSelection.getProduct().getConfigurations()) {
                // The selections hold the same PortProduct objects as the adapter, so this clears
                // the values the list sees as well.
                productConfiguration.setValue(null);
            }
        }
    }
    
    @OnActivityResult(REQUEST_CODE_PAYMENT_PREPARATION)
    void onPaymentPrepared(int resultCode, @OnActivityResult.Extra ArrayList<ProductSelection> selections, @OnActivityResult.Extra Port port) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The vehicle is re-read from its saved id, and the port comes from the result
                // extra, not from the field.
                selectedVehicle = getApp().getRoot().getVehicleById(appPrefs.selectedVehicleId().get());
                PaymentActivity_.intent(this).vehicle(selectedVehicle).port(port).purchase(preparePurchaseObject(selections)).selectedProducts(selections).startForResult(REQUEST_CODE_PAYMENT_ACTIVITY);
            } catch (RootNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds one PurchaseItem per selection from its product id and count, with the product's
     * configurations as filled in during preparation. selectedVehicle must be non-null here, as
     * set by the caller just before.
     */
    private Purchase preparePurchaseObject(List<ProductSelection> selections) {
        List<PurchaseItem> purchaseItems = new ArrayList<>();
        for (ProductSelection productSelection : selections) {
            PortProduct product = productSelection.getProduct();
            PurchaseItem item = new PurchaseItem(product.getProductId(), productSelection.getCount());
            item.setConfigurations(productSelection.getProduct().getConfigurations());
            purchaseItems.add(item);
        }
        return new Purchase(selectedVehicle.getVehicleId(), purchaseItems);
    }
    
    private static final int REQUEST_CODE_PAYMENT_ACTIVITY = 4;
    
    @OnActivityResult(REQUEST_CODE_PAYMENT_ACTIVITY)
    void onPaymentActivityResult(int resultCode) {
        // This cast assumes the fragment is hosted by a SideMenuActivity.
        if (resultCode == Activity.RESULT_OK) {
            ((SideMenuActivity) getActivity()).goToMenuItem(R.id.drawer_action_receipts);
        }
    }
    
    /**
     * The checks run in a fixed order and stop at the first failure: sign-in, vehicle, port,
     * products, active port. The port null check comes before getStatus, which would fail on a
     * null port. Each dialog passes 0 for the negative button, so it has only OK.
     */
    private boolean isOrderPrepared() {
        if (!getApp().hasCredentials()) {
            SignInOrRegisterActivity_.intent(getActivity()).start();
            return false;
        } else if (selectedVehicle == null) {
            DialogFactory.createCustomConfirmDialog(getContext(), null, R.string.not_selected,
                    R.string.no_vehicle_selected, R.string.dialog_button_ok, 0).show();
            return false;
        } else if (selectedPort == null) {
            DialogFactory.createCustomConfirmDialog(getContext(), null, R.string.no_port_selected,
                    R.string.select_port, R.string.dialog_button_ok, 0).show();
            return false;
        } else if (productAdapter.getSelectedItems() == null || productAdapter.getSelectedItems().size() == 0) {
            DialogFactory.createCustomConfirmDialog(getContext(), null, R.string.no_product_selected_title,
                    R.string.no_product_selected_message, R.string.dialog_button_ok, 0).show();
            return false;
        } else if (selectedPort.getStatus().equals(Port.INACTIVE_STATUS)) {
            DialogFactory.createCustomConfirmDialog(getContext(), null, R.string.inactive_port_selected,
                    R.string.inactive_port_message, R.string.dialog_button_ok, 0).show();
            return false;
        }
        return true;
    }
    
    @Override
    public void onVehicleDeleteSuccess(Vehicle vehicle) {
        // The selection is cleared only when the deleted vehicle was the selected one. Reselection
        // then falls back to the saved id or the first spinner entry, and products are reloaded
        // for the result.
        if (selectedVehicle != null && selectedVehicle.getVehicleId() == vehicle.getVehicleId()) {
            selectedVehicle = null;
        }
        boatAdapter.refreshAdapter();
        setSelectedOrFirstVehicleOption();
        updatePortProductList();
    }
    
    private void updatePortProductList() {
        new BackgroundLoader<>(getContext(), new SimpleBackgroundTask<List<PortProduct>>() {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
                // The overlay is shown on load start and hidden in onLoadEnd, which runs after
                // success or failure.
                progressView.show();
            }
            
            @Override
            public List<PortProduct> onLoadExecute() throws Exception {
                // With no port the load returns an empty list without a network call, which leads
                // to the no-products message.
                if (selectedPort == null) {
                    return new ArrayList<>();
                }
                // -1 is sent when no vehicle is selected.
                int vehicleId = selectedVehicle == null ? -1 : selectedVehicle.getVehicleId();
                return api.call(service -> service.getPortProductsById(selectedPort.getPortId(), vehicleId));
            }
            
            @Override
            public void onLoadSuccess(List<PortProduct> portProducts) {
                super.onLoadSuccess(portProducts);
                // Raw products are wrapped as selections before the adapter gets them.
                bindPortProducts(ProductSelection.getSelectionList(portProducts));
            }
            
            @Override
            public void onLoadEnd(Context context) {
                super.onLoadEnd(context);
                // Views may already be gone if the fragment was detached while the load ran.
                if (isAdded()) {
                    progressView.hide();
                }
            }
        }).start();
    }
    
    @Override
    public void onVehicleDeleteError(RestError restError) {
        // A null restError shows nothing.
        NetworkErrorDialog.show(getContext(), restError);
    }
}
