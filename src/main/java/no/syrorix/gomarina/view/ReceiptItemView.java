/*
 * Shows one receipt line with its quantity, product name and price, and is bound through the
 * ViewWrapper.Binder interface. The price is followed by the currency set through setCurrency, so
 * that call should come before bind. ReceiptItemView_ assigns the text fields.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.syrorix.android.architectureutils.adapter.ViewWrapper;
import no.syrorix.gomarina.model.ReceiptItem;
import no.syrorix.gomarina.utility.FormatTools;

public class ReceiptItemView
    extends RelativeLayout
    implements ViewWrapper.Binder<ReceiptItem>
{

    private String currency;

    protected TextView quantityView;

    protected TextView priceView;

    protected TextView itemNameView;

    public ReceiptItemView(Context context) {
        super(context);
    }

    public ReceiptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiptItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(ReceiptItem receiptItem) {
        // String concatenation turns the quantity into text followed by a space before it reaches
        // setText.
        quantityView.setText(receiptItem.getQuantity() + " ");
        // If setCurrency was never called, the concatenation prints "null" after the price.
        priceView.setText(FormatTools.monetary(receiptItem.getPrice()) + " " + currency);
        itemNameView.setText(receiptItem.getProductName());
    }

    public void setCurrency(String currency){
        this.currency = currency;
    }
}
