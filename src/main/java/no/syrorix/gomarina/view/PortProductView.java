/*
 * A row for one port product that shows the product's name, its price in the port's currency and
 * the selected count, with add and remove controls that change a ProductSelection in place. bind
 * attaches both click handlers to the given selection and clears leftover animation state, so a
 * reused view can be bound again. Each click updates the count and then notifies the optional
 * OnPortProductSelected listener. The remove control is visible only while the count is above
 * zero, and it slides in or out when the count moves between 0 and 1. PortProductView_ assigns the
 * view fields, and this has to happen before bind is called.
 */
package no.syrorix.gomarina.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.listener.OnPortProductSelected;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.utility.FormatTools;

public class PortProductView
    extends LinearLayout
{

    private OnPortProductSelected mOnPortProductSelected;

    LinearLayout mPortProductAdd;

    LinearLayout mProductRemove;

    TextView mProductCount;

    TextView mProductName;

    TextView mProductPrice;

    public PortProductView(Context context) {
        super(context);
    }

    public PortProductView setOnSelectedListener(OnPortProductSelected listener){
        this.mOnPortProductSelected = listener;
        return this;
    }

    public void bind(Port port, final ProductSelection productSelection){
        // The tag holds the last slide animation that a click started; cancelling it and clearing
        // the remove control's animation keeps an earlier binding's animation from running on this
        // one.
        Object tag = this.getTag();
        if(tag != null){
            ((Animation) tag).cancel();
            mProductRemove.clearAnimation();
            this.setTag(null);
        }
        this.setBackgroundResource(R.drawable.port_product_background);

        updateCount(productSelection);
        // The name is uppercased with a fixed UK locale, so the result does not depend on the
        // device language. A null name leaves whatever text the view already had.
        if(productSelection.getProduct().getName() != null)
            mProductName.setText(productSelection.getProduct().getName().toUpperCase(Locale.UK));
        mProductPrice.setText(FormatTools.monetary(productSelection.getProduct().getPrice()) + " " + port.getCurrency());
        mProductRemove.setVisibility(productSelection.getCount() > 0 ? View.VISIBLE : View.GONE);

        mPortProductAdd.setOnClickListener(view -> {
            // Only the step from 0 to 1 reveals the remove control; the check comes before
            // increase, so it sees the old count.
            if (productSelection.getCount() == 0) {
                mProductRemove.setVisibility(View.VISIBLE);
                Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
                PortProductView.this.setTag(slideIn);
                mProductRemove.startAnimation(slideIn);
            }
            productSelection.increase();
            updateCount(productSelection);
            if (mOnPortProductSelected != null) {
                mOnPortProductSelected.onProductSelectionChanged();
            }
        });

        mProductRemove.setOnClickListener(view -> {
            // Mirrors the add case: the step from 1 to 0 hides the remove control and slides it
            // out, and the check comes before decrease changes the count.
            if(productSelection.getCount() == 1) {
                mProductRemove.setVisibility(View.GONE);
                Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right);
                PortProductView.this.setTag(slideOut);
                mProductRemove.startAnimation(slideOut);
            }
            productSelection.decrease();
            updateCount(productSelection);
            if (mOnPortProductSelected != null) {
                mOnPortProductSelected.onProductSelectionChanged();
            }
        });
    }

    private void updateCount(ProductSelection productSelection) {
        // A zero count is drawn in the disabled colour and any positive count in the enabled one.
        mProductCount.setTextColor(ContextCompat.getColor(getContext(),
                productSelection.getCount() > 0 ?
                        R.color.primary_text_color_enabled :
                        R.color.secondary_text_color_disabled));
        mProductCount.setText(Integer.toString(productSelection.getCount()));
    }
}
