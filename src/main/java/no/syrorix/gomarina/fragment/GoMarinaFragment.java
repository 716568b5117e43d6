/*
 * Base fragment sharing the injected API handle and a cast accessor for the App object.
 */
package no.syrorix.gomarina.fragment;

import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.app.App;

public class GoMarinaFragment extends Fragment {

    protected API api;

    public App getApp() {
        return (App) getContext().getApplicationContext();
    }
}
