/*
 * Builds API instances by hand. init_ fills loginPrefs, context and a new Service_ from the given
 * context, then runs init, which reads all three.
 */
package no.syrorix.gomarina.api;

import android.content.Context;

import no.syrorix.gomarina.prefs.LoginPrefs_;

public final class API_
    extends API
{

    private Context context_;

    private API_(Context context) {
        context_ = context;
        init_();
    }

    public static API_ getInstance_(Context context) {
        return new API_(context);
    }

    private void init_() {
        loginPrefs = new LoginPrefs_(context_);
        context = context_;
        service = new Service_(context_);
        // This call must come last; rebind repeats the whole sequence, which creates a new
        // Service_ and installs a fresh interceptor on it.
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
