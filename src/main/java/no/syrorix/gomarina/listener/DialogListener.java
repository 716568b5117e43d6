/*
 * Callback pair that reports whether a dialog's positive or negative button was pressed.
 */
package no.syrorix.gomarina.listener;

public interface DialogListener {
    public void onPositiveButtonClick();

    public void onNegativeButtonClick();
}
