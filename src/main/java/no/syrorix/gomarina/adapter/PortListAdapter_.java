/*
 * Factory for PortListAdapter that sets its context field from the given Context; rebind replaces
 * it for rows created afterwards.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;

public final class PortListAdapter_ extends PortListAdapter {
    private Context context_;

    private PortListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PortListAdapter_ getInstance_(Context context) {
        return new PortListAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
