/*
 * Callback that reports the result of uploading a credit card edit: success with the card, or a
 * server error.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.RestError;

public interface OnCreditCardEditUpload {
    void onCreditCardEditSuccess(CreditCard aCreditCard);
    void onCreditCardEditError(RestError aRestError);
}
