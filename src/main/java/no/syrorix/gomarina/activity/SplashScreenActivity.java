package no.syrorix.gomarina.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Collections;
import java.util.List;

import no.syrorix.android.restserviceutils.exceptions.RestServiceException;
import no.syrorix.android.restserviceutils.task.BackgroundLoader;
import no.syrorix.android.restserviceutils.task.SimpleBackgroundTask;
import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.RootResource;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.HttpStatus;

/**
 * Splash screen activity.
 * Performs the setup call loading country codes, ports and, when logged in, the user's data.
 */
public class SplashScreenActivity
        extends AppCompatActivity {

    @Bean
    API api;

    protected App app;

    @Pref
    LoginPrefs_ loginPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline, no call is made. Because the check runs in onResume, the setup is tried again
        // on the next resume.
        if (AppActivity.isNetworkConnectionActive(this)) {
            doSetupCall();
        }
        else {
            AppActivity.showNetworkConnectionError(this);
        }
    }

    /**
     * Perform setup call: register the device, get country codes and ports and, with credentials, the current user, receipts, credit cards, vehicles and recurse setup
     */
    private void doSetupCall() {
        new BackgroundLoader<>(this, new SimpleBackgroundTask<Void>() {

            @Override
            public Void onLoadExecute()
                    throws Exception {
                api.callVoid(Service::postDevice);
                // A fresh root is set on every attempt, so data left from an earlier attempt is
                // not mixed in.
                app.setRoot(new RootResource());

                //Get country codes and ports
                app.getRoot().setCountryCodes(api.call(Service::getCountryCodes));
                List<Port> ports = api.call(Service::getPorts);
                // Sorts in place, so the returned list must be mutable and Port must be
                // Comparable.
                Collections.sort(ports); //Sort ports
                app.getRoot().setPorts(ports);

                //Get logged-in user, receipts, credit cards, vehicles and recurse setup when credentials exist
                if (app.hasCredentials()) {
                    app.getRoot().setUser(api.call(Service::getUser));
                    app.getRoot().setReceipts(api.call(Service::getReceipts));
                    app.getRoot().setCreditCards(api.call(Service::getCreditCards));
                    app.getRoot().setVehicles(api.call(Service::getVehicles));
                    app.getRoot().setRecurseSetup(api.call(Service::getRecurseSetup));
                }
                return null;
            }

            @Override
            public void onLoadSuccess(Void data) {
                super.onLoadSuccess(data);
                // Success only closes the splash with a fade. No other screen is started here.
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onLoadError(Context context, Exception ex) {
                super.onLoadError(context, ex);
                // The root is cleared on every error, so partly loaded data is never used.
                app.setRoot(null);
                // UNAUTHORIZED blanks the stored password and closes the splash without a dialog.
                // Every other error shows the dialog below.
                if (ex instanceof RestServiceException && ((RestServiceException) ex).getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                    //Unauthorized -> clear the stored password
                    loginPrefs.edit().password().put("").apply();
                    finish();
                }
                else {
                    try {
                        //Setup call failed -> Display error dialog
                        if (!isFinishing()) {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.network_error_title)
                                    .setMessage(!api.isOnline() ? getString(R.string.network_error_message) : ex.getMessage())
                                    .setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> doSetupCall())
                                    .setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> ActivityCompat.finishAffinity(SplashScreenActivity.this))
                                    .setCancelable(false)
                                    .show();
                        }
                    } catch (WindowManager.BadTokenException ignored) {} //Suppress if window manager is unable to show dialog
                }
            }
        }).start();
    }

    /**
     * Back is blocked while setup runs. Only a wait message is shown.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(app, R.string.progress_please_wait, Toast.LENGTH_SHORT).show();
    }
}
