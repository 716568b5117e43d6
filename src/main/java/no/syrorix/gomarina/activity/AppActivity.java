/*
 * Base for the app's screens. It holds the App, the API and the login and app prefs. Each onResume
 * checks that the app root is loaded and starts the splash screen if it is not. Two static helpers
 * test connectivity and show the network error dialog.
 */
package no.syrorix.gomarina.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.dialog.NetworkErrorDialog;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Base of the app's screens. The generated subclasses fill api and the prefs; app is set in
 * onCreate.
 */
public class AppActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs; onResume and subclasses read it after that.
     */
    protected App app;

    @Bean
    protected API api;

    @Pref
    protected LoginPrefs_ loginPrefs;

    @Pref
    protected AppPrefs_ appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
    }

    /**
     * A screen whose root is not loaded starts the splash, which loads it while the screen waits
     * under it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Called only to see whether it throws; the returned root is not used.
            app.getRoot();
        } catch (RootNotLoadedException e) {
            // This happens on every resume while the root stays unloaded, including when the user
            // comes back to the screen.
            SplashScreenActivity_.intent(this).start();
        }
    }

    public static boolean isNetworkConnectionActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An inactive network gives null, and the method returns false. It returns true only when
        // a network is active and reports itself both available and connected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    public static void showNetworkConnectionError(Context context) {
        // Wraps the local message in a RestError so the same dialog that shows server errors can
        // show it.
        NetworkErrorDialog.show(context, new RestError(context.getString(R.string.network_error_message)));
    }
}
