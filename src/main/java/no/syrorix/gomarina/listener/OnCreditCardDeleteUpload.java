/*
 * Callback that reports the result of deleting a credit card: success with the deleted card, or a
 * server error.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.CreditCard;
import no.syrorix.gomarina.model.RestError;

public interface OnCreditCardDeleteUpload {
    void onCardDeletedSuccess(CreditCard aCreditCard);
    void onDeletionError(RestError aRestError);
}
