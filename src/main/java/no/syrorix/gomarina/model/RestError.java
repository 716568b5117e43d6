package no.syrorix.gomarina.model;

/**
 * Class, which handles restful errors from GoMarina's server
 */

public class RestError {

    /**
     * Holds the message text sent by the server. The setter can replace it after construction.
     */
    private String mErrorServerMessage; // Error message sent from GoMarina's server

    public RestError(String aServerMessage){
        setErrorServerMessage(aServerMessage);
    }

    public String getErrorServerMessage() {
        return mErrorServerMessage;
    }

    public void setErrorServerMessage(String aErrorServerMessage) {
        mErrorServerMessage = aErrorServerMessage;
    }
}
