/*
 * Base for one-shot server requests that show a progress dialog while working and then report
 * success or a RestError. executeRequest drives the sequence: preExecute shows the dialog, a
 * connectivity check either fails at once or runs the subclass's doBackground, and postExecute
 * hides the dialog and notifies the optional NetworkTaskListener. Exceptions thrown by
 * doBackground never leave executeRequest; they are turned into a RestError.
 */
package no.syrorix.gomarina.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.app.App;
import no.syrorix.gomarina.listener.NetworkTaskListener;
import no.syrorix.gomarina.model.RestError;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.web.client.HttpClientErrorException;

@EBean
public abstract class DialogNetworkTask {
    NetworkTaskListener networkTaskListener = null;
    @Bean
    protected API api;
    private ProgressDialog dialog;
    Context context;
    App app;

    public DialogNetworkTask(Context context) {
        this.context = context;
        // Casting to App lets subclasses read and replace shared data through app.getRoot(); an
        // application object of another type would throw here.
        app = ((App) context.getApplicationContext());
    }

    public void setOnNetworkTaskListener(NetworkTaskListener networkTaskListener) {
        this.networkTaskListener = networkTaskListener;
    }

    protected void preExecute() {
        // A dialog left over from an earlier run is dismissed first, so at most one is shown.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Any failure to show the dialog is swallowed, so the request still runs without one.
        try {
            dialog = ProgressDialog.show(context, "", context.getString(R.string.progress_please_wait));
        } catch (Throwable ignored) {}
    }

    public void executeRequest() {
        preExecute();
        RestError restError = null;
        // With no active connection, doBackground is never called and the error carries the
        // network message string.
        if (!isNetworkConnectionActive()) {
            restError = new RestError(context.getString(R.string.network_error_message));
        } else {
            try {
                doBackground();
            } catch (HttpClientErrorException e) {
                restError = new RestError(e.getResponseBodyAsString());
            } catch (Exception e) {
                restError = new RestError(e.getMessage());
            }
        }

        postExecute(restError);
    }


    protected void postExecute(RestError restError) {
        hideProgress();
        if (restError == null) {
            if (networkTaskListener != null)
                networkTaskListener.onNetworkTaskSuccess();
        } else {
            if (networkTaskListener != null)
                networkTaskListener.onNetworkTaskError(restError);
        }

    }

    private void hideProgress(){
        // The reference is kept after dismissal; preExecute dismisses it again before showing a
        // new one.
        if(dialog == null)return;
        dialog.dismiss();
    }

    private boolean isNetworkConnectionActive() {
        // The network counts as active only when an active network exists and reports itself both
        // available and connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    protected abstract void doBackground() throws Exception;
}
