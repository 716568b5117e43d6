/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): the view
 * holder of RecyclerViewAdapterBase, holding one item view that binds items of type T.
 */
package no.syrorix.android.architectureutils.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewWrapper<T, V extends View & ViewWrapper.Binder<T>> extends RecyclerView.ViewHolder {

    /**
     * A view that shows one item.
     */
    public interface Binder<T> {
        void bind(T item);
    }

    private final V view;

    public ViewWrapper(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
