/*
 * Callback that reports a network task either succeeded or failed with a server error.
 */
package no.syrorix.gomarina.listener;

import no.syrorix.gomarina.model.RestError;

public interface NetworkTaskListener {

    void onNetworkTaskSuccess();

    void onNetworkTaskError(RestError aRestError);

}
