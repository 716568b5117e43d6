/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): a list of
 * Listable items, each shown in a ListItemView. Get one through ListItemAdapter_.getInstance_.
 */
package no.syrorix.android.architectureutils.adapter;

import android.content.Context;
import android.view.ViewGroup;

import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.android.architectureutils.view.ListItemView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ListItemAdapter extends RecyclerViewAdapterBase<Listable, ListItemView> {

    @RootContext
    protected Context context;

    @Override
    protected ListItemView onCreateItemView(ViewGroup parent, int viewType) {
        return new ListItemView(context);
    }
}
