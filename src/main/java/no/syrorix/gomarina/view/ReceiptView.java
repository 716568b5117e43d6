/*
 * Shows one receipt. bind fills the header texts, builds one child row per receipt item, shows or
 * hides the optional extra-link button and extra-info text, and wires a button that asks for an
 * email address and posts the receipt in a background task. The view fields stay null until the
 * ReceiptView_ subclass assigns them after inflating the layout, so bind needs an instance made
 * through ReceiptView_. The link button's click handler reads the URL and title that the latest
 * qualifying bind stored.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import no.syrorix.android.architectureutils.adapter.ViewWrapper;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.activity.ExtraLinksActivity_;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.dialog.DialogFactory;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.model.ReceiptItem;
import no.syrorix.gomarina.utility.FormatTools;

public class ReceiptView extends RelativeLayout implements ViewWrapper.Binder<Receipt> {

    /**
     * These views are package-private so that ReceiptView_ can assign them in onViewChanged; they
     * are null before that.
     */
    TextView portNameView;
    TextView timestampView;
    TextView boatNameView;
    LinearLayout itemsListView;
    TextView priceView;
    TextView paymentMethodView;
    TextView extraInfoTextView;
    Button buttonExtraLink;
    TextView paymentDetailsView;
    Button receiptButton;

    /**
     * Set only by a bind whose receipt has both link title and link text; a later bind without
     * them leaves these values as they were and only hides the button.
     */
    private String urlToQRCode;
    private String titleForWebView;

    public ReceiptView(Context context) {
        super(context);
    }

    public ReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the link button's click listener, which ReceiptView_ attaches; it passes the
     * stored URL under "URL" and the title under "url_title".
     */
    void onQrCodeClick() {
        ExtraLinksActivity_.intent(getContext())
                .extra("URL", urlToQRCode)
                .extra("url_title", titleForWebView)
                .start();
    }

    @Override
    public void bind(Receipt receipt) {
        // A null receipt leaves whatever the view showed before unchanged.
        if (receipt != null) {
            // Removing old rows first keeps rebinds from stacking: binding a 3-item receipt after
            // a 2-item one gives 3 rows, not 5.
            itemsListView.removeAllViews();
            for (ReceiptItem item : receipt.getReceiptItemList()) {
                ReceiptItemView view = ReceiptItemView_.build(getContext());
                view.setCurrency(receipt.getCurrency());
                view.bind(item);
                itemsListView.addView(view);
            }

            // The button needs both values; if either is null it is hidden.
            if (receipt.getExtraLinkTitle() != null && receipt.getExtraLinkText() != null) {
                urlToQRCode = receipt.getExtraLinkText();
                titleForWebView = receipt.getExtraLinkTitle();
                buttonExtraLink.setText(receipt.getExtraLinkTitle());
                buttonExtraLink.setVisibility(View.VISIBLE);
            } else {
                buttonExtraLink.setVisibility(View.GONE);
            }

            // Setting the text to empty when extra info is null stops a reused view from keeping
            // an earlier receipt's text under the hidden view.
            extraInfoTextView.setVisibility(receipt.getExtraInfo() != null ? View.VISIBLE : View.GONE);
            extraInfoTextView.setText(receipt.getExtraInfo() != null ? receipt.getExtraInfo() : "");

            portNameView.setText(receipt.getPortName());
            timestampView.setText(FormatTools.convertServerStringToDisplayFormat(receipt.getPurchaseTime()));
            boatNameView.setText(receipt.getBoatName());
            priceView.setText(FormatTools.monetary(receipt.getAmount()) + " " + receipt.getCurrency());
            String creditCardMask = receipt.getCreditcardMask();
            // A null card mask gives an empty text, but the view stays visible.
            paymentMethodView.setText(creditCardMask != null ?
                    String.format(getContext().getString(R.string.payment_method_key), creditCardMask)
                    : "");

            paymentDetailsView.setText(String.format(getContext().getString(R.string.ticket_provider_details), receipt.getReceiptId()));

            // A new listener is set on every bind, so the dialog always uses the id of the receipt
            // bound last.
            receiptButton.setOnClickListener(v -> {
                // The dialog receives the receipt id, and its callback hands back the value that
                // postEmailReceipt sends.
                DialogFactory.createSendEmailAlertDialog(getContext(), emailReceipt -> {
                    // The network call runs in onLoadExecute; the toast is shown only in
                    // onLoadSuccess, so a failed post shows no confirmation here.
                    new BackgroundLoader<>(getContext(), new SimpleBackgroundTask<Void>() {
                        @Override
                        public Void onLoadExecute() throws Exception {
                            API_.getInstance_(ReceiptView.this.getContext()).call((Service service) -> service.postEmailReceipt(emailReceipt));

                            return null;
                        }

                        @Override
                        public void onLoadSuccess(Void result) {
                            super.onLoadSuccess(result);
                            Toast.makeText(ReceiptView.this.getContext(), R.string.receipt_was_send_message, Toast.LENGTH_LONG).show();
                        }
                    }).start();
                }, receipt.getReceiptId()).show();
            });
        }
    }
}
