/*
 * Deletes a credit card on the server by its id and reloads the card list into the app root.
 * setNetworkTaskData must run before executeRequest. postExecute reports to the card listener
 * after the base class has closed the dialog.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;

import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.listener.OnCreditCardDeleteUpload;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.RestError;

import org.androidannotations.annotations.EBean;

@EBean
public class CreditCardDeleteNetworkTask extends DialogNetworkTask {

    private CreditCard creditCard;
    private OnCreditCardDeleteUpload listener;

    public CreditCardDeleteNetworkTask(Context context) {
        super(context);
    }

    public void setNetworkTaskData (CreditCard creditCard, OnCreditCardDeleteUpload listener) {
        this.creditCard = creditCard;
        this.listener = listener;
    }

    @Override
    protected void doBackground() throws Exception {
        api.call(service -> service.deleteCreditCard(creditCard.getCardId()));
        // Runs only if the delete did not throw; a failed delete leaves the stored card list as it
        // was.
        app.getRoot().setCreditCards(api.call(Service::getCreditCards));
    }

    @Override
    protected void postExecute(RestError restError) {
        super.postExecute(restError);
        if(restError == null){
            if (listener != null) {
                // Success hands back the card object given to setNetworkTaskData, not a reply from
                // the server.
                listener.onCardDeletedSuccess(creditCard);
            }
        }else {
            if (listener != null) {
                listener.onDeletionError(restError);
            }
        }
    }

}
