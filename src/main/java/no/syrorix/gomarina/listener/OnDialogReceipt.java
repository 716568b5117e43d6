/*
 * Callback that delivers the email receipt a user accepted in a dialog.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.EmailReceipt;

public interface OnDialogReceipt {
    public void onDialogReceiptAccepted(EmailReceipt aEmailReceipt);
}
