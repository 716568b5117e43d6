/*
 * Wraps the generated REST client as a RestServiceAPI, exposing its RestTemplate, context and
 * Service. After injection, init points the client at the REST URL taken from the app resources
 * and installs the default error handler. It then replaces the template's interceptors with one
 * that adds headers to each request before passing it on to the base interceptor. init reads
 * loginPrefs, context and service, so all three must be assigned before it runs.
 */
package no.syrorix.gomarina.api;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import no.syrorix.android.restserviceutils.RestServiceAPI;
import no.syrorix.android.restserviceutils.RestServiceRequestInterceptor;
import no.syrorix.gomarina.prefs.LoginPrefs_;
import no.syrorix.gomarina.utility.ServerPathUtility;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

public class API extends RestServiceAPI<Service> {

    /**
     * Header name for a per-request random key; the value is set in the interceptor below.
     */
    public static final String WTW_UNIQUE_KEY = "WTW-Unique-Key";

    public static final String WTW_APP_AUTH_TOKEN = "WTW-App-Auth-Token";

    public static final String WTW_APP_INSTANCE_HEADER = "WTW-App-Instance-ID";

    @Pref
    LoginPrefs_ loginPrefs;

    @RootContext
    Context context;

    @RestService
    Service service;

    @Override
    public RestTemplate getRestTemplate() {
        return getService().getRestTemplate();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    protected Service getService() {
        return service;
    }

    @AfterInject
    protected void init() {
        // Service_ joins this root directly to paths such as "port", so the resource value must
        // end with a slash.
        service.setRootUrl(ServerPathUtility.getRestURL(context.getResources()));

        setDefaultErrorHandler();

        RestServiceRequestInterceptor restServiceRequestInterceptor = new RestServiceRequestInterceptor(this) {
            @Override
            public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                // Only devices at or below API 18 get Connection: Close, which asks the server to
                // end the connection after each exchange.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    request.getHeaders().add("Connection", "Close");
                }
                // The stored password is read on each request rather than once, so a later login
                // changes the token without rebuilding the template; if none is stored, the header
                // is sent empty.
                request.getHeaders().add(WTW_APP_AUTH_TOKEN, API.this.loginPrefs.password().getOr(""));
                request.getHeaders().add(WTW_APP_INSTANCE_HEADER, InstanceID.getInstance(API.this.context).getId());
                // A new random UUID is made on every call, so no two requests carry the same key.
                request.getHeaders().add(WTW_UNIQUE_KEY, UUID.randomUUID().toString());
                return super.intercept(request, body, execution);
            }
        };

        // setInterceptors replaces the whole list, so this is the template's only interceptor and
        // any added earlier is dropped.
        getRestTemplate().setInterceptors(Collections.<ClientHttpRequestInterceptor>singletonList(restServiceRequestInterceptor));
    }
}
