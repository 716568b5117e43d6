/*
 * Callback that delivers the credit card a user accepted in an edit dialog.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.CreditCard;

public interface OnEditCreditCardDialog {
    void onEditCreditCardAccepted(CreditCard aCreditCard);
}
