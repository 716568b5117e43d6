/*
 * Executes the card-delete request on a background executor and posts its dialog and result steps
 * to the UI thread. The base executeRequest calls the preExecute and postExecute overrides below,
 * so the thread switches happen inside that one flow.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;

import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.RestError;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CreditCardDeleteNetworkTask_ extends CreditCardDeleteNetworkTask {
    private Context context_;

    private CreditCardDeleteNetworkTask_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * A new task, with its own api instance, is built for each call.
     */
    public static CreditCardDeleteNetworkTask_ getInstance_(Context context) {
        return new CreditCardDeleteNetworkTask_(context);
    }

    private void init_() {
        // Sets the api that doBackground uses for the delete and the card-list reload.
        api = API_.getInstance_(context_);
    }

    /**
     * Rebinding swaps only context_ and api; the dialog and string lookups still use the context
     * the base class got at construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Invoked from the background thread, so the progress dialog is shown later on the UI thread,
     * possibly after the delete has begun.
     */
    protected void preExecute() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreditCardDeleteNetworkTask_.super.preExecute();
            }
        }

        , 0);
    }

    /**
     * Moves the dialog dismissal and both listener notifications onto the UI thread; the final
     * parameter lets the Runnable capture restError.
     */
    protected void postExecute(final RestError restError) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreditCardDeleteNetworkTask_.super.postExecute(restError);
            }
        }

        , 0);
    }

    /**
     * Runs the network check and the delete off the UI thread; a Throwable is passed to the
     * default uncaught-exception handler.
     */
    public void executeRequest() {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            CreditCardDeleteNetworkTask_.super.executeRequest();
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }
}
