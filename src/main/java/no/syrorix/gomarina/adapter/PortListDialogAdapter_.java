/*
 * Factory for PortListDialogAdapter that passes the Context to the ArrayAdapter constructor; init_
 * does nothing, and rebind only stores the new Context in context_.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;

public final class PortListDialogAdapter_ extends PortListDialogAdapter {
    private Context context_;

    private PortListDialogAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PortListDialogAdapter_ getInstance_(Context context) {
        return new PortListDialogAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
