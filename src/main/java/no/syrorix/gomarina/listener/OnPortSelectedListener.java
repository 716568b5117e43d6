/*
 * Callback that delivers the port a user selected from a list.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.Port;

public interface OnPortSelectedListener {
    void onPortSelected(Port aPort);
}
