/*
 * Stand-in for the maker's architecture-utils library (not served by any registry): a
 * RecyclerView adapter over a list of items, whose rows are views made by the subclass that bind
 * one item each. A click on a row reports its position, view and item to the click listener.
 */
package no.syrorix.android.architectureutils.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T, V extends View & ViewWrapper.Binder<T>>
        extends RecyclerView.Adapter<ViewWrapper<T, V>> {

    public interface OnItemClickListener<T, V> {
        void onItemClick(int position, V view, T item);
    }

    private final List<T> items = new ArrayList<>();

    private OnItemClickListener<T, V> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T, V> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    @Override
    public ViewWrapper<T, V> onCreateViewHolder(ViewGroup parent, int viewType) {
        V view = onCreateItemView(parent, viewType);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ViewWrapper<T, V> holder = new ViewWrapper<>(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < items.size()) {
                onItemClickListener.onItemClick(position, holder.getView(), items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<T, V> holder, int position) {
        holder.getView().bind(items.get(position));
    }
}
