/*
 * Supplies the rows for a recycler-view adapter over receipts. Each row is built as a new
 * ReceiptView through its generated builder, using the context injected into the context field.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.ViewGroup;

import no.syrorix.android.architectureutils.adapter.RecyclerViewAdapterBase;
import no.syrorix.gomarina.model.Receipt;
import no.syrorix.gomarina.view.ReceiptView;
import no.syrorix.gomarina.view.ReceiptView_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ReceiptAdapter extends RecyclerViewAdapterBase<Receipt, ReceiptView> {

    @RootContext
    Context context;

    @Override
    protected ReceiptView onCreateItemView(ViewGroup parent, int viewType) {
        // Each call creates a fresh view from the stored context, so context must be set before
        // the first row is created.
        return ReceiptView_.build(context);
    }
}
