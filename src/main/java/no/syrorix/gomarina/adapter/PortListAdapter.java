/*
 * RecyclerView adapter that shows Listable items in PortListItemView rows, each built from the
 * injected context; binding is left to the base adapter.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.ViewGroup;

import no.syrorix.android.architectureutils.adapter.RecyclerViewAdapterBase;
import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.gomarina.view.PortListItemView;
import no.syrorix.gomarina.view.PortListItemView_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PortListAdapter extends RecyclerViewAdapterBase<Listable, PortListItemView> {

    @RootContext
    protected Context context;

    @Override
    protected PortListItemView onCreateItemView(final ViewGroup parent, final int viewType) {
        return PortListItemView_.build(context);
    }
}
