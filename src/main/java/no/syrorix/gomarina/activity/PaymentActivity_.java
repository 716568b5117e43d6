/*
 * Wires PaymentActivity to its layout, its intent extras and its saved state. On creation it
 * creates the preferences, the API object and both adapters. It then reads the vehicle, port,
 * purchase and product list from the intent, restores purchaseResult from saved state and inflates
 * the layout. Inflation triggers onViewChanged, which binds the views and click handlers and then
 * calls the parent's init(). Results from started activities are routed by request code, and
 * IntentBuilder_ writes its extras under the same keys that injectExtras_ reads.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter_;
import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.PaymentProductAdapter_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseResult;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentActivity_
  extends PaymentActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra keys shared by the builder methods and injectExtras_. Both sides must use the same
   * names.
   */
  public final static String PORT_EXTRA = "port";
  public final static String VEHICLE_EXTRA = "vehicle";
  public final static String SELECTED_PRODUCTS_EXTRA = "selectedProducts";
  public final static String PURCHASE_EXTRA = "purchase";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap must wrap init_, whose registerOnViewChangedListener call registers with the
    // current notifier. The previous notifier is put back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the adapters, the api object and the injected fields already
    // exist when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView below, which triggers onViewChanged, so init()
    // runs only after the views are bound.
    setContentView(R.layout.payment_activity_layout);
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
    // The adapters are created before the views, so init() can attach them as soon as the lists
    // are bound.
    paymentProductAdapter = PaymentProductAdapter_.getInstance_(this);
    creditCardAdapter = ListItemAdapter_.getInstance_(this);
    // Extras are read first, then saved state. After recreation, purchaseResult comes from the
    // saved bundle.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  public static PaymentActivity_.IntentBuilder_ intent(Context context) {
    return new PaymentActivity_.IntentBuilder_(context);
  }

  public static PaymentActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new PaymentActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A lookup returns null if the layout lacks that id. The listener blocks below check for null,
    // but init() expects the text views, lists, layout and buttons it touches to be present.
    mPortNameView = ((TextView) hasViews.internalFindViewById(R.id.tv_port_name));
    mBoatNameView = ((TextView) hasViews.internalFindViewById(R.id.tv_boat_name));
    mTotalAmountView = ((TextView) hasViews.internalFindViewById(R.id.tv_total_payment));
    productsList = ((RecyclerView) hasViews.internalFindViewById(R.id.product_list));
    mPaymentMethodList = ((RecyclerView) hasViews.internalFindViewById(R.id.creditcard_list));
    cardListLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.card_list_layout));
    confirmButton = ((Button) hasViews.internalFindViewById(R.id.confirm_button));
    progressView = ((ProgressOverlayView) hasViews.internalFindViewById(R.id.progress_view));
    addCreditCardButton = ((MaterialButton) hasViews.internalFindViewById(R.id.btn_add_creditcard));
    addCreditCardButtonFilled = ((MaterialButton) hasViews.internalFindViewById(R.id.btn_add_creditcard2));
    // Both add-card buttons lead to the same handler, and only one of them is visible at a time.
    if (addCreditCardButton!= null) {
      addCreditCardButton.setOnClickListener(new View.OnClickListener() {


                                               @Override
                                               public void onClick(View view) {
                                                 PaymentActivity_.this.onAddCreditCardButtonClick();
                                               }
                                             }
      );
    }
    if (addCreditCardButtonFilled!= null) {
      addCreditCardButtonFilled.setOnClickListener(new View.OnClickListener() {


                                                     @Override
                                                     public void onClick(View view) {
                                                       PaymentActivity_.this.onAddCreditCardButtonClick();
                                                     }
                                                   }
      );
    }
    if (confirmButton!= null) {
      confirmButton.setOnClickListener(new View.OnClickListener() {


                                         @Override
                                         public void onClick(View view) {
                                           // This button is visible only when the total is zero.
                                           // It posts the purchase with no card choice and no
                                           // confirmation dialog, after the same order checks.
                                           PaymentActivity_.this.onConfirmButtonClick();
                                         }
                                       }
      );
    }
    // Runs last, after every view field and click listener has been set.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(VEHICLE_EXTRA)) {
        vehicle = ((Vehicle) extras_.getSerializable(VEHICLE_EXTRA));
      }
      if (extras_.containsKey(PORT_EXTRA)) {
        port = ((Port) extras_.getSerializable(PORT_EXTRA));
      }
      if (extras_.containsKey(PURCHASE_EXTRA)) {
        purchase = ((Purchase) extras_.getSerializable(PURCHASE_EXTRA));
      }
      if (extras_.containsKey(SELECTED_PRODUCTS_EXTRA)) {
        // The cast relies on this extra being the list that the selectedProducts builder method
        // wrote.
        selectedProducts = ((ArrayList<ProductSelection>) extras_.getSerializable(SELECTED_PRODUCTS_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A new intent re-reads the extras, but init() does not run again here, so the views keep
    // their earlier content.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Only purchaseResult is saved. Vehicle, port, purchase and products are restored from the
    // intent extras instead. The paymentInProgress flag is not: the dialog or request that set it
    // does not outlive this instance, so nothing would clear it again.
    savedInstanceState.putSerializable("purchaseResult", purchaseResult);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // Null on first launch, which leaves purchaseResult null.
    if (savedInstanceState == null) {
      return ;
    }
    // Brings back the result that fetchReceipt needs when the web terminal returns to a recreated
    // activity.
    purchaseResult = ((PurchaseResult) savedInstanceState.getSerializable("purchaseResult"));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 7754 matches onAddCreditCardButtonClick, and 1 equals REQUEST_WEB_TERMINAL_PAYMENT in
    // PaymentActivity. Other request codes get only the parent's handling.
    switch (requestCode) {
      case 7754:
        onCreditCardAdded(resultCode, data);
        break;
      case 1:
        onWebTerminalResult(resultCode);
        break;
    }
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<PaymentActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaymentActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context for the intent.
      super(fragment.getActivity(), PaymentActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // An intent built from a fragment is started from that fragment, so the result goes to the
      // fragment rather than to an activity. A context that is not an Activity cannot get a
      // result, so it falls back to startActivity and the request code is dropped.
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
     * Each builder method stores its value as an extra under its key, and the started activity
     * reads it back in injectExtras_.
     */
    public PaymentActivity_.IntentBuilder_ vehicle(Vehicle vehicle) {
      return super.extra(VEHICLE_EXTRA, vehicle);
    }

    public PaymentActivity_.IntentBuilder_ port(Port port) {
      return super.extra(PORT_EXTRA, port);
    }

    public PaymentActivity_.IntentBuilder_ purchase(Purchase purchase) {
      return super.extra(PURCHASE_EXTRA, purchase);
    }

    public PaymentActivity_.IntentBuilder_ selectedProducts(ArrayList<ProductSelection> selectedProducts) {
      return super.extra(SELECTED_PRODUCTS_EXTRA, selectedProducts);
    }

  }

}
