/*
 * RecyclerView adapter for the products chosen in a payment, built as an AndroidAnnotations bean
 * that gets its context injected. addAll drops items with a zero count, and each item view
 * receives the current Port before it is bound.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collection;

import no.syrorix.android.architectureutils.adapter.RecyclerViewAdapterBase;
import no.syrorix.android.architectureutils.adapter.ViewWrapper;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.view.SelectedProductItemView;
import no.syrorix.gomarina.view.SelectedProductItemView_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PaymentProductAdapter extends RecyclerViewAdapterBase<ProductSelection, SelectedProductItemView> {

    @RootContext
    protected Context context;

    private Port port;

    @Override
    public void addAll(final Collection<ProductSelection> items) {
        // Items are added one by one, keeping only counts above zero; counts 0, 2 and 1 add two
        // items.
        for (ProductSelection productSelection : items) {
            if (productSelection.getCount() > 0) {
                add(productSelection);
            }
        }
    }

    public void setPort(Port port) {
        this.port = port;
        // Rebinds every row so the views show data for the new port.
        notifyDataSetChanged();
    }

    @Override
    protected SelectedProductItemView onCreateItemView(final ViewGroup parent, final int viewType) {
        return SelectedProductItemView_.build(this.context);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper<ProductSelection, SelectedProductItemView> holder, final int position) {
        // The port is set before super binds the item, so the view already has it when it renders
        // the selection.
        holder.getView().setPort(this.port);
        super.onBindViewHolder(holder, position);
    }
}
