/*
 * Creates PaymentProductAdapter instances and fills the injected context field from the given
 * Context; rebind swaps in a new Context, which item views built afterwards then use.
 */
package no.syrorix.gomarina.adapter;

import android.content.Context;

public final class PaymentProductAdapter_ extends PaymentProductAdapter {
    private Context context_;

    private PaymentProductAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PaymentProductAdapter_ getInstance_(Context context) {
        return new PaymentProductAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
