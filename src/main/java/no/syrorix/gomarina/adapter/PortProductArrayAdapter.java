/*
 * List adapter over ProductSelection items for one port. Rows are PortProductView instances bound
 * with the current port and item. getSelectedItems returns the items whose isSelected flag is set,
 * in list order.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import no.syrorix.gomarina.listener.OnPortProductSelected;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.view.PortProductView;
import no.syrorix.gomarina.view.PortProductView_;

import org.androidannotations.annotations.EBean;

@EBean
public class PortProductArrayAdapter extends ArrayAdapter<ProductSelection> {

    private OnPortProductSelected mOnPortProductSelectedListener;
    private Port port;

    public PortProductArrayAdapter(Context context) {
        super(context, 0);
    }

    protected void init() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortProductView view;

        if (convertView == null) {
            // The selection listener is passed only when a row is first built, so a row keeps the
            // listener set at that moment. setSelectionChangedListener must be called before rows
            // are shown.
            view = PortProductView_.build(getContext()).setOnSelectedListener(mOnPortProductSelectedListener);
        } else {
            view = (PortProductView) convertView;
        }

        // Rows bind whatever port is set at the time; setPort alone does not refresh rows already
        // on screen.
        view.bind(port, getItem(position));
        return view;
    }

    public void setSelectionChangedListener(OnPortProductSelected listener) {
        mOnPortProductSelectedListener = listener;
    }

    public ArrayList<ProductSelection> getSelectedItems() {
        ArrayList<ProductSelection> selectedItems = new ArrayList<>();
        // Scans every item in the adapter, not only the visible rows.
        for (int i = 0; i < this.getCount(); i++) {
            if (getItem(i).isSelected()) {
                selectedItems.add(getItem(i));
            }
        }
        return selectedItems;
    }

    public void setPort(Port port) {
        this.port = port;
    }

}
