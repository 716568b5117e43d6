/*
 * Shows the checkout for a vehicle, a port and the chosen products, and turns a card choice into a
 * purchase. init() fills the header, the total and both lists once the views are bound. Tapping a
 * card, or the zero-total confirm button, passes through isOrderPrepared and the paymentInProgress
 * flag before executePayment posts the purchase in the background. A successful result either
 * opens a web terminal or fetches the receipt directly; the receipt is added to the app's root
 * data and the activity finishes with RESULT_OK. A failure at any step ends in onPurchaseError.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Locale;

import no.syrorix.android.architectureutils.adapter.ListItemAdapter;
import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.adapter.DividerItemDecorationWithoutLastDivider;
import no.syrorix.gomarina.adapter.PaymentProductAdapter;
import no.syrorix.gomarina.dialog.DialogFactory;
import no.syrorix.gomarina.dialog.NetworkErrorDialog;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.DialogListener;
import no.syrorix.gomarina.listener.NetworkTaskListener;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.model.Purchase;
import no.syrorix.gomarina.model.PurchaseResult;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.FormatTools;

public class PaymentActivity
  extends AppActivity
  implements NetworkTaskListener {

  /**
   * Must equal the request code that onActivityResult routes to onWebTerminalResult.
   */
  private static final int REQUEST_WEB_TERMINAL_PAYMENT = 1;

  protected Vehicle vehicle;
  protected Port port;
  protected Purchase purchase;
  protected ArrayList<ProductSelection> selectedProducts;

  protected TextView mPortNameView;
  protected TextView mBoatNameView;
  protected TextView mTotalAmountView;
  protected ViewGroup cardListLayout;
  protected RecyclerView productsList;
  protected RecyclerView mPaymentMethodList;
  protected Button confirmButton;
  protected ProgressOverlayView progressView;
  protected MaterialButton addCreditCardButton;
  protected MaterialButton addCreditCardButtonFilled;
  protected PaymentProductAdapter paymentProductAdapter;
  protected ListItemAdapter creditCardAdapter;

  /**
   * Blocks a second payment while the confirm dialog is open or the request runs. It is cleared on
   * cancel or in onLoadEnd, and not kept across recreation.
   */
  protected boolean paymentInProgress = false;

  /**
   * Kept in a field rather than only passed along: fetchReceipt reads its receipt id later,
   * possibly after the web terminal returns, and onPurchaseError checks it to choose a message.
   */
  protected PurchaseResult purchaseResult;

  protected void init() {
    if (port != null) {
      mPortNameView.setText(port.getName());
    }

    if (vehicle != null) {
      mBoatNameView.setText(vehicle.getName());
    }

    // Example: with a label of "Total", a sum of 250 and a port currency of NOK, the text is
    // "TOTAL", then the formatted 250, then "NOK". With no port the currency is an empty string,
    // which leaves a trailing space.
    mTotalAmountView.setText(getString(R.string.payment_button_total_text).toUpperCase(Locale.UK) + " " + FormatTools.monetary(getProductTotalSum()) + " " + (port != null ? port.getCurrency() : ""));

    mPaymentMethodList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mPaymentMethodList.addItemDecoration(new DividerItemDecorationWithoutLastDivider(this, DividerItemDecoration.VERTICAL));
    mPaymentMethodList.setAdapter(creditCardAdapter);
    mPaymentMethodList.setNestedScrollingEnabled(false);

    // The adapter is cleared before adding, so a repeated init() still shows each selection once.
    paymentProductAdapter.setPort(port);
    paymentProductAdapter.clear();
    paymentProductAdapter.addAll(selectedProducts);
    productsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    productsList.setAdapter(paymentProductAdapter);
    productsList.setNestedScrollingEnabled(false);

    // Tapping any card row starts the payment with that card. The cast relies on the adapter
    // holding only the CreditCard items that setCreditCardListContentData puts in it.
    creditCardAdapter.setOnItemClickListener((position, view, listable) -> startPayment((CreditCard) listable));

    // A zero total needs no card: show the confirm button instead of the card list.
    boolean totalIsZero = ProductSelection.getProductsSum(selectedProducts) == 0;
    cardListLayout.setVisibility(totalIsZero ? View.GONE : View.VISIBLE);
    confirmButton.setVisibility(totalIsZero ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloaded on every resume, so cards added elsewhere appear when the user comes back.
    setCreditCardListContentData();
  }

  protected void onAddCreditCardButtonClick() {
    // 7754 must match the case in onActivityResult that calls onCreditCardAdded.
    AddCreditCardActivity_.intent(this).startForResult(7754);
  }

  private void showCreditCardError() {
    DialogFactory.createCustomConfirmDialog(this, null,
      R.string.no_creditcard_error_title,
      R.string.no_creditcard_error_message,
      R.string.dialog_button_ok, 0).show();
  }

  private void setCreditCardListContentData() {
    creditCardAdapter.clear();

    // Add credit cards.
    try {
      // The root's card list is copied into a new ArrayList before it goes to the adapter. If the
      // root data is not loaded, the list stays empty and only the filled add button is shown.
      creditCardAdapter.addAll(new ArrayList<>(app.getRoot().getCreditCards()));
    } catch (RootNotLoadedException e) {
      e.printStackTrace();
    }

    // Exactly one add button is visible: the outlined one when cards exist, the filled one when
    // there are none.
    addCreditCardButton.setVisibility(creditCardAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    addCreditCardButtonFilled.setVisibility(creditCardAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
  }

  /**
   * Adds up each selection's own total. A null list gives 0.
   */
  public double getProductTotalSum() {
    double sum = 0;
    if (selectedProducts != null) {
      for (int i = 0; i < selectedProducts.size(); i++) {
        sum += selectedProducts.get(i).getProductTotalSum();
      }
    }
    return sum;
  }

  protected void onCreditCardAdded(int resultCode, Intent data) {
    // A result other than RESULT_OK does nothing. On OK, -1 is the fallback when the id extra is
    // absent. Both a missing id and unloaded root data show the no-card dialog instead of starting
    // a payment.
    if (resultCode == RESULT_OK) {
      int id = data.getIntExtra(AddCreditCardActivity.EXTRA_CREDIT_CARD_ID, -1);
      if (id != -1) {
        try {
          startPayment(app.getRoot().getCreditCardById(id));
        } catch (RootNotLoadedException e) {
          showCreditCardError();
        }
      } else {
        showCreditCardError();
      }
    }
  }

  /**
   * Checks the vehicle, the port, the products and the credentials in that order, and stops at the
   * first failure with one dialog for it. Missing credentials open sign-in instead of a dialog.
   * The method sets no state, so each caller applies the paymentInProgress guard itself.
   */
  protected boolean isOrderPrepared() {
    if (vehicle == null) {
      DialogFactory.createCustomConfirmDialog(this, null,
        R.string.not_selected,
        R.string.no_vehicle_selected,
        R.string.dialog_button_ok, 0)
        .show();
      return false;
    }

    if (port == null) {
      DialogFactory.createCustomConfirmDialog(this, null,
        R.string.no_port_selected,
        R.string.select_port_to_continue,
        R.string.dialog_button_ok, 0)
        .show();
      return false;
    }

    if (selectedProducts == null || selectedProducts.size() == 0) {
      DialogFactory.createCustomConfirmDialog(this, null,
        R.string.no_product_selected_title,
        R.string.no_product_selected_message,
        R.string.dialog_button_ok, 0)
        .show();
      return false;
    }

    if (!app.hasCredentials()) {
      SignInOrRegisterActivity_.intent(this).start();
      return false;
    }

    return true;
  }

  /**
   * The zero-total confirm button: posts the purchase without a card or dialog, once.
   */
  protected void onConfirmButtonClick() {
    if (!isOrderPrepared() || paymentInProgress) {
      return;
    }
    paymentInProgress = true;
    executePayment();
  }

  private void startPayment(final CreditCard creditCard) {
    if (!isOrderPrepared() || paymentInProgress) {
      return;
    }
    // Set before the dialog is shown, so a second card tap while the dialog is open returns early
    // above.
    paymentInProgress = true;

    AlertDialog dialog = DialogFactory
      .createCustomConfirmDialog(PaymentActivity.this, new DialogListener() {
          @Override
          public void onPositiveButtonClick() {
            // The chosen card id is written into the shared purchase object just before posting,
            // so the request carries the card that was last confirmed.
            purchase.setCardId(creditCard.getCardId());
            executePayment();
          }

          @Override
          public void onNegativeButtonClick() {
            paymentInProgress = false;
          }
        },
        getString(R.string.payment_confirmation_title),
        String.format(getString(R.string.payment_confirmation_message), creditCard.getNickname(), creditCard.getMask()),
        getString(R.string.payment_confirmation_pay_button),
        getString(R.string.dialog_button_cancel));


    dialog.show();
    // The dialog cannot be cancelled, so only its two buttons close it. One goes on to
    // executePayment and the other clears the flag.
    dialog.setCancelable(false);
  }

  protected void executePayment() {
    new BackgroundLoader<>(this, new SimpleBackgroundTask<PurchaseResult>() {

      @Override
      public void onLoadStart()  {
        super.onLoadStart();
        // Reset first, so onPurchaseError can tell a request that returned a non-success result
        // apart from one that produced no result at all.
        purchaseResult = null;
        progressView.show();
      }

      @Override
      public PurchaseResult onLoadExecute() throws Exception {
        purchaseResult = api.call(service -> service.postPurchase(purchase));
        return purchaseResult;
      }

      @Override
      public void onLoadSuccess(PurchaseResult result) {
        super.onLoadSuccess(result);
        // Any result string other than exactly SUCCESS, including null, counts as a failure.
        if ("SUCCESS".equals(result.getResult())) {
          String webTerminalUrl = result.getWebTerminalUrl();
          // A non-empty URL means the payment is completed in the web terminal, and the progress
          // overlay stays up until onWebTerminalResult. A null or empty URL means no terminal
          // step, so the receipt is fetched at once.
          if (!TextUtils.isEmpty(webTerminalUrl)) {
            WebTerminalActivity_.intent(PaymentActivity.this)
              .webTerminalUrl(webTerminalUrl)
              .startForResult(REQUEST_WEB_TERMINAL_PAYMENT);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          } else {
            fetchReceipt();
          }
        } else {
          onPurchaseError();
        }
      }

      @Override
      public void onLoadError(Context context, Exception ex) {
        super.onLoadError(context, ex);
        // If the call threw, purchaseResult is still null here, so the user sees the generic
        // toast.
        onPurchaseError();
      }

      @Override
      public void onLoadEnd(Context context) {
        super.onLoadEnd(context);
        paymentInProgress = false;
      }
    }).start();
  }

  private void fetchReceipt() {
    new BackgroundLoader<>(PaymentActivity.this, new SimpleBackgroundTask<Receipt>() {
      @Override
      public Receipt onLoadExecute() throws Exception {
        // Reads the receipt id from the stored purchaseResult and appends the receipt to the root
        // data before returning. If getRoot throws, the task fails and ends in onPurchaseError.
        Receipt receipt = api.call(service -> service.getReceipt(purchaseResult.getReceiptId()));
        app.getRoot().getReceipts().add(receipt);
        return receipt;
      }

      @Override
      public void onLoadError(Context context, Exception ex) {
        // Goes straight to onPurchaseError without the parent's error handling. purchaseResult is
        // set at this point, so the dialog shows the purchase's result message.
        onPurchaseError();
      }

      @Override
      public void onLoadSuccess(Receipt receipt) {
        super.onLoadSuccess(receipt);
        // The progress overlay is not hidden here because the activity is finishing.
        setResult(RESULT_OK);
        finish();
      }
    }).start();
  }

  private void onPurchaseError() {
    progressView.hide();
    // Example: a post that returns a non-SUCCESS result shows its result message in a dialog. A
    // post that threw leaves purchaseResult null and shows the unknown-error toast.
    if (purchaseResult != null) {
      DialogFactory.createCustomConfirmDialog(PaymentActivity.this, null,
        getString(R.string.payment_failed_title),
        purchaseResult.getResultMessage(),
        getString(R.string.dialog_button_ok),
        null).show();
    } else {
      Toast.makeText(PaymentActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }
  }

  protected void onWebTerminalResult(int resultCode) {
    // Only RESULT_OK leads on to the receipt. Any other code just hides the overlay, with no
    // message.
    if (resultCode == RESULT_OK) {
      fetchReceipt();
    } else {
      progressView.hide();
    }
  }

  @Override
  public void onNetworkTaskSuccess() {
    // A network task that reports success reloads the card list.
    setCreditCardListContentData();
  }

  @Override
  public void onNetworkTaskError(RestError error) {
    NetworkErrorDialog.show(this, error);
  }
}
