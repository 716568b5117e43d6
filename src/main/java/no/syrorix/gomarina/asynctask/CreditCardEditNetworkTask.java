/*
 * Saves changes to a credit card on the server and reloads the card list into the app root.
 * setNetworkTaskData supplies the card and listener before executeRequest. postExecute reports to
 * the card listener after the base class has closed the dialog.
 */
package no.syrorix.gomarina.asynctask;

import android.content.Context;

import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.listener.OnCreditCardEditUpload;
import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.RestError;

import org.androidannotations.annotations.EBean;

@EBean
public class CreditCardEditNetworkTask extends DialogNetworkTask {

    private CreditCard creditCard;
    private OnCreditCardEditUpload listener;

    public CreditCardEditNetworkTask(Context context) {
        super(context);
    }

    public void setNetworkTaskData (CreditCard creditCard,OnCreditCardEditUpload onCreditCardEditUpload) {
        this.creditCard = creditCard;
        this.listener = onCreditCardEditUpload;
    }

    @Override
    protected void doBackground() throws Exception {
        // The PUT uses the id of the card that was passed in, and the server's reply replaces the
        // field.
        creditCard = api.call(service -> service.putCreditCard(creditCard.getCardId(),creditCard));
        // Skipped when the PUT throws, so the stored list changes only after a successful update.
        app.getRoot().setCreditCards(api.call(Service::getCreditCards));
    }

    @Override
    protected void postExecute(RestError restError) {
        super.postExecute(restError);
        if(restError == null){
            if (listener != null) {
                // On success the listener gets the card as returned by the server.
                listener.onCreditCardEditSuccess(creditCard);
            }
        }else {
            if (listener != null) {
                listener.onCreditCardEditError(restError);
            }
        }
    }

}
