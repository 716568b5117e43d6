/*
 * Callback fired when a port product selection changes; it carries no data.
 */
package no.syrorix.gomarina.listener;

public interface OnPortProductSelected {

    public void onProductSelectionChanged();
}
