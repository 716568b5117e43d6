/*
 * Shows one product selection as a row: the count, the total price with the port's currency, and
 * the product name followed by its slip configuration. setPort must be called before bind, because
 * bind reads the currency from the port. The text views are assigned by SelectedProductItemView_
 * after inflation.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import no.syrorix.android.architectureutils.adapter.ViewWrapper;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductConfiguration;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.utility.FormatTools;

public class SelectedProductItemView extends RelativeLayout implements ViewWrapper.Binder<ProductSelection> {

    protected TextView mQuantity;
    protected TextView mPrice;
    protected TextView mName;

    private Port port;

    public SelectedProductItemView(Context context) {
        super(context);
    }

    public void setPort(Port port) {
        this.port = port;
    }

    @Override
    public void bind(ProductSelection selection) {
        // Appending an empty string turns the count into text for setText.
        mQuantity.setText(selection.getCount() + "");
        // The price text is the formatted total, a space, and the currency of the port set
        // earlier.
        mPrice.setText(FormatTools.monetary(selection.getProductTotalSum()) + " " + port.getCurrency());

        StringBuilder builder = new StringBuilder();
        // Each configuration adds ", " before its text; for a SLIP configuration with value 12 the
        // name becomes the product name, ", ", the slip_number string, " 12".
        for (ProductConfiguration configuration : selection.getProduct().getConfigurations()) {
            builder.append(", ");
            switch (configuration.getType()) {
                case SLIP:
                    builder.append(getContext().getString(R.string.slip_number));
                    builder.append(" ");
                    builder.append(configuration.getValue());
            }
        }

        mName.setText(selection.getProduct().getName() + builder);
    }
}
