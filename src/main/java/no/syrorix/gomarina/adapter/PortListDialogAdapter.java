/*
 * List adapter over map markers for a dialog. Each row wraps its marker in a Listable that shows
 * only the marker's title, with no subtitle and icon id 0. A tap reports that marker to the
 * listener, if one is set.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.Marker;

import no.syrorix.android.architectureutils.model.Listable;
import no.syrorix.gomarina.view.PortListItemView;
import no.syrorix.gomarina.view.PortListItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class PortListDialogAdapter extends ArrayAdapter<Marker> {

    private OnMarkerSelectedListener listener;


    public PortListDialogAdapter(final Context context) {
        super(context, 0);
    }

    public void setListener(final OnMarkerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PortListItemView itemView;
        if (convertView != null) {
            itemView = (PortListItemView) convertView;
        } else {
            itemView = PortListItemView_.build(getContext());
        }

        // The anonymous Listable calls getItem(position) each time it is asked, so the title
        // always comes from the marker at this position.
        itemView.bind(new Listable() {
            @Override
            public String getTitle(final Context context) {
                return getItem(position).getTitle();
            }

            @Override
            public String getSubTitle(final Context context) {
                return null;
            }

            @Override
            public int getIconResourceId(final Context context) {
                return 0;
            }
        });
        // Attached again on each bind so a recycled row reports the marker it now shows; taps
        // before setListener are ignored.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMarkerSelected(getItem(position));
            }
        });
        return itemView;
    }

    public interface OnMarkerSelectedListener {
        void onMarkerSelected(final Marker marker);
    }
}
