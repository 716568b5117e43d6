/*
 * Stand-in for the maker's rest-service-utils library (not served by any registry): the request
 * interceptor that subclasses extend to add headers; it hands the request on unchanged.
 */
package no.syrorix.android.restserviceutils;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RestServiceRequestInterceptor implements ClientHttpRequestInterceptor {

    protected final RestServiceAPI<?> api;

    public RestServiceRequestInterceptor(RestServiceAPI<?> api) {
        this.api = api;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        return execution.execute(request, body);
    }
}
