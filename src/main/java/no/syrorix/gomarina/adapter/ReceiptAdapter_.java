/*
 * Builds ReceiptAdapter instances by hand. It keeps the given context and copies it into the
 * inherited context field, both at construction and again on rebind.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;

public final class ReceiptAdapter_
        extends ReceiptAdapter
{

    private Context context_;

    private ReceiptAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ReceiptAdapter_ getInstance_(Context context) {
        return new ReceiptAdapter_(context);
    }

    private void init_() {
        // This assignment is what makes onCreateItemView work, since that method builds every view
        // from this field.
        context = context_;
    }

    /**
     * Swaps the context for later views only; rows already built keep the context they were
     * created with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
