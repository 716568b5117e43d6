/*
 * Factory for PortProductArrayAdapter. The constructor passes the Context to ArrayAdapter, then
 * calls init(), which sends a data-changed notice; rebind repeats that call.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;

public final class PortProductArrayAdapter_ extends PortProductArrayAdapter {
    private Context context_;

    private PortProductArrayAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PortProductArrayAdapter_ getInstance_(Context context) {
        return new PortProductArrayAdapter_(context);
    }

    private void init_() {
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
