/*
 * Stand-in for the maker's rest-service-utils library (not served by any registry): an HTTP error
 * answer of the server, with its status and the message the server sent.
 */
package no.syrorix.android.restserviceutils.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;

public class RestServiceException extends RestClientException {

    private final HttpStatus statusCode;

    public RestServiceException(HttpStatus statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpStatus getStatusCode() {
        return statusCode;
    }
}
